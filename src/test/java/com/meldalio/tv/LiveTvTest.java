package com.meldalio.tv;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.adapter.ViewPagerAdapter;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.tv.TVProgramFragment;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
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

    // ------------------------------------------------------------------------------------ helpers

    /** Opens the TV schedule from the drawer and taps the channel's row in the list shown. */
    private static DetailActivity openChannelDay(MainActivity activity, String channel) {
        openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        AbsListView list = (AbsListView) ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView().findViewById(R.id.list);
        AppTestSupport.waitFor(() -> texts(list, R.id.txtChannelName).contains(channel));
        shadowOf(activity.getApplication()).clearNextStartedActivities();
        list.performItemClick(null, texts(list, R.id.txtChannelName).indexOf(channel), 0);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        DetailActivity day = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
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
