/*
 * Robolectric tests that drive the app's TV screens through their real views: schedule tabs, a
 * channel's day pages, programme detail behind a parental PIN, the archive calendar, archive
 * recommendations from home, and search. Each test starts MainActivity through AppTestSupport,
 * sometimes logs in, and opens a drawer item. When a screen starts another activity, the test
 * reads the started intent from the application shadow and builds that activity itself with
 * Robolectric. Loading is asynchronous, so every check first polls with waitFor or lets the main
 * looper run. Expected titles and names come from TvGuide and are compared with what the list
 * adapters draw. One test sets the static TVProgramFragment.sActiveGroupId directly, and the
 * search history written by one search is read back by a later one in the same test.
 */
package com.meldalio.tv;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.brilevik.view.CustomCalendarView;
import com.google.gson.Gson;
import com.brilevik.view.DayView;
import com.brilevik.view.utils.CalendarUtils;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.activity.ImageViewerActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.adapter.ViewPagerAdapter;
import com.meldalio.tv.archive.ArchiveCalendarDialogFragment;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.tv.SearchResultRootFragment;
import com.meldalio.tv.fragment.tv.TVProgramFragment;
import com.meldalio.tv.fragment.tv.TvDetailPagedFragment;
import com.meldalio.tv.player.PlayerActivity;
import com.meldalio.tv.tv.searchlast.SearchLastProgramFragment;
import com.meldalio.tv.view.TvRecoArchiveView;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test in a simulated Android framework, so shadowOf can reach started intents, menu
 * clicks and the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest {

    @Test
    public void scheduleTabsShowTheListsTheirLabelsName() {
        // The All and Favourite tabs exist only for a logged-in user; see the logged-out test,
        // where tabAll is null.
        MainActivity activity = startLoggedIn("rodina", "rodina2024");
        openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        // The tabs appear only after the post-login data is loaded, so the test polls for them
        // before reading them.
        AppTestSupport.waitFor(() -> activity.findViewById(R.id.tabAll) != null);

        // rodina's own map on a new device is made from her default map: 5, 1, 6
        assertTabShows(activity, R.id.tabAll, "All", 1, 2, 3, 4, 5, 6);
        // Channel 4 must be absent from the Live list, while the other ids keep ascending order.
        assertTabShows(activity, R.id.tabLive, "Live", 1, 2, 3, 5, 6);
        // Favourite keeps the map's own order 5, 1, 6, not id order, and assertTabShows compares
        // lists in order.
        assertTabShows(activity, R.id.tabFavourite, "Favourite", 5, 1, 6);
    }

    /** Taps the tab and checks its label and the channels of the list it shows, which it returns. */
    private AbsListView assertTabShows(MainActivity activity, int tabId, String label, long... channelIds) {
        TextView tab = (TextView) activity.findViewById(tabId);
        assertEquals(label, tab.getText().toString());
        AppTestSupport.click(tab);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Gets the fragment of the page the tab click made current, so the list is read from the
        // visible page and not from a neighbour.
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        AbsListView list = (AbsListView) page.getView().findViewById(R.id.list);
        // Requires more than one row, so a single-channel list would make this wait time out
        // rather than pass.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() > 1);

        // names keeps the order of the ids given, so this checks both the channels and their order
        // in the list.
        assertEquals(names(channelIds), texts(list, R.id.txtChannelName));
        return list;
    }

    @Test
    public void loggedOutScheduleShowsTheLiveListNowAndNextWhicheverTabWasChosenBefore() {
        // as the All tab of a user who logged out since leaves it
        TVProgramFragment.sActiveGroupId = ListTypeEnum.ALL;
        // Started without a login, the screen must ignore the ALL group set above.
        MainActivity activity = AppTestSupport.startMainActivity().get();
        openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);

        assertNull(activity.findViewById(R.id.tabAll));
        // The Live tab is checked even though ALL was preset, which shows that a logged-out user
        // always lands on the Live list.
        AbsListView list = assertTabShows(activity, R.id.tabLive, "Live", 1, 2, 3, 5, 6);
        // The row is found by channel name, and its index picks the now and next titles from the
        // same row below.
        int row = texts(list, R.id.txtChannelName).indexOf("Detský kanál");
        // Now is read at test time. If a programme ends between drawing and this line, the two
        // titles can differ.
        TvGuide.Programme now = TvGuide.playing(5, System.currentTimeMillis());
        assertEquals(now.title(), texts(list, R.id.current_program_title).get(row));
        // Next is whatever channel 5 plays at the instant the current programme ends.
        assertEquals(TvGuide.playing(5, now.end).title(), texts(list, R.id.next_program_title).get(row));
    }

    @Test
    public void channelRowOpensTheChannelsProgrammeDayByDay() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        DetailActivity day = openChannelDay(activity, "Dunaj 2");
        ViewPager pager = (ViewPager) day.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) day.findViewById(R.id.swipey_tabs);

        assertEquals("Dunaj 2", ((TextView) day.getToolbar().findViewById(R.id.textView)).getText().toString());
        // a tab names its TV day's calendar date: before 5:00 the current TV day began yesterday
        boolean beforeFive = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 5;
        // Tabs name the TV day's calendar date: at 03:00 on a Tuesday the current TV day began
        // Monday, so its tab reads Yesterday, and at 06:00 it reads Today.
        assertEquals(beforeFive ? "Yesterday" : "Today", tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        // Each TV day runs from tvDay(0) to tvDay(1) for channel 2, so programmes after midnight
        // belong to the day before.
        assertEquals(TvGuide.titles(2, TvGuide.tvDay(0), TvGuide.tvDay(1)), dayTitles(pager));
        tabs.getTabAt(pager.getCurrentItem() - 1).select();
        // Gives the pager time to settle on the selected tab before its page is read.
        AppTestSupport.waitForMainLooper(300);
        // Before five the previous TV day is two calendar days back, so it gets a weekday name. At
        // 03:00 on a Tuesday it is Sunday. The ENGLISH locale matches the English tab labels.
        assertEquals(beforeFive ? new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date(TvGuide.tvDay(-1))) : "Yesterday",
                tabs.getTabAt(pager.getCurrentItem()).getText().toString());
        assertEquals(TvGuide.titles(2, TvGuide.tvDay(-1), TvGuide.tvDay(0)), dayTitles(pager));
    }

    @Test
    public void programmeDetailAsksTheParentalPinAndShowsTextsGalleryAndPlay() {
        MainActivity activity = startLoggedIn("rodina", "rodina2024");
        DetailActivity day = openChannelDay(activity, "Tatry TV");
        ViewPager days = (ViewPager) day.findViewById(R.id.pager);
        // the film, rated 15 over rodina's limit of 12, is the fifth programme of Tatry TV's day
        String film = "Večerný film: Posledný vlak";
        // Tatry TV's listing is read from channel 1 of the guide for the current TV day.
        List<TvGuide.Programme> today = TvGuide.between(1, TvGuide.tvDay(0), TvGuide.tvDay(1));
        TvGuide.Programme programme = today.get(TvGuide.titles(today).indexOf(film));
        // Called only for its wait, so the day list is loaded before the row click below; the
        // titles it returns are discarded.
        dayTitles(days);
        ListView list = (ListView) ViewPagerAdapter.findViewFrom(days).findViewById(R.id.list);
        // Clicks by the programme's index in the guide list, which assumes the rows follow the
        // guide order one to one.
        list.performItemClick(null, today.indexOf(programme), 0);
        DetailActivity detail = startedActivity(day, DetailActivityFade.class);
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewPager);
        // The PIN dialog is added asynchronously after the detail opens, so the test polls for it
        // by its tag.
        AppTestSupport.waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag("passwordDialog-0") != null);
        Fragment paged = detail.getCurrentFragment();
        DialogFragment pin = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("passwordDialog-0");
        // The detail page stays invisible until the right PIN is entered.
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
        // The detail fills in asynchronously, so the title is polled before the other fields are
        // read.
        AppTestSupport.waitFor(() -> film.equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
        assertEquals("Tatry TV", ((TextView) page.findViewById(R.id.channel)).getText().toString());
        // The expected description and actors come from the programme's JSON template; the actors
        // are shown joined by a comma and a space.
        assertEquals(programme.template.get("description").getAsString(), ((TextView) page.findViewById(R.id.description)).getText().toString());
        assertTrue(AppTestSupport.visibleTexts(detail).contains(String.join(", ",
                new Gson().fromJson(programme.template.get("actors"), String[].class))));

        AppTestSupport.click(page.findViewById(R.id.btnGallery));
        // The gallery button starts ImageViewerActivity with the image URLs as a string-list
        // extra. Here the list is a single path under the test server's base URL.
        Intent gallery = shadowOf(detail.getApplication()).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), gallery.getComponent().getClassName());
        assertEquals(Arrays.asList(AppTestSupport.server().baseUrl() + "img/program-1-4.png"), gallery.getStringArrayListExtra("imageUrls"));
        AppTestSupport.click(page.findViewById(R.id.btnStart));
        // The play button starts PlayerActivity; only the target class is checked.
        assertEquals(PlayerActivity.class.getName(), shadowOf(detail.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void archiveOpensTheFirstArchiveChannelOnTheDayPickedInTheCalendar() {
        // The controller is kept, unlike in the other tests, so the activity can be paused and
        // resumed below.
        ActivityController<MainActivity> controller = AppTestSupport.startMainActivity();
        MainActivity activity = controller.get();
        AppTestSupport.login(activity, "demo", "demo1234");
        // Waits until the settings service reports the login, so the archive opens for an
        // authenticated user.
        AppTestSupport.waitFor(() -> "demo".equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        openDrawerItem(activity, MainActivity.MENU_ITEM_ARCHIVE);
        DialogFragment calendar = archiveCalendar(activity);
        // the app sent to the background and back still shows one calendar
        controller.pause().resume();
        AppTestSupport.waitForMainLooper(300);
        // Counts calendar dialogs among the child fragments after the resume; a second copy added
        // on resume would make this 2.
        assertEquals(1, activity.getCurrentFragment().getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ArchiveCalendarDialogFragment).count());

        clickDay(calendar, -2);
        AppTestSupport.clickButton(calendar.getDialog().getWindow().getDecorView(), activity.getString(R.string.archive_calendar_positive));
        ViewPager days = (ViewPager) activity.findViewById(R.id.pager);
        assertFalse(calendar.isAdded());
        // Eight day pages with two days ago at index 5 fit days -7 to 0 at indices 0 to 7, since 7
        // + (-2) = 5.
        assertEquals(8, days.getAdapter().getCount());
        assertEquals(5, days.getCurrentItem());
        // The archive opens on Tatry TV, guide channel 1, whose titles are compared below.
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

        // Eight days back and tomorrow both lie outside the last week, so neither tap may select a
        // day.
        clickDay(calendar, -8);
        clickDay(calendar, 1);
        assertNull(view.getSelectedDay());
        // With no day selected, the positive button must leave the dialog open.
        AppTestSupport.clickButton(dialog, activity.getString(R.string.archive_calendar_positive));
        assertTrue(calendar.isAdded());
        clickDay(calendar, -7);
        // The range is inclusive at both ends: seven days back and today are both accepted.
        assertTrue(CalendarUtils.isSameDay(CalendarUtils.addDays(new Date(), -7), view.getSelectedDay()));
        clickDay(calendar, 0);
        assertTrue(CalendarUtils.isToday(view.getSelectedDay()));

        AppTestSupport.clickButton(dialog, activity.getString(R.string.archive_calendar_negative));
        // The longer wait lets the dialog close and the schedule fragment take its place.
        AppTestSupport.waitForMainLooper(1000);
        assertFalse(calendar.isAdded());
        assertTrue(activity.getCurrentFragment() instanceof TVProgramFragment);
        // After cancelling, the user is back on the schedule with its logged-in tabs.
        assertNotNull(activity.findViewById(R.id.tabLive));
    }

    @Test
    public void archiveRecommendationsFromHomeListPastProgrammesAndOpenTheirDetail() {
        MainActivity activity = startLoggedIn("demo", "demo1234");
        // The archive recommendation view appears on the home screen only after loading, so the
        // test polls the view tree for it.
        AppTestSupport.waitFor(() -> viewOfType(activity.getWindow().getDecorView(), TvRecoArchiveView.class) != null);
        // Clears earlier intents so startedActivity reads the one started by Show more.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        AppTestSupport.click(viewOfType(activity.getWindow().getDecorView(), TvRecoArchiveView.class).findViewById(R.id.btnShowMore));
        DetailActivity reco = startedActivity(activity, DetailActivity.class);
        ViewPager tabs = (ViewPager) reco.findViewById(R.id.pager);

        List<TvGuide.Programme> expected = TvGuide.archiveTips(System.currentTimeMillis());
        List<String> titles = TvGuide.titles(expected);
        // Show more opens the recommendation screen on its third page, index 2, the archive list.
        assertEquals(2, tabs.getCurrentItem());
        AbsListView list = (AbsListView) ((Fragment) tabs.getAdapter().instantiateItem(tabs, 2)).getView().findViewById(R.id.list);
        // Waits for the full expected count, not just a non-empty list, before the titles are
        // compared.
        AppTestSupport.waitFor(() -> list.getAdapter().getCount() == expected.size());
        assertEquals(titles, texts(list, R.id.current_program_title));

        list.performItemClick(null, 0, 0);
        DetailActivity detail = startedActivity(reco, DetailActivityFade.class);
        AppTestSupport.waitFor(() -> titles.get(0).equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        // The detail's channel name comes from the channel object of the same guide programme.
        assertEquals(expected.get(0).channel.get("name").getAsString(), ((TextView) detail.findViewById(R.id.channel)).getText().toString());

        // demo agreed to personal recommendations (the login's config says so), so the now tab opens without asking
        AppTestSupport.click(reco.findViewById(R.id.tabNow));
        // No consent dialog appears, and the pager moves to page 0 at once.
        assertNull(reco.getSupportFragmentManager().findFragmentByTag("consent-dialog"));
        assertEquals(0, tabs.getCurrentItem());
    }

    @Test
    public void searchFromTheScheduleListsMatchesDayByDayPageByPageAndKeepsTheQuery() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        SearchActivity search = openSearch(activity);
        // The second argument submits the query, as pressing search on the keyboard would.
        viewOfType(search.getWindow().getDecorView(), SearchView.class).setQuery("ka", true);
        AppTestSupport.waitFor(() -> search.getCurrentFragment() instanceof SearchResultRootFragment);
        ViewPager days = (ViewPager) search.findViewById(R.id.pager);
        TabLayout tabs = (TabLayout) search.findViewById(R.id.swipey_tabs);
        AppTestSupport.waitFor(() -> days.getAdapter().getCount() > 0);

        // every day of the stand-in's guide, a week back and a week ahead, has matches; today's tab is shown
        assertEquals(15, tabs.getTabCount());
        // Today's tab label begins with "Today, " followed by more text; only the prefix is
        // checked.
        assertTrue(tabs.getTabAt(days.getCurrentItem()).getText().toString().startsWith("Today, "));
        List<String> titles = TvGuide.titles(TvGuide.matches("ka", new Date()));
        // More than twenty matches, so the full list can load only if a second page is fetched.
        assertTrue(titles.size() > 20); // more than a page
        AbsListView list = (AbsListView) ((Fragment) days.getAdapter().instantiateItem(days, days.getCurrentItem())).getView().findViewById(R.id.list);
        // reading the rows as scrolling does asks for the next page
        AppTestSupport.waitFor(() -> texts(list, R.id.current_program_title).size() == titles.size());
        assertEquals(titles, texts(list, R.id.current_program_title));
        // The row's detail is shown through TvDetailPagedFragment, started with the fragment class
        // and the clicked row's position in a bundle.
        list.performItemClick(null, 3, 0);
        Intent detail = shadowOf(search.getApplication()).getNextStartedActivity();
        assertEquals(TvDetailPagedFragment.class, detail.getSerializableExtra("class"));
        assertEquals(3, detail.getBundleExtra("bundle").getInt(TvDetailPagedFragment.ARG_POSITION));

        // the search history offers the query again
        SearchActivity again = openSearch(activity);
        RecyclerView history = (RecyclerView) again.findViewById(R.id.recycler);
        // The first history row holds the query submitted earlier in this test.
        assertEquals("ka", ((TextView) history.getChildAt(0).findViewById(R.id.title)).getText().toString());
        AppTestSupport.click(history.getChildAt(0));
        AppTestSupport.waitFor(() -> again.getCurrentFragment() instanceof SearchResultRootFragment);
        ViewPager againDays = (ViewPager) again.findViewById(R.id.pager);
        // Fifteen pages means the history tap ran the full search again.
        AppTestSupport.waitFor(() -> againDays.getAdapter().getCount() == 15);

        // a second query on the same screen replaces the results on the pages already built
        viewOfType(again.getWindow().getDecorView(), SearchView.class).setQuery("spravy", true);
        List<String> news = TvGuide.titles(TvGuide.matches("spravy", new Date()));
        // Polls the page already current, so the check passes only when the new results replace
        // the old ones in place.
        AppTestSupport.waitFor(() -> news.equals(texts((AbsListView) ((Fragment) againDays.getAdapter().instantiateItem(againDays,
                againDays.getCurrentItem())).getView().findViewById(R.id.list), R.id.current_program_title)));
    }

    @Test
    public void searchRefusesAShortQueryAndSaysWhenNothingMatches() {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        SearchActivity search = openSearch(activity);
        SearchView field = viewOfType(search.getWindow().getDecorView(), SearchView.class);

        // An empty query and a one-letter query are both refused, and the screen stays on the
        // last-programme fragment.
        field.setQuery("", true);
        field.setQuery("k", true);
        AppTestSupport.waitForMainLooper(300);
        assertTrue(search.getCurrentFragment() instanceof SearchLastProgramFragment);
        String tooShort = search.getUpdatableString(R.string.search_error_too_short);
        // The refusal is shown as a crouton with the too-short text.
        assertTrue(AppTestSupport.visibleTexts(search).contains(tooShort));
        // the message goes away by itself (croutons are queued app-wide, one at a time)
        AppTestSupport.waitFor(() -> !AppTestSupport.visibleTexts(search).contains(tooShort));
        // Waits for the old message to go first, because croutons are shown one at a time, then
        // checks the empty-result message.
        field.setQuery("xyz", true);
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(search).contains(search.getUpdatableString(R.string.search_empty_result)));
        // A query with no matches builds no day pages at all.
        assertEquals(0, ((ViewPager) search.findViewById(R.id.pager)).getAdapter().getCount());
    }

    // ------------------------------------------------------------------------------------ helpers

    /** Opens the TV schedule and its search. */
    static SearchActivity openSearch(MainActivity activity) {
        // The search menu item is on the schedule screen, so the drawer is used only when another
        // screen is current.
        if (!(activity.getCurrentFragment() instanceof TVProgramFragment)) {
            openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        }
        // getNextStartedActivity returns the oldest unread intent, so earlier intents are cleared
        // first to make the read below return the search intent.
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        shadowOf(activity).clickMenuItem(R.id.menu_search);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the intent but does not launch it, so the activity is built and
        // taken through setup from that intent.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        AppTestSupport.waitForMainLooper(500);
        return search;
    }

    /**
     * Walks the tree depth first in child order and returns the first match, the root itself
     * included, or null if none.
     */
    static <T extends View> T viewOfType(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = viewOfType(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The calendar is a child dialog of the current fragment, tagged with its class name.
     */
    private static DialogFragment archiveCalendar(MainActivity activity) {
        String tag = ArchiveCalendarDialogFragment.class.getName();
        AppTestSupport.waitFor(() -> activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getCurrentFragment().getChildFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the day the given number of days from today in the calendar, turning its month first if needed. */
    static void clickDay(DialogFragment calendar, int offset) {
        // Offsets count from the moment of the call, so -7 means seven days before now.
        Date date = CalendarUtils.addDays(new Date(), offset);
        CustomCalendarView view = (CustomCalendarView) calendar.getDialog().findViewById(R.id.calendar);
        ViewGroup header = (ViewGroup) view.getChildAt(0);
        DayView day = dayView(view, date);
        // The day is missing when it falls in another month: on the 3rd, -7 lands in the previous
        // month. Header child 0 is tapped for a past day and child 2 for a future one. Only one
        // month is turned, so the offset must reach at most the adjacent month.
        if (day == null) {
            AppTestSupport.click(header.getChildAt(offset < 0 ? 0 : 2));
            day = dayView(view, date);
        }
        AppTestSupport.click(day);
    }

    private static DayView dayView(View view, Date date) {
        // Hidden day cells are skipped, so a date is found only where the calendar shows it.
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
        // Reads and consumes the next recorded intent; callers that must not pick up an older
        // intent clear the queue first.
        Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, so its views exist before the
        // wait.
        T started = Robolectric.buildActivity(type, intent).setup().get();
        AppTestSupport.waitForMainLooper(500);
        return started;
    }

    /** Opens the TV schedule from the drawer and taps the channel's row in the list shown. */
    private static DetailActivity openChannelDay(MainActivity activity, String channel) {
        openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        AbsListView list = (AbsListView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.list);
        // Waits until the channel's row is drawn, so the index taken below is valid.
        AppTestSupport.waitFor(() -> texts(list, R.id.txtChannelName).contains(channel));
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        list.performItemClick(null, texts(list, R.id.txtChannelName).indexOf(channel), 0);
        DetailActivity day = startedActivity(activity, DetailActivity.class);
        // The day pager gets its adapter only after loading, and later reads depend on it.
        AppTestSupport.waitFor(() -> ((ViewPager) day.findViewById(R.id.pager)).getAdapter() != null);
        return day;
    }

    /** Titles in the list of the day page shown. */
    private static List<String> dayTitles(ViewPager pager) {
        ListView list = (ListView) ViewPagerAdapter.findViewFrom(pager).findViewById(R.id.list);
        // Waits for at least one row, so an empty day would time out here.
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return texts(list, R.id.current_program_title);
    }

    static MainActivity startLoggedIn(String user, String password) {
        MainActivity activity = AppTestSupport.startMainActivity().get();
        AppTestSupport.login(activity, user, password);
        // The login completes asynchronously; polling the settings service makes sure it has
        // finished before screens that depend on it are opened.
        AppTestSupport.waitFor(() -> user.equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        // Lets the main looper run so the screens refreshed after login settle.
        AppTestSupport.waitForMainLooper(500);
        return activity;
    }

    static void openDrawerItem(MainActivity activity, int id) {
        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer_list);
        // The row position is the id's index in the drawer's id list, so the drawer's order
        // decides which row is tapped.
        drawer.performItemClick(null, AppTestSupport.drawerIds(activity).indexOf(id), 0);
        AppTestSupport.waitForMainLooper(1000);
    }

    /** Texts of the view with the given id in every row of the list, as the list's adapter draws them. */
    static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing no convertView makes the adapter inflate every row, off-screen ones too.
            // Asking for the last rows is what triggers the next page in search.
            View row = list.getAdapter().getView(i, null, list);
            // Rows without the view are skipped, so the result can be shorter than the adapter
            // count.
            if (row != null && row.findViewById(id) != null) {
                texts.add(((TextView) row.findViewById(id)).getText().toString());
            }
        }
        return texts;
    }

    private static List<String> names(long... channelIds) {
        List<String> names = new ArrayList<>();
        for (long id : channelIds) {
            // Reads each channel's name field from the guide, in the order the ids are given.
            names.add(TvGuide.channel(id).get("name").getAsString());
        }
        return names;
    }
}
