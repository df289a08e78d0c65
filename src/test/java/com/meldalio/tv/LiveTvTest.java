package com.meldalio.tv;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.brilevik.view.CustomCalendarView;
import com.brilevik.view.DayView;
import com.brilevik.view.utils.CalendarUtils;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.ImageViewerActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.adapter.ViewPagerAdapter;
import com.meldalio.tv.archive.ArchiveCalendarDialogFragment;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.tv.TVProgramFragment;
import com.meldalio.tv.player.PlayerActivity;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    @Test
    public void scheduleTabsShowTheListsTheirLabelsName() {
        MainActivity activity = startLoggedIn("rodina", "rodina2024");
        openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.tabAll) != null);

        // rodina's own map on a new device is made from her default map: 5, 1, 6
        assertTabShows(activity, R.id.tabAll, "All", 1, 2, 3, 4, 5, 6);
        assertTabShows(activity, R.id.tabLive, "Live", 1, 2, 3, 5, 6);
        assertTabShows(activity, R.id.tabFavourite, "Favourite", 5, 1, 6);
    }

    private void assertTabShows(MainActivity activity, int tabId, String label, long... channelIds) {
        TextView tab = (TextView) activity.findViewById(tabId);
        assertEquals(label, tab.getText().toString());
        AppTestSupport.click(tab);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        AbsListView list = (AbsListView) page.getView().findViewById(R.id.list);
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);

        assertEquals(names(channelIds), texts(list, R.id.txtChannelName));
    }

    @Test
    public void loggedOutScheduleShowsTheLiveListWhicheverTabWasChosenBefore() {
        // as the All tab of a user who logged out since leaves it
        TVProgramFragment.sActiveGroupId = ListTypeEnum.ALL;
        MainActivity activity = AppTestSupport.startMainActivity().get();
        openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);

        assertNull(activity.findViewById(R.id.tabAll));
        assertTabShows(activity, R.id.tabLive, "Live", 1, 2, 3, 5, 6);
    }

    @Test
    public void channelRowOpensTheChannelsProgrammeDayByDay() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        DetailActivity day = openChannelDay(activity, "Dunaj 2");
        ViewPager pager = (ViewPager) day.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) day.findViewById(R.id.swipey_tabs);

        assertEquals("Dunaj 2", ((TextView) day.getToolbar().findViewById(R.id.textView)).getText().toString());
        assertEquals("Today", tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        assertEquals(TvGuide.titles(2, TvGuide.tvDay(0), TvGuide.tvDay(1)), dayTitles(pager));
        tabs.getTabAt(pager.getCurrentItem() - 1).select();
        AppTestSupport.waitForMainLooper(300);
        assertEquals("Yesterday", tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        assertEquals(TvGuide.titles(2, TvGuide.tvDay(-1), TvGuide.tvDay(0)), dayTitles(pager));
    }

    @Test
    public void programmeDetailAsksTheParentalPinAndShowsTextsGalleryAndPlay() {
        MainActivity activity = startLoggedIn("rodina", "rodina2024");
        DetailActivity day = openChannelDay(activity, "Tatry TV");
        ViewPager days = (ViewPager) day.findViewById(R.id.pager);
        String film = "Večerný film: Posledný vlak"; // rated 15, over rodina's limit of 12
        dayTitles(days);
        ListView list = (ListView) ViewPagerAdapter.findViewFrom(days).findViewById(R.id.list);
        list.performItemClick(null, TvGuide.titles(1, TvGuide.tvDay(0), TvGuide.tvDay(1)).indexOf(film), 0);
        DetailActivity detail = startedActivity(day, DetailActivityFade.class);
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewPager);
        AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("passwordDialog-0") != null);
        Fragment paged = detail.getCurrentFragment();
        DialogFragment pin = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("passwordDialog-0");
        assertEquals(View.INVISIBLE, paged.getView().getVisibility());

        ((EditText) pin.getDialog().findViewById(R.id.password1)).setText("0000");
        AppTestSupport.clickButton(pin.getDialog().getWindow().getDecorView(), detail.getUpdatableString(R.string.ok));
        assertTrue(pin.isAdded());
        assertEquals(View.VISIBLE, pin.getDialog().findViewById(R.id.passwordImage1).getVisibility());
        assertEquals(View.INVISIBLE, paged.getView().getVisibility());
        ((EditText) pin.getDialog().findViewById(R.id.password1)).setText("4321");
        AppTestSupport.clickButton(pin.getDialog().getWindow().getDecorView(), detail.getUpdatableString(R.string.ok));
        assertFalse(pin.isAdded());
        assertEquals(View.VISIBLE, paged.getView().getVisibility());

        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
        AppTestSupport.waitFor(() -> film.equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
        assertEquals("Tatry TV", ((TextView) page.findViewById(R.id.channel)).getText().toString());
        assertEquals(TvGuide.playing(1, TvGuide.tvDay(0)).template.get("description").getAsString(),
                ((TextView) page.findViewById(R.id.description)).getText().toString());
        assertTrue(AppTestSupport.visibleTexts(detail).contains("Ján Kováč, Mária Stará"));

        AppTestSupport.click(page.findViewById(R.id.btnGallery));
        Intent gallery = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList(AppTestSupport.server().baseUrl() + "img/program-1-4.png"), gallery.getStringArrayListExtra("imageUrls"));
        AppTestSupport.click(page.findViewById(R.id.btnStart));
        assertEquals(PlayerActivity.class.getName(), shadowOf(detail.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void archiveOpensTheFirstArchiveChannelOnTheDayPickedInTheCalendar() {
        MainActivity activity = startLoggedIn("demo", "demo1234");
        openDrawerItem(activity, MainActivity.MENU_ITEM_ARCHIVE);
        DialogFragment calendar = archiveCalendar(activity);

        clickDay(calendar, -2);
        AppTestSupport.clickButton(calendar.getDialog().getWindow().getDecorView(), activity.getString(R.string.archive_calendar_positive));
        ViewPager days = (ViewPager) activity.findViewById(R.id.pager);
        assertFalse(calendar.isAdded());
        assertEquals(8, days.getAdapter().getCount());
        assertEquals(5, days.getCurrentItem());
        assertEquals("Tatry TV", ((TextView) activity.getToolbar().findViewById(R.id.textView)).getText().toString());
        assertEquals(TvGuide.titles(1, TvGuide.tvDay(-2), TvGuide.tvDay(-1)), dayTitles(days));
    }

    @Test
    public void archiveCalendarTakesOnlyDaysOfTheLastWeek() {
        MainActivity activity = startLoggedIn("demo", "demo1234");
        openDrawerItem(activity, MainActivity.MENU_ITEM_ARCHIVE);
        DialogFragment calendar = archiveCalendar(activity);
        CustomCalendarView view = (CustomCalendarView) calendar.getDialog().findViewById(R.id.calendar);
        View dialog = calendar.getDialog().getWindow().getDecorView();

        clickDay(calendar, -8);
        clickDay(calendar, 1);
        assertNull(view.getSelectedDay());
        AppTestSupport.clickButton(dialog, activity.getString(R.string.archive_calendar_positive));
        assertTrue(calendar.isAdded());
        clickDay(calendar, -7);
        assertTrue(CalendarUtils.isSameDay(CalendarUtils.addDays(new Date(), -7), view.getSelectedDay()));
        clickDay(calendar, 0);
        assertTrue(CalendarUtils.isToday(view.getSelectedDay()));

        AppTestSupport.clickButton(dialog, activity.getString(R.string.archive_calendar_negative));
        AppTestSupport.waitForMainLooper(1000);
        assertFalse(calendar.isAdded());
        assertTrue(activity.getCurrentFragment() instanceof TVProgramFragment);
        assertNotNull(activity.findViewById(R.id.tabLive));
    }

    // ------------------------------------------------------------------------------------ helpers

    private static DialogFragment archiveCalendar(MainActivity activity) {
        String tag = ArchiveCalendarDialogFragment.class.getName();
        AppTestSupport.waitFor(() -> activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the day the given number of days from today in the calendar, turning its month first if needed. */
    private static void clickDay(DialogFragment calendar, int offset) {
        Date date = CalendarUtils.addDays(new Date(), offset);
        CustomCalendarView view = (CustomCalendarView) calendar.getDialog().findViewById(R.id.calendar);
        ViewGroup header = (ViewGroup) view.getChildAt(0);
        DayView day = dayView(view, date);
        if (day == null) {
            AppTestSupport.click(header.getChildAt(offset < 0 ? 0 : 2));
            day = dayView(view, date);
        }
        AppTestSupport.click(day);
    }

    private static DayView dayView(View view, Date date) {
        if (view instanceof DayView && view.getVisibility() == View.VISIBLE && CalendarUtils.isSameDay(date, ((DayView) view).getDate())) {
            return (DayView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DayView found = dayView(((ViewGroup) view).getChildAt(i), date);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Builds the activity the given one started last, checking its class. */
    private static <T extends DetailActivity> T startedActivity(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T started = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.waitForMainLooper(500);
        return started;
    }

    /** Opens the TV schedule from the drawer and taps the channel's row in the list shown. */
    private static DetailActivity openChannelDay(MainActivity activity, String channel) {
        openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        AbsListView list = (AbsListView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.list);
        AppTestSupport.waitFor(() -> texts(list, R.id.txtChannelName).contains(channel));
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        list.performItemClick(null, texts(list, R.id.txtChannelName).indexOf(channel), 0);
        DetailActivity day = startedActivity(activity, DetailActivity.class);
        AppTestSupport.waitFor(() -> ((ViewPager) day.findViewById(R.id.pager)).getAdapter() != null);
        return day;
    }

    /** Titles in the list of the day page shown. */
    private static List<String> dayTitles(ViewPager pager) {
        ListView list = (ListView) ViewPagerAdapter.findViewFrom(pager).findViewById(R.id.list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return texts(list, R.id.current_program_title);
    }

    private static MainActivity startLoggedIn(String user, String password) {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        AppTestSupport.login(activity, user, password);
        AppTestSupport.waitFor(() -> user.equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        return activity;
    }

    private static void openDrawerItem(MainActivity activity, int id) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer_list);
        drawer.performItemClick(null, AppTestSupport.drawerIds(activity).indexOf(id), 0);
        AppTestSupport.waitForMainLooper(1000);
    }

    /** Texts of the view with the given id in every row of the list, as the list's adapter draws them. */
    private static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row != null && row.findViewById(id) != null) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> names(long... channelIds) {
        List<String> names = new ArrayList<>();
        for (long id : channelIds) {
            names.add(TvGuide.channel(id).get("name").getAsString());
        }
        return names;
    }
}
