// Stand-in for the operator's REST API: the programme guide, computed from each channel's repeating templates.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each channel plays its programme templates one after another from local midnight, the cycle
 * starting again every day; the last programme of a day ends at midnight. Days from today - epgDays
 * to today + epgDays exist. A programme id is channelId * 100,000,000 + start in epoch minutes.
 */
final class Schedule {

    static final long MINUTE = 60_000L;
    static final long DAY = 24 * 60 * MINUTE;
    private static final long ID_FACTOR = 100_000_000L;

    private final Map<Long, JsonObject> mChannels = new LinkedHashMap<>();
    private final int mDays;
    private final ZoneId mZone = ZoneId.systemDefault();

    Schedule(JsonArray channels, int days) {
        for (JsonElement e : channels) {
            mChannels.put(e.getAsJsonObject().get("channelId").getAsLong(), e.getAsJsonObject());
        }
        mDays = days;
    }

    static final class Prog {
        final JsonObject ch;
        final JsonObject tpl;
        final int index;
        final long start;
        final long end;
        final long id;

        Prog(JsonObject ch, JsonObject tpl, int index, long start, long end) {
            this.ch = ch;
            this.tpl = tpl;
            this.index = index;
            this.start = start;
            this.end = end;
            this.id = ch.get("channelId").getAsLong() * ID_FACTOR + start / MINUTE;
        }

        String title() {
            return tpl.get("title").getAsString();
        }
    }

    List<JsonObject> channels() {
        return new ArrayList<>(mChannels.values());
    }

    JsonObject channel(long channelId) {
        return mChannels.get(channelId);
    }

    LocalDate today() {
        return LocalDate.now(mZone);
    }

    LocalDate dateOf(long millis) {
        return Instant.ofEpochMilli(millis).atZone(mZone).toLocalDate();
    }

    long midnight(LocalDate date) {
        return date.atStartOfDay(mZone).toInstant().toEpochMilli();
    }

    boolean inWindow(LocalDate date) {
        return !date.isBefore(today().minusDays(mDays)) && !date.isAfter(today().plusDays(mDays));
    }

    /** Programmes of one channel on one day, or none outside the window. */
    List<Prog> day(JsonObject ch, LocalDate date) {
        List<Prog> result = new ArrayList<>();
        JsonArray templates = ch.getAsJsonArray("programs");
        if (!inWindow(date) || templates.size() == 0) {
            return result;
        }
        long t = midnight(date);
        long dayEnd = midnight(date.plusDays(1));
        for (int i = 0; t < dayEnd; i = (i + 1) % templates.size()) {
            JsonObject tpl = templates.get(i).getAsJsonObject();
            long end = Math.min(t + tpl.get("duration").getAsLong() * MINUTE, dayEnd);
            result.add(new Prog(ch, tpl, i, t, end));
            t = end;
        }
        return result;
    }

    /** Programmes of a channel overlapping [from, to). */
    List<Prog> between(JsonObject ch, long from, long to) {
        List<Prog> result = new ArrayList<>();
        LocalDate first = dateOf(from);
        LocalDate min = today().minusDays(mDays);
        if (first.isBefore(min)) {
            first = min;
        }
        for (LocalDate d = first; d.isBefore(dateOf(to - 1).plusDays(1)) && inWindow(d); d = d.plusDays(1)) {
            for (Prog p : day(ch, d)) {
                if (p.end > from && p.start < to) {
                    result.add(p);
                }
            }
        }
        return result;
    }

    /** The programme playing on a channel at the given time, or null outside the window. */
    Prog at(JsonObject ch, long time) {
        for (Prog p : day(ch, dateOf(time))) {
            if (p.start <= time && time < p.end) {
                return p;
            }
        }
        return null;
    }

    Prog byId(long id) {
        JsonObject ch = mChannels.get(id / ID_FACTOR);
        if (ch == null) {
            return null;
        }
        long start = (id % ID_FACTOR) * MINUTE;
        Prog p = at(ch, start);
        return p != null && p.start == start ? p : null;
    }
}
