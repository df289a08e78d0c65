/*
 * Starts the player from each screen that can launch it: channel list, channel day, programme
 * detail, EPG grid, archive, recordings, movie detail and tablet detail. It checks the stream URL
 * the player opens, the titles and times it shows, and how it handles a licence refusal, the
 * device limit, the parental lock and a blackout. Each test logs in through login, drives the UI
 * until an activity is started, and builds that activity with started. acceptOpen lets the
 * player's open run and then answers it through the app's own SDK listener; streamUrl and sdk read
 * the fragment's private fields by reflection. Tests that change server data call the server
 * through api and undo those changes in finally blocks.
 */
package com.meldalio.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brilevik.view.DayView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.RestClient;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.api.model.Recording;
import com.meldalio.tv.fragment.DevicesFragment;
import com.meldalio.tv.fragment.dialog.PasswordDialog;
import com.meldalio.tv.player.AbstractPlayerFragment;
import com.meldalio.tv.player.PlayerActivity;
import com.meldalio.tv.player.VodPlayerActivity;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.view.ChannelProgramView;
import com.meldalio.tv.view.GridChannelHeader;
import com.meldalio.tv.view.ProgramGridView;
import com.meldalio.tv.view.RecordingsListItemView;
import com.meldalio.tv.view.VodMoviePagedItemView;
import com.visualon.OSMPPlayer.VOCommonPlayer;
import com.visualon.OSMPPlayer.VOCommonPlayerListener;
import com.visualon.OSMPPlayer.VOOSMPType.VO_OSMP_STATUS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Player jobs from the screens that start them. The player SDK stand-in refuses every open (its licence check stays in
 * force); tests of playback hand the app's own SDK listener what the SDK sends after an accepted open.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Set by login for the current test. The helpers that use the drawer or search views read it.
     */
    private MainActivity mMain;

    @Test
    public void liveFromChannelListRegistersDeviceRequestsStreamAndShowsLicenceRefusal() {
        login("demo", "demo1234");
        ChannelProgramView row = channelRows().get(0);
        String title = ((TextView) row.findViewById(R.id.current_program_title)).getText().toString();
        // Tapping the channel logo starts the player on that channel's live stream.
        AppTestSupport.click(row.findViewById(R.id.channel_logo_part));

        PlayerActivity activity = started(mMain, PlayerActivity.class);
        String refusal = activity.getUpdatableString(R.string.VO_OSMP_CB_LICENSE_FAIL);
        // No acceptOpen is called here, so the open is refused for its licence and the player
        // shows its licence-fail text; the test waits for that text.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(activity).contains(refusal));

        AbstractPlayerFragment player = player(activity);
        // For the first channel this is baseUrl + "stream/live-1.m3u8?prof=p0".
        assertEquals(stream("live-1"), streamUrl(player));
        assertTrue(SL.get(AppSettingsService.class).isDeviceRegistered());
        assertTrue(AppTestSupport.visibleTexts(activity).contains(title));
        // The message must appear exactly once, not once per attempt.
        assertEquals(1, Collections.frequency(AppTestSupport.visibleTexts(activity), refusal));
        // After the refusal, mSdkPlayer is null.
        assertNull(sdk(player));
    }

    @Test
    public void liveFromChannelDayAndProgrammeDetail() {
        login("demo", "demo1234");
        ChannelProgramView row = channelRows().get(1);
        ((ListView) row.getParent()).performItemClick(row, 1, 1);
        DetailActivity day = started(mMain, DetailActivity.class);
        // onAir finds the list that holds a programme with isPlaying true. Waiting for it means
        // the day's programmes have loaded.
        AppTestSupport.waitFor(() -> onAir(day) != null);

        shadowOf(day).clickMenuItem(R.id.menu_play);
        // The play menu item starts the player at once. Its intent is only inspected, not built,
        // and must carry channel id 2.
        Intent live = shadowOf(day.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(2, live.getLongExtra("channelId", 0));

        // The programme is read before the click so its name can later be compared with the
        // player's title.
        ProgramEpg programme = (ProgramEpg) onAir(day).getItemAtPosition(onAirPosition(day));
        onAir(day).performItemClick(null, onAirPosition(day), 0);
        DetailActivityFade detail = started(day, DetailActivityFade.class);
        // btnStart belongs to the page the detail pager shows, so it is found through
        // inCurrentPage. Waiting for isShown covers the time that page takes to load.
        AppTestSupport.waitFor(() -> inCurrentPage(detail, R.id.btnStart).isShown());
        AppTestSupport.click(inCurrentPage(detail, R.id.btnStart));

        PlayerActivity activity = started(detail, PlayerActivity.class);
        AbstractPlayerFragment player = player(activity);
        acceptOpen(player);
        assertEquals(stream("live-2"), streamUrl(player));
        assertEquals(programme.getName(), text(activity, R.id.tvCurrentName));
        // The SDK object reports playing only after acceptOpen has delivered OPEN_FINISHED.
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, sdk(player).getPlayerStatus());
    }

    @Test
    @Config(qualifiers = "land")
    public void liveFromEpgGridSwitchesChannelAndArchiveProgrammeFromPlayerLists() {
        login("demo", "demo1234");
        PlayerActivity activity = liveFromEpgGrid(0);
        AbstractPlayerFragment player = player(activity);
        acceptOpen(player);
        assertEquals(stream("live-1"), streamUrl(player));

        AppTestSupport.click(activity.findViewById(R.id.btnOpenList));
        ListView channels = (ListView) activity.findViewById(R.id.tvChannelsList);
        // The channel list fills asynchronously, and it needs more than one entry before position
        // 1 can be clicked.
        AppTestSupport.waitFor(() -> channels.getCount() > 1);
        channels.performItemClick(null, 1, 0);
        // A channel switch reopens the stream in the same fragment, so every switch needs its own
        // acceptOpen.
        acceptOpen(player);
        assertEquals(stream("live-2"), streamUrl(player));

        AppTestSupport.click(activity.findViewById(R.id.btnOpenList));
        ListView programmes = (ListView) activity.findViewById(R.id.tvProgramsList);
        AppTestSupport.waitFor(() -> programmes.getCount() > 1);
        // The entry at position 0 is taken as an archived programme; its id names the archive
        // stream, as in "archive-" + id.
        ProgramEpg archived = (ProgramEpg) programmes.getItemAtPosition(0);
        programmes.performItemClick(null, 0, 0);
        acceptOpen(player);
        assertEquals(stream("archive-" + archived.getId()), streamUrl(player));
        assertEquals(archived.getName(), text(activity, R.id.tvCurrentName));
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, sdk(player).getPlayerStatus());
    }

    @Test
    @Config(qualifiers = "land")
    public void liveStreamFollowsQualityPopupTimeshiftAndPause() {
        login("demo", "demo1234");
        PlayerActivity activity = liveFromEpgGrid(0);
        AbstractPlayerFragment player = player(activity);
        acceptOpen(player);
        // One second of looper time lets the SDK position move on before the quality is changed.
        AppTestSupport.waitForMainLooper(1000);
        long position = sdk(player).getPosition();

        AppTestSupport.click(activity.findViewById(R.id.btnQuality));
        ListView qualities = views(activity.findViewById(R.id.popupMenu), ListView.class).get(0);
        // Position 2 in the quality popup is the one labelled "HD", with profile p2, as the
        // assertions below check.
        qualities.performItemClick(null, 2, 0);
        acceptOpen(player);
        // A quality change alters only the prof parameter, so "?prof=p0" becomes "?prof=p2".
        assertEquals(stream("live-1").replace("p0", "p2"), streamUrl(player));
        assertEquals("HD", text(activity, R.id.btnQualityLabel));
        // Playback carries on from where it was instead of starting again.
        assertTrue(sdk(player).getPosition() >= position);

        // tap toggles the controls, here to bring up the seek buttons.
        tap(activity);
        // clicked without AppTestSupport.click's wait, in which the stand-in's refusals of the new open would count as
        // the player's retries, and the fourth gives up playing
        activity.findViewById(R.id.seekLeft).performClick();
        acceptOpen(player);
        // Seeking back on live switches to a timeshift stream 30 seconds back, and the chosen
        // profile p2 is kept.
        assertEquals(stream("live-1-shift-30").replace("p0", "p2"), streamUrl(player));
        // the bar's time is the wall-clock time half a minute back
        AppTestSupport.waitForMainLooper(1000);
        String shown = text(activity, R.id.playerCurrentTime);
        // Seconds between now and the time shown, taken modulo 86400 so that a wrap past midnight
        // still gives a small positive value. For example, now 00:00:10 and shown 23:59:40 give
        // (10 - 86380 + 86400) % 86400 = 30.
        long back = (LocalTime.now().toSecondOfDay() - LocalTime.parse(shown).toSecondOfDay() + 86400) % 86400;
        // Five seconds of slack allow for the time the test itself takes. The shown text is the
        // failure message.
        assertTrue(shown, Math.abs(back - 30) <= 5);
        activity.findViewById(R.id.seekRight).performClick();
        acceptOpen(player);
        // Seeking forward from the timeshift returns to the plain live stream.
        assertEquals(stream("live-1").replace("p0", "p2"), streamUrl(player));

        AppTestSupport.click(activity.findViewById(R.id.btnPlayPause));
        // Play/pause changes only the SDK's status and needs no new open.
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PAUSED, sdk(player).getPlayerStatus());
        AppTestSupport.click(activity.findViewById(R.id.btnPlayPause));
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, sdk(player).getPlayerStatus());
    }

    @Test
    public void archiveFromArchiveScreenStaysOnItsProgrammeAndSeeksWithinIt() {
        login("demo", "demo1234");
        // Drawer id 13 opens the archive screen, which first asks for a day in a calendar dialog.
        openDrawerItem(13);
        AppTestSupport.waitFor(() -> dialog(mMain) != null);
        Dialog calendar = dialog(mMain).getDialog();
        // Clicks every DayView whose date is today.
        for (DayView day : views(calendar.getWindow().getDecorView(), DayView.class)) {
            if (DateUtils.isToday(day.getDate().getTime())) {
                AppTestSupport.click(day);
            }
        }
        AppTestSupport.click(((AlertDialog) calendar).getButton(AlertDialog.BUTTON_POSITIVE));
        // lastArchived waits until some listed day holds an archived programme.
        AppTestSupport.waitFor(() -> lastArchived(mMain) != null);
        ListView list = lastArchived(mMain);
        ProgramEpg programme = (ProgramEpg) list.getItemAtPosition(archivedPosition(list));
        list.performItemClick(null, archivedPosition(list), 0);
        DetailActivityFade detail = started(mMain, DetailActivityFade.class);
        AppTestSupport.waitFor(() -> inCurrentPage(detail, R.id.btnStart).isShown());
        AppTestSupport.click(inCurrentPage(detail, R.id.btnStart));

        PlayerActivity activity = started(detail, PlayerActivity.class);
        AbstractPlayerFragment player = player(activity);
        acceptOpen(player);
        AppTestSupport.waitForMainLooper(1000);
        assertEquals(stream("archive-" + programme.getId()), streamUrl(player));
        assertEquals(programme.getName(), text(activity, R.id.tvCurrentName));

        // The programme's length in milliseconds. The total-time label shows it through
        // formatElapsedTime in seconds, so 5400000 ms appears as "1:30:00".
        long length = programme.getEndInMillis() - programme.getStartInMillis();
        tap(activity);
        assertEquals(DateUtils.formatElapsedTime(length / 1000), text(activity, R.id.playerTotalTime));
        long before = sdk(player).getPosition();
        AppTestSupport.click(activity.findViewById(R.id.seekRight));
        // One forward seek is expected to move length * 30 / 5400 ms, less one second of slack.
        // For a 5400000 ms programme that is 30000 - 1000 = 29000 ms.
        assertTrue(sdk(player).getPosition() >= before + length * 30 / 5400 - 1000);
    }

    @Test
    public void recordingFromPlayerIsListedWithPlannedRecordings() {
        login("demo", "demo1234");
        // Taken before the test so that the finally block deletes only what this test added.
        Set<String> before = plannedRecordingIds();
        try {
            AppTestSupport.click(channelRows().get(0).findViewById(R.id.channel_logo_part));
            PlayerActivity activity = started(mMain, PlayerActivity.class);
            acceptOpen(player(activity));
            String title = text(activity, R.id.tvCurrentName);
            tap(activity);
            AppTestSupport.click(activity.findViewById(R.id.btnRec));
            AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("record-dialog") != null);
            DialogFragment record = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("record-dialog");
            AppTestSupport.click(record.getDialog().findViewById(R.id.btn_positive));
            // The wait expects exactly two new planned ids from the single record action.
            AppTestSupport.waitFor(() -> plannedRecordingIds().size() == before.size() + 2);

            // Drawer id 2 shows the recordings, and the new title must appear under their PLANNED
            // tab.
            openDrawerItem(2);
            AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mMain).contains("PLANNED"));
            clickText(mMain, "PLANNED");
            AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mMain).contains(title));
            clickText(mMain, "GO"); // the screen remembers its tab
        } finally {
            Set<String> added = plannedRecordingIds();
            added.removeAll(before);
            if (!added.isEmpty()) {
                // Deletes from both storages, go and iptv, because the ids were read from both
                // platforms.
                api("television/deleteRecording?storage=go,iptv&recordingIds=" + String.join(",", added));
            }
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void recordingFromRecordingsScreenPlaysDvrAndSwitchesFromPlayerList() {
        login("demo", "demo1234");
        // Fetches channel 2's programmes from the last six hours straight from the server. The
        // first two are then recorded through the API, so the screen has recordings with known
        // ids.
        JsonArray programmes = api("television/epg?channelIds=2&from=" + (System.currentTimeMillis() - 6 * DateUtils.HOUR_IN_MILLIS)
                + "&to=" + System.currentTimeMillis()).getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("programs");
        List<String> added = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each addProgramRecording answer holds the new id under go.recordingId.
            added.add(api("television/addProgramRecording?storage=go&type=simple&scheduleId=" + programmes.get(i).getAsJsonObject().get("id"))
                    .getAsJsonObject("go").get("recordingId").getAsString());
        }
        try {
            openDrawerItem(2);
            String title = programmes.get(0).getAsJsonObject().get("name").getAsString();
            AppTestSupport.waitFor(() -> recordingRow(title) != null);
            ListView list = (ListView) recordingRow(title).getParent();
            // The row is clicked through its list at its adapter position, as a tap on the row
            // would be.
            list.performItemClick(recordingRow(title), list.getPositionForView(recordingRow(title)), 0);
            DetailActivity detail = started(mMain, DetailActivity.class);
            AppTestSupport.waitFor(() -> inCurrentPage(detail, R.id.btnStart).isShown());
            AppTestSupport.click(inCurrentPage(detail, R.id.btnStart));

            PlayerActivity activity = started(detail, PlayerActivity.class);
            AbstractPlayerFragment player = player(activity);
            acceptOpen(player);
            // A recording plays from a "dvr-" stream named by its recording id.
            assertEquals(stream("dvr-" + added.get(0)), streamUrl(player));
            assertEquals(title, text(activity, R.id.tvCurrentName));

            AppTestSupport.click(activity.findViewById(R.id.btnOpenList));
            ListView recordings = (ListView) activity.findViewById(R.id.tvProgramsList);
            for (int i = 0; i < recordings.getCount(); i++) {
                // The second recording is found by id, because its position in the player's list
                // is not known.
                if (added.get(1).equals(((Recording) recordings.getItemAtPosition(i)).getRecordingId())) {
                    recordings.performItemClick(null, i, 0);
                }
            }
            acceptOpen(player);
            assertEquals(stream("dvr-" + added.get(1)), streamUrl(player));
            assertEquals(programmes.get(1).getAsJsonObject().get("name").getAsString(), text(activity, R.id.tvCurrentName));
        } finally {
            // Both recordings are removed even if an assertion failed.
            api("television/deleteRecording?storage=go&recordingIds=" + String.join(",", added));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void movieNotRentedOffersRentAndTrailerAndThePlayerSwitchesToARentedMovie() {
        login("demo", "demo1234");
        // After login the main screen shows movie tiles. The first one must be unrented, as the
        // visible rent button and hidden start button show.
        AppTestSupport.waitFor(() -> views(mMain.getWindow().getDecorView(), VodMoviePagedItemView.class).size() > 0);
        AppTestSupport.click(views(mMain.getWindow().getDecorView(), VodMoviePagedItemView.class).get(0));
        DetailActivity detail = started(mMain, DetailActivity.class);
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.btnTrailer).isShown());
        assertFalse(detail.findViewById(R.id.btnStart).isShown());
        assertTrue(detail.findViewById(R.id.rent).isShown());
        AppTestSupport.click(detail.findViewById(R.id.btnTrailer));

        VodPlayerActivity activity = started(detail, VodPlayerActivity.class);
        // player() casts to PlayerActivity, so here the VOD activity's current fragment is read
        // directly.
        AbstractPlayerFragment player = (AbstractPlayerFragment) activity.getCurrentFragment();
        acceptOpen(player);
        tap(activity);
        assertEquals(stream("trailer-4"), streamUrl(player));
        assertEquals("Sestry", text(activity, R.id.tvCurrentName));
        assertEquals("02:00", text(activity, R.id.playerTotalTime));

        AppTestSupport.click(activity.findViewById(R.id.btnOpenList));
        ListView rented = (ListView) activity.findViewById(R.id.tvProgramsList);
        // The player's list of rented movies must hold exactly one entry for this account.
        AppTestSupport.waitFor(() -> rented.getCount() == 1);
        rented.performItemClick(null, 0, 0);
        acceptOpen(player);
        tap(activity);
        // Choosing the rented movie switches to its "vod-" stream.
        assertEquals(stream("vod-5"), streamUrl(player));
        assertEquals("Drak z povaly", text(activity, R.id.tvCurrentName));
        assertEquals("1:24:00", text(activity, R.id.playerTotalTime));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp-land")
    public void tabletDetailPlaysPreviewInPlaceOfItsImageAndGoesFullScreen() {
        login("demo", "demo1234");
        openDrawerItem(1);
        AppTestSupport.waitFor(() -> onAirCell(mMain) != null);
        // mProgram is the cell's private programme, read through reflection so the expected
        // channel of the preview is known.
        ProgramEpg programme = field(onAirCell(mMain), "mProgram");
        AppTestSupport.click(onAirCell(mMain));
        View detail = mMain.findViewById(R.id.detail_root_container);
        AppTestSupport.waitFor(() -> detail.findViewById(R.id.btnStart) != null && detail.findViewById(R.id.btnStart).getVisibility() == View.VISIBLE);
        AppTestSupport.click(detail.findViewById(R.id.btnStart));

        Fragment detailFragment = mMain.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.detail_root_container);
        // The preview fragment sits in the detail fragment's imagePanel, two child managers down
        // from the activity.
        AbstractPlayerFragment preview = (AbstractPlayerFragment) detailFragment.getChildFragmentManager().findFragmentById(R.id.imagePanel);
        acceptOpen(preview);
        assertEquals(stream("live-" + programme.getChannelId()), streamUrl(preview));
        assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, sdk(preview).getPlayerStatus());
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnFullscreen).getVisibility());
        // While the preview plays, the image is hidden and the bottom controls stay invisible.
        assertEquals(View.INVISIBLE, preview.getView().findViewById(R.id.rlBottom).getVisibility());

        shadowOf(mMain.getApplication()).clearNextStartedActivities();
        AppTestSupport.click(detail.findViewById(R.id.btnFullscreen));
        // Going full screen removes the preview fragment and releases its SDK player, puts the
        // image back and starts PlayerActivity with the programme's epgId.
        assertNull(detailFragment.getChildFragmentManager().findFragmentById(R.id.imagePanel));
        assertNull(sdk(preview));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.image).getVisibility());
        PlayerActivity activity = started(mMain, PlayerActivity.class);
        assertEquals(programme.getId(), activity.getIntent().getLongExtra("epgId", 0));
    }

    @Test
    public void deviceLimitLeadsToPairedDevicesAndLockedProgrammeAsksForParentalPin() {
        login("rodina", "rodina2024");
        // The device at index 1 is kept so that the finally block can register it again after it
        // is deleted below.
        JsonObject smartTv = api("home/listDevices").getAsJsonArray("items").get(1).getAsJsonObject();
        try {
            ChannelProgramView noir = channelRows().get(2);
            AppTestSupport.click(noir.findViewById(R.id.channel_logo_part));
            // Built through a controller instead of started() so the activity can later be paused,
            // stopped and resumed.
            ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                    shadowOf(mMain.getApplication()).getNextStartedActivity()).setup();
            PlayerActivity activity = controller.get();
            // The device limit shows a "simple_dialog" that offers the paired devices.
            AppTestSupport.waitFor(() -> dialogOf(activity, "simple_dialog") != null);
            AppTestSupport.clickButton(dialogOf(activity, "simple_dialog").getView(), activity.getUpdatableString(R.string.title_paireddevices));
            // Pausing and stopping acts as leaving for the devices screen, whose intent must carry
            // DevicesFragment as its "class" extra.
            controller.pause().stop();
            Intent devices = shadowOf(activity.getApplication()).getNextStartedActivity();
            assertEquals(DevicesFragment.class, devices.getSerializableExtra("class"));
            api("home/deleteDevice?id=" + smartTv.get("id").getAsString()); // a slot freed elsewhere
            // On resume the player tries again. With a device slot now free, it reaches the
            // parental PIN dialog for this locked programme.
            controller.restart().resume();

            AppTestSupport.waitFor(() -> PasswordDialog.isDialogOpen(activity.getSupportFragmentManager()));
            DialogFragment pin = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("passwordDialog-0");
            ((EditText) pin.getDialog().findViewById(R.id.password1)).setText("1234");
            // 800 ms let the wrong PIN be checked; the dialog stays open and no SDK player exists.
            AppTestSupport.waitForMainLooper(800);
            assertTrue(PasswordDialog.isDialogOpen(activity.getSupportFragmentManager()));
            assertNull(sdk(player(activity)));
            ((EditText) pin.getDialog().findViewById(R.id.password1)).setText("4321");
            // The right PIN lets the open go ahead.
            acceptOpen(player(activity));
            assertEquals(stream("live-6"), streamUrl(player(activity)));
            assertEquals(VO_OSMP_STATUS.VO_OSMP_STATUS_PLAYING, sdk(player(activity)).getPlayerStatus());
        } finally {
            // thisDevice is a JSON object only while the app's device is registered, and it is
            // then removed.
            JsonElement ours = api("home/listDevices").get("thisDevice");
            if (ours.isJsonObject()) {
                api("home/deleteDevice?id=" + ours.getAsJsonObject().get("id").getAsString());
            }
            // If fewer than two devices remain, the saved device is registered again under its
            // ecid and name, with spaces written as %20.
            if (api("home/listDevices").getAsJsonArray("items").size() < 2) {
                api("home/registerDevice?ecid=" + smartTv.get("ecid").getAsString() + "&name=" + smartTv.get("name").getAsString().replace(" ", "%20"));
            }
        }
    }

    @Test
    public void blackoutWindowOverNowKeepsTheLiveStreamOffTheScreen() {
        login("demo", "demo1234");
        // Static switch in AppTestSupport. It is reset in finally so that later tests run without
        // it.
        AppTestSupport.sBlackoutEverywhere = true;
        try {
            AppTestSupport.click(channelRows().get(0).findViewById(R.id.channel_logo_part));
            PlayerActivity activity = started(mMain, PlayerActivity.class);
            String notAllowed = activity.getUpdatableString(R.string.player_not_allowed_online_streaming);
            AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(activity).contains(notAllowed));
            // The stream is never passed to the SDK.
            assertNull(sdk(player(activity)));
        } finally {
            AppTestSupport.sBlackoutEverywhere = false;
        }
    }

    // ------------------------------------------------------------------------------------------ helpers

    private void login(String user, String password) {
        // Starts a new main activity and waits until the settings service reports the user. It
        // then clears the started activities, so started() reads only intents from this test's own
        // actions.
        mMain = AppTestSupport.startMainActivity().get();
        AppTestSupport.login(mMain, user, password);
        AppTestSupport.waitFor(() -> user.equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        shadowOf(mMain.getApplication()).clearNextStartedActivities();
    }

    private void openDrawerItem(int id) {
        ListView drawer = (ListView) mMain.findViewById(R.id.left_drawer_list);
        // Finds the row by drawer id; indexOf gives -1 if the id is absent.
        drawer.performItemClick(null, AppTestSupport.drawerIds(mMain).indexOf(id), 0);
    }

    /** Starts the player from a channel's header in the EPG grid (a phone held sideways). */
    private PlayerActivity liveFromEpgGrid(int channel) {
        openDrawerItem(1);
        // Waits until the grid has more headers than the index asked for.
        AppTestSupport.waitFor(() -> views(mMain.getWindow().getDecorView(), GridChannelHeader.class).size() > channel);
        GridChannelHeader header = views(mMain.getWindow().getDecorView(), GridChannelHeader.class).get(channel);
        AppTestSupport.click(header.findViewById(R.id.channel_header_clickable_area));
        return started(mMain, PlayerActivity.class);
    }

    /** A single tap on the video, which shows or hides the controls. */
    private static void tap(Activity activity) {
        // A down and an up at the same point, 50 ms apart, read as a single tap. The 600 ms of
        // looper time that follow let the controls react.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 300, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 300, 0));
        AppTestSupport.waitForMainLooper(600);
    }

    private static void clickText(Activity activity, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            // Takes the first shown TextView in tree order that holds exactly this text. Hidden
            // copies, such as those on other tabs, are skipped.
            if (text.contentEquals(view.getText()) && view.isShown()) {
                AppTestSupport.click(view);
                return;
            }
        }
        // The test fails when no shown view holds the text.
        throw new AssertionError("no " + text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Rows of the TV schedule's channel list (a phone held upright). */
    private List<ChannelProgramView> channelRows() {
        openDrawerItem(1);
        // More than two rows are needed because the tests use rows up to index 2.
        AppTestSupport.waitFor(() -> views(mMain.getWindow().getDecorView(), ChannelProgramView.class).size() > 2);
        return views(mMain.getWindow().getDecorView(), ChannelProgramView.class);
    }

    /** The programme list of a channel's day that holds the programme on air. */
    private static ListView onAir(Activity activity) {
        for (ListView list : views(activity.getWindow().getDecorView(), ListView.class)) {
            // Returns the first list in tree order that holds an on-air programme, or null if none
            // does yet.
            if (onAirPosition(list) >= 0) {
                return list;
            }
        }
        return null;
    }

    private static int onAirPosition(Activity activity) {
        return onAirPosition(onAir(activity));
    }

    private static int onAirPosition(ListView list) {
        // The adapter may be null before the list is filled, which gives -1. The first playing
        // programme wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ProgramEpg && ((ProgramEpg) list.getItemAtPosition(i)).isPlaying()) {
                return i;
            }
        }
        return -1;
    }

    private View recordingRow(String title) {
        for (RecordingsListItemView row : views(mMain.getWindow().getDecorView(), RecordingsListItemView.class)) {
            // Rows are matched by their exact title.
            if (title.contentEquals(((TextView) row.findViewById(R.id.title)).getText())) {
                return row;
            }
        }
        return null;
    }

    /** Ids of the logged-in user's planned recordings, as the stand-in holds them. */
    private static Set<String> plannedRecordingIds() {
        Set<String> ids = new HashSet<>();
        // Planned recordings across both platforms, gathered into a set so the ids added by a test
        // can be taken as a difference.
        for (JsonElement recording : api("television/listRecordings?platform=go,iptv&planned=true").getAsJsonArray("items")) {
            ids.add(recording.getAsJsonObject().get("id").getAsString());
        }
        return ids;
    }

    /** Answer of the stand-in to a GET of the path with the app's session, asked as another client. */
    private static JsonObject api(String path) {
        try {
            // The request carries the app's current X-token, so the server answers for the
            // logged-in account. It is made outside the app's own client.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + path).openConnection();
            connection.setRequestProperty(RestClient.HEADER_XTOKEN, AppTestSupport.currentXToken());
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            // IO errors become unchecked so that lambdas and helpers can call api without a try
            // block.
            throw new IllegalStateException(e);
        }
    }

    /** The EPG grid's cell of the programme on air on the first channel. */
    private static ProgramGridView onAirCell(Activity activity) {
        for (ProgramGridView cell : views(activity.getWindow().getDecorView(), ProgramGridView.class)) {
            ProgramEpg programme = field(cell, "mProgram");
            // Channel id 1 with isPlaying true: the first channel's current programme.
            if (programme != null && programme.isPlaying() && programme.getChannelId() == 1) {
                return cell;
            }
        }
        return null;
    }

    /** The latest archive programme in a channel's day that the screen lists. */
    private static ListView lastArchived(Activity activity) {
        ListView found = null;
        for (ListView list : views(activity.getWindow().getDecorView(), ListView.class)) {
            // Each list is ranked by its last archived item, and the list whose item ends latest
            // is kept.
            if (archivedPosition(list) >= 0 && (found == null
                    || ((ProgramEpg) list.getItemAtPosition(archivedPosition(list))).getEndInMillis()
                    > ((ProgramEpg) found.getItemAtPosition(archivedPosition(found))).getEndInMillis())) {
                found = list;
            }
        }
        return found;
    }

    private static int archivedPosition(ListView list) {
        int found = -1;
        // Unlike onAirPosition, the loop does not stop early, so the last archived position wins.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ProgramEpg && ((ProgramEpg) list.getItemAtPosition(i)).isArchived()) {
                found = i;
            }
        }
        return found;
    }

    private static DialogFragment dialogOf(AppCompatActivity activity, String tag) {
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static DialogFragment dialog(MainActivity activity) {
        // Only dialog fragments whose Dialog object exists count. The search covers the current
        // fragment's child manager.
        for (Fragment fragment : activity.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    /** The view with the id in the page a detail pager shows. */
    private static View inCurrentPage(Activity activity, int id) {
        ViewPager pager = views(activity.getWindow().getDecorView(), ViewPager.class).get(0);
        // Asks the pager's adapter for the page at the current item and reads the view with the id
        // from that page.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return page.getView().findViewById(id);
    }

    /** Builds the activity the given one started last, as Android would. */
    private static <A extends Activity> A started(Activity from, Class<A> type) {
        // 100 ms of looper time let the start request go out. The next started intent must name
        // the type, and Robolectric then builds the activity and runs it through setup.
        AppTestSupport.waitForMainLooper(100);
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static AbstractPlayerFragment player(Activity activity) {
        return (AbstractPlayerFragment) ((PlayerActivity) activity).getCurrentFragment();
    }

    private static String stream(String name) {
        // Profile p0 is expected unless quality is changed; stream("live-2") gives baseUrl +
        // "stream/live-2.m3u8?prof=p0".
        return AppTestSupport.server().baseUrl() + "stream/" + name + ".m3u8?prof=p0";
    }

    /** The URL the player opened last. */
    private static String streamUrl(AbstractPlayerFragment player) {
        // m_strVideoPath holds the address the fragment last gave to the SDK.
        return field(player, "m_strVideoPath");
    }

    private static VOCommonPlayer sdk(AbstractPlayerFragment player) {
        // Null before the fragment creates its SDK player and after it releases it.
        return field(player, "mSdkPlayer");
    }

    /**
     * Waits for the player's next open and answers it as the SDK does once its licence check passes: the refusal the
     * stand-in has queued is dropped and the app's SDK listener gets VO_OSMP_SRC_CB_OPEN_FINISHED without error.
     */
    private static void acceptOpen(AbstractPlayerFragment player) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // An open is in progress when the SDK object exists, has a URL and has not started
        // rendering.
        BooleanSupplier opened = () -> sdk(player) != null && field(sdk(player), "mUrl") != null
                && !(Boolean) field(sdk(player), "mRenderStarted");
        // At most 15 seconds of wall time before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (!opened.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the player opened nothing");
            }
            // Queued tasks run one at a time, so the condition is checked between each of them.
            // When the queue is empty, time moves on by 10 ms and the thread sleeps briefly so
            // that other threads can progress.
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                looper.idleFor(Duration.ofMillis(10)); // well within the time the SDK takes to answer
                sleep();
            }
        }
        ((Handler) field(sdk(player), "mHandler")).removeCallbacksAndMessages(null);
        // Clearing the SDK handler's queued messages drops the refusal. OPEN_FINISHED with zero
        // arguments then reaches the fragment's listener as a successful open.
        VOCommonPlayerListener listener = field(player, "m_listenerEvent");
        listener.onVOEvent(VOCommonPlayerListener.VO_OSMP_CB_EVENT_ID.VO_OSMP_SRC_CB_OPEN_FINISHED, 0, 0, null);
        // 300 ms let the fragment react to the finished open, for example by starting playback.
        AppTestSupport.waitForMainLooper(300);
    }

    private static void sleep() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of dropping it.
            Thread.currentThread().interrupt();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        // Walks up the class chain, so a field declared in a superclass is found from a subclass
        // instance.
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                // The cast is unchecked, so a wrong T shows up as a ClassCastException at the
                // caller.
                return (T) field.get(owner);
            } catch (NoSuchFieldException e) {
                // declared further up
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the chain declares a field of this name.
        throw new IllegalArgumentException(name);
    }

    private static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // Pre-order: the root comes before its children, so results follow tree order. Callers
        // rely on that order when they take get(0) or a channel index.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
