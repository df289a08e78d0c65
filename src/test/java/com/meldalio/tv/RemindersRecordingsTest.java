/*
 * Robolectric tests that drive the app's main activity, logged in as demo, through setting and
 * deleting reminders and planning, listing and deleting recordings, then check both the screens
 * and the server's own lists. setUp logs in and empties the local reminder store, and
 * deleteRecordings removes every recording on the server after each test, so each test starts with
 * neither. Tests move between screens with selectDrawerItem and build each activity the app asked
 * for with startedActivity. Widgets are reached by walking the shown view tree (collect, find,
 * listWithItems) and the fragment tree (dialog), and conditions are awaited through
 * AppTestSupport.waitFor because the app's requests answer asynchronously.
 */
package com.meldalio.tv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.adapter.ViewPagerAdapter;
import com.meldalio.tv.api.RestClient;
import com.meldalio.tv.api.db.AddReminderRequest;
import com.meldalio.tv.api.model.ChannelsItem;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.api.model.response.DetailResponse;
import com.meldalio.tv.api.request.common.DetailRequest;
import com.meldalio.tv.db.model.TvReminder;
import com.meldalio.tv.fragment.tv.RecordTimeWindowFragment;
import com.meldalio.tv.fragment.tv.RecordingsFragment;
import com.meldalio.tv.fragment.tv.RecordingsRootFragment;
import com.meldalio.tv.fragment.tv.TVDetailFragment;
import com.meldalio.tv.fragment.tv.TVRemindersFragment;
import com.meldalio.tv.fragment.tv.TvDetailPagedFragment;
import com.meldalio.tv.player.PlayerActivity;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.NewDbService;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders and recordings as user {@code demo} reaches them: the programme detail, the reminders list, the reminder
 * alarm, the record dialog, the time window and the recordings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RemindersRecordingsTest {

    /**
     * Kept beside the activity so tests can hand it a new intent and pause, stop, restart and
     * resume the main activity.
     */
    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /** The programme {@link #openTomorrowsProgramme} opened. */
    private ProgramEpg mProgramme;

    @Before
    public void setUp() throws SQLException {
        // Start, login and the wait must come first: the wait holds until the settings report
        // "demo" as the logged-in user, and the later server calls in the tests act as that user.
        mController = AppTestSupport.startMainActivity();
        mActivity = mController.get();
        AppTestSupport.login(mActivity, "demo", "demo1234");
        AppTestSupport.waitFor(() -> "demo".equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        // the app's database helper outlives a test, and with it the reminders; a crouton left showing by an ended test
        // would hold back the new ones
        List<Long> reminders = new ArrayList<>();
        // Collects the EPG id of every stored reminder so that all of them go in the single
        // removal call below.
        for (TvReminder reminder : SL.get(NewDbService.class).getAllTvReminders()) {
            reminders.add(reminder.getEpgId());
        }
        SL.get(NewDbService.class).removeTvReminder(reminders);
        Crouton.cancelAllCroutons();
    }

    /** The stand-in is shared by all test classes: what a test recorded goes again. */
    @After
    public void deleteRecordings() throws IOException {
        // Both the planned and the finished lists are read, up to 1000 items each, so that
        // recordings that already ran are deleted as well.
        JsonArray recordings = new JsonArray();
        for (String planned : new String[] {"true", "false"}) {
            recordings.addAll(JsonParser.parseString(get("television/listRecordings?limit=1000&planned=" + planned))
                    .getAsJsonObject().getAsJsonArray("items"));
        }
        // One delete request per recording id; get throws IOException if any request fails, which
        // fails the test.
        for (JsonElement recording : recordings) {
            get("television/deleteRecording?recordingIds=" + recording.getAsJsonObject().get("id").getAsString());
        }
        Crouton.cancelAllCroutons();
    }

    /** Sets a reminder five minutes before the programme, as the detail does; returns its name. */
    private static String addReminder(JsonObject programme) {
        // The reminder is built from the full detail response and not from the guide entry, so the
        // detail is fetched first and awaited before AddReminderRequest gets it with 5 minutes.
        AtomicReference<DetailResponse> detail = new AtomicReference<>();
        SL.get(ApiService.class).callApi(new DetailRequest(programme.get("id").getAsLong(), 1, AppTestSupport.listener(detail)));
        AppTestSupport.waitFor(() -> detail.get() != null);
        AtomicReference<TvReminder> reminder = new AtomicReference<>();
        SL.get(ApiService.class).callLocalApi(new AddReminderRequest(detail.get().detail, 5), AppTestSupport.listener(reminder));
        AppTestSupport.waitFor(() -> reminder.get() != null);
        return programme.get("name").getAsString();
    }

    /** The detail's delete button and the confirmation. */
    private static void deleteReminder(DetailActivity detail) {
        // The page is read before the click so that the final wait checks the reminder panel of
        // this same view.
        View page = detailPage(detail).getView();
        AppTestSupport.click(page.findViewById(R.id.delete_reminder));
        // The confirmation is found by its "simple_dialog" tag, then its button labelled "Delete"
        // is pressed.
        AppTestSupport.clickButton(dialog(detail, "simple_dialog").getDialog().getWindow().getDecorView(), "Delete");
        AppTestSupport.waitFor(() -> !page.findViewById(R.id.reminderPanerl).isShown());
    }

    /** The programme on Tatry TV the given hours from now, as the stand-in's guide has it. */
    private static JsonObject programme(int hours) throws IOException {
        // The long literal makes the product a long, so it cannot overflow, and negative hours
        // reach into the past: -24 asks for the programme that ran a day ago.
        long time = System.currentTimeMillis() + hours * 3600000L;
        // A window of one millisecond makes the first programme of channel 1 the one airing at
        // that moment, taken from the first channel item's first program.
        return JsonParser.parseString(get("television/epg?channelIds=1&from=" + time + "&to=" + (time + 1))).getAsJsonObject()
                .getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonArray("programs").get(0).getAsJsonObject();
    }

    /** Records the programme on the storage, as another device of the user would; returns its name. */
    private static String record(JsonObject programme, String storage) throws IOException {
        get("television/addProgramRecording?type=simple&channelID=1&storage=" + storage + "&scheduleId=" + programme.get("id").getAsLong());
        // Only the name is returned; the test later compares it with the titles the recordings
        // screen shows.
        return programme.get("name").getAsString();
    }

    /**
     * Sends a GET to the test server's base URL plus the path and returns the body as UTF-8 text.
     */
    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + path).openConnection();
        // The current X-token header makes the server treat the request as the logged-in user's.
        connection.setRequestProperty(RestClient.HEADER_XTOKEN, AppTestSupport.currentXToken());
        // HttpURLConnection throws IOException from getInputStream on an error status, so a failed
        // request fails the test instead of returning an empty body.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void reminderIsSetFromTheDetailPopupAndDeleted() {
        DetailActivity detail = openTomorrowsProgramme(0);
        View page = detailPage(detail).getView();

        // The remind button opens a popup list; position 1 is "30 minutes before", which is why
        // the panel must then read "Reminder 30 min before start".
        AppTestSupport.click(page.findViewById(R.id.remind));
        ListView choices = popupList();
        assertEquals(Arrays.asList("5 minutes before", "30 minutes before", "1 hour before"), items(choices));
        choices.performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> page.findViewById(R.id.reminderPanerl).isShown());
        assertTrue(AppTestSupport.visibleTexts(detail).contains("Reminder 30 min before start"));
        // Once a reminder exists, the remind button gives way to the reminder panel, and it comes
        // back after the delete at the end.
        assertFalse(page.findViewById(R.id.remind).isShown());

        deleteReminder(detail);
        assertTrue(page.findViewById(R.id.remind).isShown());
    }

    @Test
    public void remindersAreListedFilteredAndSeveralDeletedInTheActionMode() {
        DetailActivity detail = openTomorrowsProgramme(0);
        List<String> names = new ArrayList<>();
        // Three passes: each sets a reminder of 5 minutes on the shown programme, then moves the
        // pager to the next programme, so names are in broadcast order.
        for (int i = 0; i < 3; i++) {
            // The page is looked up again on each pass because the pager now shows a different
            // programme.
            View page = detailPage(detail).getView();
            names.add(text(page, R.id.name));
            AppTestSupport.click(page.findViewById(R.id.remind));
            popupList().performItemClick(null, 0, 0);
            AppTestSupport.waitFor(() -> page.findViewById(R.id.reminderPanerl).isShown());
            ViewPager pager = ((TvDetailPagedFragment) detail.getCurrentFragment()).getViewPager();
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            // Waiting for the record button makes sure the next page is ready before it is used.
            AppTestSupport.waitFor(() -> detailPage(detail).getView().findViewById(R.id.record).isShown());
        }
        // one alarm for each reminder
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mActivity.getApplication().getSystemService(Context.ALARM_SERVICE));
        // Setting each reminder schedules one alarm, so three reminders give exactly three
        // scheduled alarms.
        AppTestSupport.waitFor(() -> alarms.getScheduledAlarms().size() == 3);
        selectDrawerItem(3);
        TVRemindersFragment reminders = (TVRemindersFragment) mActivity.getCurrentFragment();
        ListView list = reminders.getListView();
        // The reminders list must show the three names in the order they were set, which is also
        // their broadcast order.
        AppTestSupport.waitFor(() -> titles(list).equals(names));

        // the filter ignores case and diacritics
        SearchView search = (SearchView) mActivity.getToolbar().getMenu().findItem(R.id.menu_search).getActionView();
        // The query is the second name with its accents removed and in capitals: NFD splits
        // letters from their combining marks, \p{M} deletes those marks, so "Café" becomes "CAFE".
        // Only that one row may remain.
        search.setQuery(Normalizer.normalize(names.get(1), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(), false);
        AppTestSupport.waitFor(() -> titles(list).equals(names.subList(1, 2)));
        // Clearing the query must bring back all three rows.
        search.setQuery("", false);
        AppTestSupport.waitFor(() -> titles(list).equals(names));

        // A long press on row 0 starts the action mode with that row selected; the click on row 2
        // adds it, giving "2 selected", and the action button deletes both, leaving the middle
        // name.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("2 selected"));
        AppTestSupport.click(actionModeButton());
        AppTestSupport.waitFor(() -> titles(list).equals(names.subList(1, 2)));

        // The one row left is selected and deleted the same way, which leaves the empty-list
        // message.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("1 selected"));
        AppTestSupport.click(actionModeButton());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("You have no reminders."));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void tabletShowsTheChosenRemindersDetailBesideTheList() throws IOException {
        // Reminders are stored directly for the programmes 24 and 27 hours ahead, skipping the
        // detail screen.
        List<String> names = Arrays.asList(addReminder(programme(24)), addReminder(programme(27)));
        selectDrawerItem(3);
        TVRemindersFragment reminders = (TVRemindersFragment) mActivity.getCurrentFragment();
        // On a wide landscape screen the pane beside the list starts with the first reminder's
        // programme; paneName returns null until the pane is ready, so the wait keeps checking.
        AppTestSupport.waitFor(() -> titles(reminders.getListView()).equals(names) && names.get(0).equals(paneName(reminders)));

        // Clicking row 1 must switch the pane to the second programme.
        reminders.getListView().performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> names.get(1).equals(paneName(reminders)));
    }

    @Test
    public void reminderAlarmPostsANotificationWhoseTapOpensTheProgramme() throws Exception {
        DetailActivity detail = openTomorrowsProgramme(0);
        View page = detailPage(detail).getView();
        String name = text(page, R.id.name);
        String channel = text(page, R.id.channel);
        AppTestSupport.click(page.findViewById(R.id.remind));
        popupList().performItemClick(null, 0, 0);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mActivity.getApplication().getSystemService(Context.ALARM_SERVICE));
        AppTestSupport.waitFor(() -> alarms.getScheduledAlarms().size() == 1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        // A reminder of 5 minutes is due 5 × 60000 ms before the start: a start of 10,000,000 ms
        // gives a trigger at 9,700,000 ms.
        assertEquals(mProgramme.getStartInMillis() - 5 * 60000, alarm.getTriggerAtMs());

        // The clock is moved to the trigger time, then the alarm's PendingIntent is sent by hand,
        // as the alarm manager would at that time.
        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs());
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) mActivity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The notification carries the programme name as its title and the channel as its text.
        assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(channel, notification.extras.getString(Notification.EXTRA_TEXT));
        // The intent saved in the notification's content PendingIntent is replayed twice below to
        // act out a tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        // tapped while the app runs: its reminders section, where the reminder is used up
        mController.newIntent(tap);
        AppTestSupport.waitFor(() -> mActivity.getCurrentFragment() instanceof TVRemindersFragment
                && AppTestSupport.visibleTexts(mActivity).contains("You have no reminders."));
        // tapped with the app closed: the programme's detail
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        AppTestSupport.waitForMainLooper(500);
        DetailActivity opened = startedActivity(DetailActivityFade.class);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(opened).contains(name));
    }

    @Test
    public void programmeRecordedFromTheDetailIsListedAsPlanned() throws IOException {
        // The storage figures are read before recording, so the percentages match what the dialog
        // shows.
        JsonObject space = JsonParser.parseString(get("television/listRecordings?planned=true")).getAsJsonObject();
        DetailActivity detail = openTomorrowsProgramme(0);
        View page = detailPage(detail).getView();
        String name = text(page, R.id.name);

        AppTestSupport.click(page.findViewById(R.id.record));
        View dialog = dialog(detail, "record-dialog").getDialog().getWindow().getDecorView();
        AppTestSupport.waitFor(() -> texts(dialog).contains("GO: " + free(space, "go") + "% of storage free"));
        assertTrue(texts(dialog).contains("TV box: " + free(space, "iptv") + "% of storage free"));
        // The TV box option starts ticked (the test for the GO copy plans both by default);
        // clicking it unticks it, so only the GO indicator must appear.
        AppTestSupport.click(dialog.findViewById(R.id.record_tv));
        AppTestSupport.click(dialog.findViewById(R.id.btn_positive));
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(detail).contains("Recording planned"));
        assertTrue(page.findViewById(R.id.indicator_go).isShown());
        assertFalse(page.findViewById(R.id.indicator_tv).isShown());

        // Tab 1 is the planned tab.
        showsRecordings(1, Arrays.asList(name));
    }

    @Test
    public void liveProgrammeRecordedFromTheChannelListsLongPress() {
        selectDrawerItem(1);
        ListView channels = listWithItems(mActivity.getWindow().getDecorView());
        // The live programme's name of the first channel is kept to compare with the planned list.
        String live = ((ChannelsItem) channels.getAdapter().getItem(0)).getLive().getName();
        // A long press on the channel row opens the record dialog for the programme now on air.
        channels.getOnItemLongClickListener().onItemLongClick(channels, channels.getChildAt(0), 0, 0);
        AppTestSupport.waitForMainLooper(300);
        View dialog = dialog(mActivity, "record-dialog").getDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btn_positive).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("The recording was set."));

        // on GO and on the TV box
        showsRecordings(1, Arrays.asList(live, live));
    }

    @Test
    public void liveProgrammeRecordedFromThePlayersButton() {
        selectDrawerItem(1);
        // Clicking the first channel opens its day schedule, whose play menu item then asks for
        // the player activity.
        listWithItems(mActivity.getWindow().getDecorView()).performItemClick(null, 0, 0);
        DetailActivity day = startedActivity(DetailActivity.class);
        AppTestSupport.waitForMainLooper(1000);
        shadowOf(day).clickMenuItem(R.id.menu_play);
        // The player is built from the next intent the app started, the one the play item just
        // requested.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                shadowOf(mActivity.getApplication()).getNextStartedActivity()).setup().get();
        // The record button is only used once it is visible; the live name is read from the
        // player's current-programme text.
        AppTestSupport.waitFor(() -> player.findViewById(R.id.btnRec).getVisibility() == View.VISIBLE);
        String live = text(player.getWindow().getDecorView(), R.id.tvCurrentName);
        player.findViewById(R.id.btnRec).performClick();
        AppTestSupport.waitForMainLooper(300);
        dialog(player, "record-dialog").getDialog().findViewById(R.id.btn_positive).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(player).contains("The recording was set."));

        showsRecordings(1, Arrays.asList(live, live));
    }

    @Test
    public void timeWindowIsRecordedAndAnEndBeforeTheStartRefused() throws IOException {
        // Opens the time-window screen inside a DetailActivity, then waits until the channel
        // spinner has a selection before recording.
        DetailActivity.call(mActivity, RecordTimeWindowFragment.class, null);
        DetailActivity window = startedActivity(DetailActivity.class);
        View view = window.getCurrentFragment().getView();
        AppTestSupport.waitFor(() -> ((Spinner) view.findViewById(R.id.channelSpinner)).getSelectedItem() != null);
        // Start and stop are joined with " - ", the form in which the planned list shows a time
        // window.
        String times = text(view, R.id.startTime) + " - " + text(view, R.id.stopTime);
        view.findViewById(R.id.setRecording).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(window).contains("The recording was set."));

        AppTestSupport.click(view.findViewById(R.id.stoptDateTimeRow));
        // The stop row opens the date-time dialog tagged "DateTimeDialog2"; setting hour and
        // minute to 0 and pressing OK must make the app refuse the window with "The end must be
        // after the start."
        View picker = ((DialogFragment) window.getSupportFragmentManager().findFragmentByTag("DateTimeDialog2")).getDialog().getWindow().getDecorView();
        ((NumberPicker) picker.findViewById(R.id.hourPicker)).setValue(0);
        ((NumberPicker) picker.findViewById(R.id.minutePicker)).setValue(0);
        AppTestSupport.clickButton(picker, "OK");
        view.findViewById(R.id.setRecording).performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(window).contains("The end must be after the start."));

        // After the one accepted window and the refused one, the server must list two planned
        // items.
        assertEquals(2, JsonParser.parseString(get("television/listRecordings?planned=true")).getAsJsonObject().getAsJsonArray("items").size());
        selectDrawerItem(2);
        AppTestSupport.click(mActivity.findViewById(R.id.tabPlanned));
        ListView list = find(currentRecordings().getView(), ListView.class);
        // The planned tab must show the accepted window by its times.
        AppTestSupport.waitFor(() -> texts(list).contains(times));
    }

    @Test
    public void recordingsAreListedPerTabWithTheStorageBarAndDeletedInTheActionMode() throws IOException {
        // Yesterday's programme on GO counts as a finished recording; the two ahead are planned,
        // one on the TV box and one on GO.
        String done = record(programme(-24), "go");
        String first = record(programme(24), "iptv");
        String second = record(programme(27), "go");
        JsonObject space = JsonParser.parseString(get("television/listRecordings?planned=true")).getAsJsonObject();

        // Tab 0 shows finished GO recordings with the GO storage bar, tab 2 the finished TV box
        // recordings, of which there are none, with its bar, and tab 1 the two planned ones in
        // start order.
        showsRecordings(0, Arrays.asList(done));
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains(free(space, "go") + "% of storage free"));
        showsRecordings(2, Arrays.asList());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains(free(space, "iptv") + "% of storage free"));
        showsRecordings(1, Arrays.asList(first, second));

        ListView list = find(currentRecordings().getView(), ListView.class);
        // Row 0 is the TV box recording 24 hours ahead; after it is deleted only the second must
        // remain, both in the current list and after reopening the tab.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("1 selected"));
        actionModeButton().performClick();
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("The recordings were deleted."));
        assertEquals(Arrays.asList(second), titles(list));
        showsRecordings(1, Arrays.asList(second));
    }

    @Test
    public void recordingDeletedFromItsDetailIsGoneFromTheList() throws IOException {
        String title = record(programme(24), "go");
        showsRecordings(1, Arrays.asList(title));
        ListView list = find(currentRecordings().getView(), ListView.class);
        // Clicking the row opens the recording's detail; the main activity is paused and stopped
        // as if covered by it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        mController.pause().stop();
        DetailActivity detail = startedActivity(DetailActivity.class);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(detail).contains("Recording planned"));

        AppTestSupport.click(detailPage(detail).getView().findViewById(R.id.delete_recording));
        AppTestSupport.clickButton(dialog(detail, "delete-record-dialog").getDialog().getWindow().getDecorView(), "OK");
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(detail).contains("The recording was removed."));
        // Finishing the detail and restarting the main activity makes the list show the deletion:
        // no rows and the empty message.
        detail.finish();
        mController.restart().resume();
        AppTestSupport.waitFor(() -> titles(list).isEmpty() && AppTestSupport.visibleTexts(mActivity).contains("You have no recordings."));
    }

    @Test
    public void deletingTheGoCopyFromTheDetailKeepsTheTvBoxOne() {
        DetailActivity detail = openTomorrowsProgramme(0);
        View page = detailPage(detail).getView();
        String name = text(page, R.id.name);
        AppTestSupport.click(page.findViewById(R.id.record));
        // Confirming with the defaults plans the programme on both storages, so both indicators
        // appear.
        dialog(detail, "record-dialog").getDialog().findViewById(R.id.btn_positive).performClick();
        AppTestSupport.waitFor(() -> page.findViewById(R.id.indicator_go).isShown() && page.findViewById(R.id.indicator_tv).isShown());

        AppTestSupport.click(page.findViewById(R.id.delete_recording));
        View dialog = dialog(detail, "delete-record-dialog").getDialog().getWindow().getDecorView();
        // Unticking the TV box copy in the delete dialog makes OK remove only the GO copy; the TV
        // box indicator stays and the planned list still shows the name once.
        AppTestSupport.click(dialog.findViewById(R.id.record_tv));
        AppTestSupport.clickButton(dialog, "OK");
        AppTestSupport.waitFor(() -> !page.findViewById(R.id.indicator_go).isShown() && page.findViewById(R.id.indicator_tv).isShown());

        showsRecordings(1, Arrays.asList(name));
    }

    @Test
    public void recordDialogOffersTheStorageTheChannelAllowsAndRefusesWhatDoesNotFit() throws IOException {
        // Channel row 1 is a channel whose record dialog offers GO only, with no TV box option.
        DetailActivity detail = openTomorrowsProgramme(1);
        View page = detailPage(detail).getView();
        JsonObject space = JsonParser.parseString(get("television/listRecordings?planned=true")).getAsJsonObject();
        AppTestSupport.click(page.findViewById(R.id.record));
        View dialog = dialog(detail, "record-dialog").getDialog().getWindow().getDecorView();
        AppTestSupport.waitFor(() -> texts(dialog).contains(free(space, "go") + "% of storage free"));
        assertFalse(texts(dialog).contains("Record on the TV box"));
        dialog.findViewById(R.id.btn_negative).performClick();

        // another device fills GO up to a minute
        JsonObject go = space.getAsJsonObject("go");
        long from = System.currentTimeMillis() + 48 * 3600000L;
        // Free GO time in seconds is total minus used; the manual recording 48 hours ahead is that
        // length minus 60 seconds, in milliseconds. With total 36000 and used 6000, free is 30000
        // and the recording takes 29940 s, leaving one minute.
        long free = go.get("recordingTimeTotal").getAsLong() - go.get("recordingTimeToUsed").getAsLong();
        get("television/addManualRecording?channelId=2&storage=go&from=" + from + "&to=" + (from + (free - 60) * 1000));
        AppTestSupport.click(page.findViewById(R.id.record));
        View full = dialog(detail, "record-dialog").getDialog().getWindow().getDecorView();
        // With only a minute left the dialog must refuse the programme, and its positive button
        // becomes "Show recordings", which opens the recordings screen in a DetailActivity.
        AppTestSupport.waitFor(() -> texts(full).contains("There is not enough free space for the recording. Delete some of your recordings."));
        assertEquals("Show recordings", text(full, R.id.btn_positive));
        full.findViewById(R.id.btn_positive).performClick();
        assertTrue(startedActivity(DetailActivity.class).getCurrentFragment() instanceof RecordingsRootFragment);
    }

    /**
     * Reads every item of the adapter, not only the rows on screen, as String.valueOf text.
     */
    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
    }

    /** Free share in percent the app shows for the storage, from the stand-in's answer. */
    private static int free(JsonObject space, String storage) {
        JsonObject platform = space.getAsJsonObject(storage);
        // The used share is computed in float and truncated before it is subtracted from 100: used
        // 1 of total 3 gives 33.33, truncated to 33, so 67 percent free.
        return 100 - (int) (100f * platform.get("recordingTimeToUsed").getAsLong() / platform.get("recordingTimeTotal").getAsLong());
    }

    /** Drawer "Recordings", the tab: it lists the recordings with the titles. */
    private void showsRecordings(int tab, List<String> titles) {
        selectDrawerItem(2);
        // The index picks the tab's view id from the array: 0, 1 or 2 selects the first, second or
        // third tab; any other index throws ArrayIndexOutOfBoundsException.
        AppTestSupport.click(mActivity.findViewById(new int[] {R.id.tabMagioGo, R.id.tabPlanned, R.id.tabMagioTv}[tab]));
        AppTestSupport.waitFor(() -> titles.equals(titles(find(currentRecordings().getView(), ListView.class))));
    }

    private RecordingsFragment currentRecordings() {
        // The root recordings fragment holds one RecordingsFragment for the selected tab, and that
        // is the one returned.
        return ((RecordingsRootFragment) mActivity.getCurrentFragment()).getCurrentFragment();
    }

    /**
     * Only shown TextViews count, buttons among them, since collect skips hidden views.
     */
    static List<String> texts(View root) {
        List<TextView> views = new ArrayList<>();
        collect(root, TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Titles of the rows the list shows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View title = list.getChildAt(i).findViewById(R.id.title);
            if (title != null && list.getChildAt(i).isShown()) {
                titles.add(((TextView) title).getText().toString());
            }
        }
        return titles;
    }

    /** The action mode's button shown over the toolbar. */
    private View actionModeButton() {
        // Returns null when no action mode is showing, because find finds no context bar.
        return find(find(mActivity.getWindow().getDecorView(), ActionBarContextView.class), ActionMenuItemView.class);
    }

    private ListView popupList() {
        // The popup the app opened last holds the reminder choices as a ListView.
        return (ListView) shadowOf(mActivity.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Name of the programme in the detail pane beside the list. */
    private static String paneName(Fragment list) {
        // Returns null while the pane fragment or its view does not yet exist, so a caller's wait
        // keeps checking instead of failing.
        Fragment pane = list.getChildFragmentManager().findFragmentById(R.id.detail);
        return pane == null || pane.getView() == null ? null : text(detailPage((TvDetailPagedFragment) pane).getView(), R.id.name);
    }

    /** The detail page the activity's pager shows. */
    static TVDetailFragment detailPage(DetailActivity detail) {
        return detailPage((TvDetailPagedFragment) detail.getCurrentFragment());
    }

    static TVDetailFragment detailPage(TvDetailPagedFragment paged) {
        ViewPager pager = paged.getViewPager();
        // instantiateItem on the pager's adapter gives the fragment for the current position.
        return (TVDetailFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    /** The dialog with the tag, shown by the activity or any of its fragments. */
    static DialogFragment dialog(FragmentActivity activity, String tag) {
        // A breadth-first search: each visited fragment's child fragments are added to the end of
        // the list while the index runs, so nested fragments are searched too. The first fragment
        // with the tag is returned; with none, an AssertionError ends the test.
        List<Fragment> fragments = new ArrayList<>(activity.getSupportFragmentManager().getFragments());
        for (int i = 0; i < fragments.size(); i++) {
            if (tag.equals(fragments.get(i).getTag())) {
                return (DialogFragment) fragments.get(i);
            }
            fragments.addAll(fragments.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no dialog " + tag);
    }

    /** Drawer "TV schedule", the channel's row, tomorrow's page, its first programme starting in more than an hour. */
    private DetailActivity openTomorrowsProgramme(int channelRow) {
        // Each step waits for the next: the channel row starts the day schedule, the pager is
        // moved one page forward to tomorrow, and the programme list on that page is awaited.
        selectDrawerItem(1);
        ListView channels = listWithItems(mActivity.getWindow().getDecorView());
        channels.performItemClick(null, channelRow, 0);
        DetailActivity day = startedActivity(DetailActivity.class);
        AppTestSupport.waitFor(() -> find(day.getWindow().getDecorView(), ViewPager.class) != null);
        ViewPager days = find(day.getWindow().getDecorView(), ViewPager.class);
        days.setCurrentItem(days.getCurrentItem() + 1);
        AppTestSupport.waitFor(() -> listWithItems(ViewPagerAdapter.findViewFrom(days)) != null);
        ListView programmes = listWithItems(ViewPagerAdapter.findViewFrom(days));
        // Takes the first programme starting more than 65 minutes from now; at 12:00 the first one
        // starting after 13:05. mProgramme keeps it for later checks such as the alarm time.
        for (int i = 0; i < programmes.getAdapter().getCount(); i++) {
            mProgramme = (ProgramEpg) programmes.getAdapter().getItem(i);
            if (mProgramme.getStartInMillis() > System.currentTimeMillis() + 65 * 60000) {
                programmes.performItemClick(null, i, 0);
                break;
            }
        }
        DetailActivity detail = startedActivity(DetailActivityFade.class);
        // The detail is ready once its record button shows.
        AppTestSupport.waitFor(() -> detailPage(detail).getView().findViewById(R.id.record).isShown());
        return detail;
    }

    private void selectDrawerItem(int id) {
        ListView drawer = (ListView) mActivity.findViewById(R.id.left_drawer_list);
        // The drawer id is turned into a row position through the list of drawer ids, then the
        // main looper gets 600 ms to show the section.
        drawer.performItemClick(null, AppTestSupport.drawerIds(mActivity).indexOf(id), 0);
        AppTestSupport.waitForMainLooper(600);
    }

    /** Builds the activity the app started last, as Android would. */
    private <T extends DetailActivity> T startedActivity(Class<T> type) {
        Intent intent;
        // Started intents are taken in order and those for other activity classes are dropped, so
        // the first matching one is used.
        do {
            intent = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        // setup() takes the activity through create, start and resume, as the system would.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.waitForMainLooper(300);
        return activity;
    }

    private static ListView listWithItems(View root) {
        List<ListView> lists = new ArrayList<>();
        collect(root, ListView.class, lists);
        for (ListView list : lists) {
            // The first shown list with more than one item wins, so empty lists and lists of a
            // single row are passed over; null if there is none.
            if (list.getAdapter() != null && list.getAdapter().getCount() > 1) {
                return list;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        // The first match in depth-first order, a parent before its children, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        // A hidden view is skipped with its whole subtree, so only what the user could see is
        // collected.
        if (!view.isShown()) {
            return;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
