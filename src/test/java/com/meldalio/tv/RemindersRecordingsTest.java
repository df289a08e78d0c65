package com.meldalio.tv;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.adapter.ViewPagerAdapter;
import com.meldalio.tv.api.RestClient;
import com.meldalio.tv.api.model.ProgramEpg;
import com.meldalio.tv.fragment.tv.RecordTimeWindowFragment;
import com.meldalio.tv.fragment.tv.RecordingsRootFragment;
import com.meldalio.tv.fragment.tv.TVDetailFragment;
import com.meldalio.tv.fragment.tv.TVRemindersFragment;
import com.meldalio.tv.fragment.tv.TvDetailPagedFragment;
import com.meldalio.tv.service.AppSettingsService;

import net.simonvt.numberpicker.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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

    private ActivityController<MainActivity> mController;
    private MainActivity mActivity;
    /** The programme {@link #openTomorrowsProgramme} opened. */
    private ProgramEpg mProgramme;

    @Before
    public void setUp() {
        mController = AppTestSupport.startMainActivity();
        mActivity = mController.get();
        AppTestSupport.login(mActivity, "demo", "demo1234");
        AppTestSupport.waitFor(() -> "demo".equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
    }

    /** The stand-in is shared by all test classes: what a test recorded goes again. */
    @After
    public void deleteRecordings() throws IOException {
        JsonArray recordings = new JsonArray();
        for (String planned : new String[] {"true", "false"}) {
            recordings.addAll(JsonParser.parseString(get("television/listRecordings?limit=1000&planned=" + planned))
                    .getAsJsonObject().getAsJsonArray("items"));
        }
        for (JsonElement recording : recordings) {
            get("television/deleteRecording?recordingIds=" + recording.getAsJsonObject().get("id").getAsString());
        }
    }

    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + path).openConnection();
        connection.setRequestProperty(RestClient.HEADER_XTOKEN, AppTestSupport.currentXToken());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void reminderIsSetFromTheDetailPopupAndDeleted() {
        DetailActivity detail = openTomorrowsProgramme(0);
        View page = detailPage(detail).getView();

        AppTestSupport.click(page.findViewById(R.id.remind));
        ListView choices = popupList();
        assertEquals(Arrays.asList("5 minutes before", "30 minutes before", "1 hour before"), items(choices));
        choices.performItemClick(null, 1, 1);
        AppTestSupport.waitFor(() -> page.findViewById(R.id.reminderPanerl).isShown());
        assertTrue(AppTestSupport.visibleTexts(detail).contains("Reminder 30 min before start"));
        assertFalse(page.findViewById(R.id.remind).isShown());

        AppTestSupport.click(page.findViewById(R.id.delete_reminder));
        AppTestSupport.clickButton(dialog(detail, "simple_dialog").getDialog().getWindow().getDecorView(), "Delete");
        AppTestSupport.waitFor(() -> page.findViewById(R.id.remind).isShown());
        assertFalse(page.findViewById(R.id.reminderPanerl).isShown());
    }

    @Test
    public void remindersAreListedFilteredAndSeveralDeletedInTheActionMode() {
        DetailActivity detail = openTomorrowsProgramme(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            View page = detailPage(detail).getView();
            names.add(text(page, R.id.name));
            AppTestSupport.click(page.findViewById(R.id.remind));
            popupList().performItemClick(null, 0, 0);
            AppTestSupport.waitFor(() -> page.findViewById(R.id.reminderPanerl).isShown());
            ViewPager pager = ((TvDetailPagedFragment) detail.getCurrentFragment()).getViewPager();
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            AppTestSupport.waitFor(() -> detailPage(detail).getView().findViewById(R.id.record).isShown());
        }
        selectDrawerItem(3);
        TVRemindersFragment reminders = (TVRemindersFragment) mActivity.getCurrentFragment();
        ListView list = reminders.getListView();
        AppTestSupport.waitFor(() -> titles(list).equals(names));

        // the filter ignores case and diacritics
        SearchView search = (SearchView) mActivity.getToolbar().getMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery(Normalizer.normalize(names.get(1), Normalizer.Form.NFD).replaceAll("\\p{M}", "").toUpperCase(), false);
        AppTestSupport.waitFor(() -> titles(list).equals(names.subList(1, 2)));
        search.setQuery("", false);
        AppTestSupport.waitFor(() -> titles(list).equals(names));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("2 selected"));
        AppTestSupport.click(actionModeButton());
        AppTestSupport.waitFor(() -> titles(list).equals(names.subList(1, 2)));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("1 selected"));
        AppTestSupport.click(actionModeButton());
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(mActivity).contains("You have no reminders."));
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
        assertEquals(mProgramme.getStartInMillis() - 5 * 60000, alarm.getTriggerAtMs());

        SystemClock.setCurrentTimeMillis(alarm.getTriggerAtMs());
        alarm.operation.send();
        NotificationManager notifications = (NotificationManager) mActivity.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        AppTestSupport.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(name, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(channel, notification.extras.getString(Notification.EXTRA_TEXT));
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

    static List<String> items(ListView list) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            items.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return items;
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
        return find(find(mActivity.getWindow().getDecorView(), ActionBarContextView.class), ActionMenuItemView.class);
    }

    private ListView popupList() {
        return (ListView) shadowOf(mActivity.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The detail page the pager shows. */
    static TVDetailFragment detailPage(DetailActivity detail) {
        ViewPager pager = ((TvDetailPagedFragment) detail.getCurrentFragment()).getViewPager();
        return (TVDetailFragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    static DialogFragment dialog(DetailActivity detail, String tag) {
        List<Fragment> fragments = new ArrayList<>(detail.getSupportFragmentManager().getFragments());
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
        selectDrawerItem(1);
        ListView channels = listWithItems(mActivity.getWindow().getDecorView());
        channels.performItemClick(null, channelRow, 0);
        DetailActivity day = startedActivity(DetailActivity.class);
        AppTestSupport.waitFor(() -> find(day.getWindow().getDecorView(), ViewPager.class) != null);
        ViewPager days = find(day.getWindow().getDecorView(), ViewPager.class);
        days.setCurrentItem(days.getCurrentItem() + 1);
        AppTestSupport.waitFor(() -> listWithItems(ViewPagerAdapter.findViewFrom(days)) != null);
        ListView programmes = listWithItems(ViewPagerAdapter.findViewFrom(days));
        for (int i = 0; i < programmes.getAdapter().getCount(); i++) {
            mProgramme = (ProgramEpg) programmes.getAdapter().getItem(i);
            if (mProgramme.getStartInMillis() > System.currentTimeMillis() + 65 * 60000) {
                programmes.performItemClick(null, i, 0);
                break;
            }
        }
        DetailActivity detail = startedActivity(DetailActivityFade.class);
        AppTestSupport.waitFor(() -> detailPage(detail).getView().findViewById(R.id.record).isShown());
        return detail;
    }

    private void selectDrawerItem(int id) {
        ListView drawer = (ListView) mActivity.findViewById(R.id.left_drawer_list);
        drawer.performItemClick(null, AppTestSupport.drawerIds(mActivity).indexOf(id), 0);
        AppTestSupport.waitForMainLooper(600);
    }

    /** Builds the activity the app started last, as Android would. */
    private <T extends DetailActivity> T startedActivity(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(mActivity.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(type.getName()));
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.waitForMainLooper(300);
        return activity;
    }

    private static ListView listWithItems(View root) {
        List<ListView> lists = new ArrayList<>();
        collect(root, ListView.class, lists);
        for (ListView list : lists) {
            if (list.getAdapter() != null && list.getAdapter().getCount() > 1) {
                return list;
            }
        }
        return null;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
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
