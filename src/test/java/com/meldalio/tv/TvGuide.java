/*
 * Works out what the test data file says each channel plays, so tests can expect exact titles and
 * times. The JSON is parsed once when the class loads and is only read afterwards. between builds
 * a channel's programmes by running its templates from each local midnight and clipping the last
 * one at the next midnight. titles, playing, archiveTips and matches are all built on between.
 * tvDay gives the 05:00 start of a programme day, which is the window tests pass to between.
 */
package com.meldalio.tv;

import com.brilevik.view.utils.CalendarUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * What the stand-in's data file says is on: each channel plays its programme templates one after another from
 * local midnight, the cycle starting again every day, the last programme of a day ending at midnight.
 */
final class TvGuide {

    static final long MINUTE = 60_000L;
    /**
     * DAY is a fixed 86,400,000 ms used for plain offsets. between steps days with Calendar
     * instead, so a 23- or 25-hour day still ends at its midnight.
     */
    static final long DAY = 24 * 60 * MINUTE;
    /**
     * A missing or malformed resource fails class loading, so every test using TvGuide fails.
     */
    private static final JsonObject DATA = JsonParser.parseReader(new InputStreamReader(
            TvGuide.class.getResourceAsStream("/stubs/server/api-data.json"), StandardCharsets.UTF_8)).getAsJsonObject();

    private TvGuide() {
    }

    /**
     * start and end are epoch milliseconds, and end is clipped to the midnight that ends the
     * programme's day.
     */
    static final class Programme {
        final JsonObject channel;
        final JsonObject template;
        final long start;
        final long end;

        Programme(JsonObject channel, JsonObject template, long start, long end) {
            this.channel = channel;
            this.template = template;
            this.start = start;
            this.end = end;
        }

        String title() {
            return template.get("title").getAsString();
        }
    }

    /**
     * A new list is built from the parsed data on each call.
     */
    static List<JsonObject> channels() {
        List<JsonObject> channels = new ArrayList<>();
        for (JsonElement e : DATA.getAsJsonArray("channels")) {
            channels.add(e.getAsJsonObject());
        }
        return channels;
    }

    /**
     * This is a linear scan, and an unknown id throws instead of returning null.
     */
    static JsonObject channel(long channelId) {
        for (JsonObject ch : channels()) {
            if (ch.get("channelId").getAsLong() == channelId) {
                return ch;
            }
        }
        throw new IllegalArgumentException("no channel " + channelId);
    }

    /** Programmes of the channel overlapping [from, to), in order. */
    static List<Programme> between(long channelId, long from, long to) {
        JsonObject ch = channel(channelId);
        List<Programme> result = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(from);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -1);
        while (day.getTimeInMillis() < to) {
            long t = day.getTimeInMillis();
            day.add(Calendar.DAY_OF_MONTH, 1);
            long dayEnd = day.getTimeInMillis();
            // Each day restarts at template 0, and the modulo wraps the template list until the
            // day is filled. For example, 90- and 60-minute templates give 00:00-01:30,
            // 01:30-02:30, 02:30-04:00 and so on. At least one positive duration is needed for t
            // to reach dayEnd.
            for (int i = 0; t < dayEnd; i = (i + 1) % ch.getAsJsonArray("programs").size()) {
                JsonObject tpl = ch.getAsJsonArray("programs").get(i).getAsJsonObject();
                long end = Math.min(t + tpl.get("duration").getAsLong() * MINUTE, dayEnd);
                // The overlap test is half-open: a programme ending exactly at from, or starting
                // exactly at to, is left out.
                if (end > from && t < to) {
                    result.add(new Programme(ch, tpl, t, end));
                }
                t = end;
            }
        }
        return result;
    }

    static List<String> titles(long channelId, long from, long to) {
        return titles(between(channelId, from, to));
    }

    static List<String> titles(List<Programme> programmes) {
        List<String> titles = new ArrayList<>();
        for (Programme p : programmes) {
            titles.add(p.title());
        }
        return titles;
    }

    /** What the stand-in recommends from the archive: of each channel, the last two programmes of the past day still archived. */
    static List<Programme> archiveTips(long now) {
        List<Programme> tips = new ArrayList<>();
        for (JsonObject ch : channels()) {
            List<Programme> past = new ArrayList<>();
            for (Programme p : between(ch.get("channelId").getAsLong(), now - DAY, now)) {
                // A programme is kept only if its channel has an archive, it has ended by now, and
                // now is still within archiveDays days of its start.
                if (ch.get("hasArchive").getAsBoolean() && p.end <= now && now <= p.start + ch.get("archiveDays").getAsLong() * DAY) {
                    past.add(p);
                }
            }
            // The last two of each channel are taken, or fewer when fewer qualify.
            tips.addAll(past.subList(Math.max(0, past.size() - 2), past.size()));
        }
        return tips;
    }

    /** Programmes of the calendar day whose titles hold the query, accents and case aside, by start. */
    static List<Programme> matches(String query, Date day) {
        List<Programme> found = new ArrayList<>();
        long midnight = CalendarUtils.normalize(day).getTime();
        for (JsonObject ch : channels()) {
            for (Programme p : between(ch.get("channelId").getAsLong(), midnight, CalendarUtils.addDays(new Date(midnight), 1).getTime())) {
                // Titles are split into NFD form, their combining marks removed, and then
                // lower-cased. For example, "Káva" becomes "kava". The query is not folded, so
                // callers pass it lower-case without accents.
                if (Normalizer.normalize(p.title(), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT).contains(query)) {
                    found.add(p);
                }
            }
        }
        // The sort is stable, so programmes with the same start keep channel order.
        found.sort(Comparator.comparingLong(p -> p.start));
        return found;
    }

    static Programme playing(long channelId, long time) {
        // The window [time, time + 1) holds only the programme covering time. If there is none,
        // get(0) throws.
        return between(channelId, time, time + 1).get(0);
    }

    /** Start of the app's programme day with the given offset from today: 05:00, before which the previous day runs. */
    static long tvDay(int offset) {
        Calendar c = Calendar.getInstance();
        // Before 05:00 still counts as the previous day: at 03:00 an offset of 0 gives yesterday's
        // 05:00, and at 10:00 it gives today's.
        if (c.get(Calendar.HOUR_OF_DAY) < 5) {
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, 5);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
