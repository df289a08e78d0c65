/*
 * Tablet-landscape Robolectric tests of the TV schedule grid with its detail pane beside it. They
 * reach the grid from the drawer, from search, from a deep-link intent and from the archive
 * calendar. Expected channel names, titles and start times are computed with TvGuide from the same
 * data file the server uses. The helpers read the grid two ways: through its adapter, to get the
 * whole day, and through its laid-out children, to see what is on screen now. drawFrames is called
 * between an action and a check on screen so the grid's layout catches up first.
 */
package com.meldalio.tv;

import android.content.Intent;
import android.graphics.Canvas;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.activity.SearchActivity;
import com.meldalio.tv.fragment.tv.SearchResultRootFragment;
import com.meldalio.tv.adapter.MainSpinnerAdapter;
import com.meldalio.tv.archive.ArchiveCalendarDialogFragment;
import com.meldalio.tv.fragment.tv.EpgGridFragment;
import com.meldalio.tv.fragment.tv.TVDetailFragment;
import com.meldalio.tv.player.PlayerFragment;
import com.meldalio.tv.view.ProgramGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import eu.inmite.android.fw.utils.DateTimeUtils;
import eu.inmite.android.fw.view.scrollgrid.ScrollGrid;
import eu.inmite.android.fw.view.scrollgrid.ScrollGridAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw600dp-land")
public class TabletTvTest {

    @Test
    public void epgGridShowsChannelsByTimeAcrossDaysAndGroupsAndOpensTheDetailPane() {
        // LiveTvTest.startLoggedIn gives an activity already logged in as demo, so the grid's
        // groups and days are those of that account.
        MainActivity activity = LiveTvTest.startLoggedIn("demo", "demo1234");
        LiveTvTest.openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        EpgGridFragment epg = (EpgGridFragment) activity.getCurrentFragment();
        ScrollGrid grid = (ScrollGrid) epg.getView().findViewById(R.id.grid);

        // the first group is the live channels, the last all of them
        assertGridShows(grid, 0, 1, 2, 3, 5, 6);
        // Passing false selects the group spinner that sits straight in the toolbar; the day
        // spinner is a different one.
        Spinner groups = spinner(activity, false);
        assertEquals(activity.getString(R.string.tv_schedule_magio), label(groups, 0));
        assertEquals(activity.getString(R.string.tv_schedule_favourite), label(groups, 1));
        assertEquals(activity.getString(R.string.tv_schedule_all), label(groups, 2));
        // Index 2 is the "all" group, which adds channel 4, the channel missing from the live
        // group above.
        groups.setSelection(2);
        assertGridShows(grid, 0, 1, 2, 3, 4, 5, 6);

        // the jump buttons bring the programmes of 7:00, 20:00 and now on the first channel into view
        long day = TvGuide.tvDay(0);
        // tvDay(0) is 05:00, so adding 2 hours gives 07:00 and adding 15 hours gives 20:00, the
        // targets of the morning and evening buttons.
        assertJumpShows(grid, activity.findViewById(R.id.morning), TvGuide.playing(1, day + 2 * 60 * TvGuide.MINUTE));
        assertJumpShows(grid, activity.findViewById(R.id.evening), TvGuide.playing(1, day + 15 * 60 * TvGuide.MINUTE));
        assertJumpShows(grid, activity.findViewById(R.id.now), TvGuide.playing(1, System.currentTimeMillis()));

        // tapping the programme on now opens it in the detail pane, whose play button starts the player there
        TvGuide.Programme now = TvGuide.playing(1, System.currentTimeMillis());
        // Cells are matched by their shown start time against the programme playing now on channel
        // 1. If no cell matches, nothing is clicked and the wait below fails.
        for (ProgramGridView cell : firstRowCells(grid)) {
            if (((TextView) cell.findViewById(R.id.ProgramTime)).getText().toString().equals(DateTimeUtils.formatTime(activity, now.start))) {
                AppTestSupport.click(cell);
            }
        }
        AppTestSupport.waitFor(() -> epg.getChildFragmentManager().findFragmentById(R.id.detail_root_container) instanceof TVDetailFragment);
        Fragment detail = epg.getChildFragmentManager().findFragmentById(R.id.detail_root_container);
        AppTestSupport.waitFor(() -> now.title().equals(((TextView) detail.getView().findViewById(R.id.name)).getText().toString()));
        // Frames are drawn so the pane's layout settles before isDetailOpened is read.
        drawFrames(epg.getView());
        assertTrue(epg.isDetailOpened());
        assertEquals(TvGuide.channel(1).get("name").getAsString(), ((TextView) detail.getView().findViewById(R.id.channel)).getText().toString());
        AppTestSupport.click(detail.getView().findViewById(R.id.btnStart));
        // The play button puts a PlayerFragment into the detail fragment's own image panel, not
        // into the activity's container.
        assertTrue(detail.getChildFragmentManager().findFragmentById(R.id.imagePanel) instanceof PlayerFragment);

        Spinner days = spinner(activity, true);
        // The day spinner offers 20 programme days.
        assertEquals(20, days.getCount());
        days.setSelection(days.getSelectedItemPosition() + 1);
        // The next day is shown for every channel, because the "all" group picked earlier stays
        // selected.
        assertGridShows(grid, 1, 1, 2, 3, 4, 5, 6);
        drawFrames(epg.getView());
        // Changing the day closes the detail pane.
        assertFalse(epg.isDetailOpened());
    }

    @Test
    public void lockedProgrammeInTheDetailPaneAsksTheParentalPin() {
        MainActivity activity = LiveTvTest.startLoggedIn("rodina", "rodina2024");
        LiveTvTest.openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        EpgGridFragment epg = (EpgGridFragment) activity.getCurrentFragment();
        ScrollGrid grid = (ScrollGrid) epg.getView().findViewById(R.id.grid);
        // The rows must be loaded before drawing, otherwise no cells exist to search.
        AppTestSupport.waitFor(() -> grid.getAdatper().getRowsCount(0) > 0);
        drawFrames(grid);
        // the last row is Kino Noir, all of whose programmes are rated over rodina's limit of 12
        ProgramGridView cell = null;
        // The cell with the greatest top is taken, which is a cell of the lowest row laid out on
        // screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof ProgramGridView && (cell == null || child.getTop() > cell.getTop())) {
                cell = (ProgramGridView) child;
            }
        }
        // A locked cell shows the parental-protection label instead of its title.
        assertEquals(activity.getUpdatableString(R.string.parental_protected), ((TextView) cell.findViewById(R.id.ProgramName)).getText().toString());
        AppTestSupport.click(cell);
        // The PIN dialog lives in the grid fragment's child manager under the tag
        // "passwordDialog-0", not in the activity's manager.
        AppTestSupport.waitFor(() -> epg.getChildFragmentManager().findFragmentByTag("passwordDialog-0") != null);
        Fragment detail = epg.getChildFragmentManager().findFragmentById(R.id.detail_root_container);
        DialogFragment pin = (DialogFragment) epg.getChildFragmentManager().findFragmentByTag("passwordDialog-0");
        // The detail pane stays invisible until the PIN is accepted.
        assertEquals(View.INVISIBLE, detail.getView().getVisibility());

        ((EditText) pin.getDialog().findViewById(R.id.password1)).setText("0000");
        // "0000" is refused: the dialog stays and the pane stays hidden.
        AppTestSupport.clickButton(pin.getDialog().getWindow().getDecorView(), activity.getUpdatableString(R.string.ok));
        assertTrue(pin.isAdded());
        assertEquals(View.INVISIBLE, detail.getView().getVisibility());
        ((EditText) pin.getDialog().findViewById(R.id.password1)).setText("4321");
        AppTestSupport.clickButton(pin.getDialog().getWindow().getDecorView(), activity.getUpdatableString(R.string.ok));
        // "4321" is taken, so the dialog goes and the pane is shown.
        assertFalse(pin.isAdded());
        assertEquals(View.VISIBLE, detail.getView().getVisibility());
        // The test does not fix which programme was under the cell, so any title of channel 6 in
        // today's programme day is accepted.
        AppTestSupport.waitFor(() -> TvGuide.titles(6, TvGuide.tvDay(0), TvGuide.tvDay(1))
                .contains(((TextView) detail.getView().findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void searchFromTheGridShowsTheFirstMatchInTheDetailPane() {
        // No login here, so search works for a logged-out user.
        MainActivity activity = AppTestSupport.startMainActivity().get();
        LiveTvTest.openDrawerItem(activity, MainActivity.MENU_ITEM_ACTUAL_PROGRAM);
        SearchActivity search = LiveTvTest.openSearch(activity);
        // Passing true also submits the query, which opens the results in SearchActivity.
        LiveTvTest.viewOfType(search.getWindow().getDecorView(), SearchView.class).setQuery("ka", true);
        AppTestSupport.waitFor(() -> search.getCurrentFragment() instanceof SearchResultRootFragment);
        Fragment root = search.getCurrentFragment();
        AppTestSupport.waitFor(() -> root.getChildFragmentManager().findFragmentById(R.id.detail) != null);

        // The query is lower-case without accents because TvGuide.matches compares it against
        // titles folded that way. The first match is the earliest-starting one today.
        String first = TvGuide.matches("ka", new Date()).get(0).title();
        ViewPager pages = (ViewPager) root.getChildFragmentManager().findFragmentById(R.id.detail).getView().findViewById(R.id.viewPager);
        AppTestSupport.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 0);
        // instantiateItem returns the fragment behind the current page, whose view holds the shown
        // programme.
        View page = ((Fragment) pages.getAdapter().instantiateItem(pages, pages.getCurrentItem())).getView();
        AppTestSupport.waitFor(() -> first.equals(((TextView) page.findViewById(R.id.name)).getText().toString()));
    }

    @Test
    public void deepLinkedProgrammeOpensInTheDetailPaneBesideTheGrid() {
        // One MainActivity goes through its whole life first, so the one built from the link below
        // is a second launch.
        AppTestSupport.startMainActivity().pause().stop().destroy();
        // a programme id of the stand-in is the channel id times 100,000,000 plus the start in epoch minutes
        TvGuide.Programme programme = TvGuide.playing(2, TvGuide.tvDay(0) + 12 * 60 * TvGuide.MINUTE);
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("entityId", 2 * 100_000_000L + programme.start / TvGuide.MINUTE).putExtra("channelId", 2L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, link).setup().get();
        // The link alone opens the grid; no drawer item is clicked.
        AppTestSupport.waitFor(() -> activity.getCurrentFragment() instanceof EpgGridFragment);
        EpgGridFragment epg = (EpgGridFragment) activity.getCurrentFragment();

        AppTestSupport.waitFor(() -> epg.getChildFragmentManager().findFragmentById(R.id.detail_root_container) != null);
        View detail = epg.getChildFragmentManager().findFragmentById(R.id.detail_root_container).getView();
        AppTestSupport.waitFor(() -> programme.title().equals(((TextView) detail.findViewById(R.id.name)).getText().toString()));
        assertEquals("Dunaj 2", ((TextView) detail.findViewById(R.id.channel)).getText().toString());
    }

    @Test
    public void archiveGridShowsTheArchiveChannelsOnTheDayPickedInTheCalendar() {
        MainActivity activity = LiveTvTest.startLoggedIn("demo", "demo1234");
        LiveTvTest.openDrawerItem(activity, MainActivity.MENU_ITEM_ARCHIVE);
        EpgGridFragment epg = (EpgGridFragment) activity.getCurrentFragment();
        String tag = ArchiveCalendarDialogFragment.class.getName();
        // Entering the archive opens its calendar dialog by itself, under the dialog class's name
        // as tag.
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        DialogFragment calendar = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);

        LiveTvTest.clickDay(calendar, -3);
        AppTestSupport.clickButton(calendar.getDialog().getWindow().getDecorView(), activity.getString(R.string.archive_calendar_positive));

        Spinner days = spinner(activity, true);
        // There are 8 entries, and three days back lands at position 4. With one entry per day in
        // rising order, today is the last entry, at position 7.
        assertEquals(8, days.getCount());
        assertEquals(4, days.getSelectedItemPosition());
        // Only the archive channels are listed, on the day three back.
        assertGridShows((ScrollGrid) epg.getView().findViewById(R.id.grid), -3, 1, 2, 4, 5);
    }

    // ------------------------------------------------------------------------------------ helpers


    /** Channel names down the grid and, in each row, the titles of the programme day with the given offset. */
    private static void assertGridShows(ScrollGrid grid, int dayOffset, long... channelIds) {
        // getAdatper is the grid's own method, spelled that way.
        ScrollGridAdapter adapter = grid.getAdatper();
        // The wait ends once exactly the expected number of rows is loaded and there is at least
        // one column. Calls before loading would compare empty rows.
        AppTestSupport.waitFor(() -> adapter.getRowsCount(0) == channelIds.length && adapter.getColumnsCount(0) > 0);
        for (int y = 0; y < channelIds.length; y++) {
            // Integer.MIN_VALUE as the x position asks for the row's header cell.
            View header = adapter.getHeaderView(adapter.getHeaderCellInfo(Integer.MIN_VALUE, y), null, grid);
            assertEquals(TvGuide.channel(channelIds[y]).get("name").getAsString(),
                    ((TextView) header.findViewById(R.id.txtChannelName)).getText().toString());
            List<String> titles = new ArrayList<>();
            // Columns are walked until getCellInfo returns null. Views are built with no recycled
            // view, so the whole day is checked, not only what is on screen.
            for (int x = 0; adapter.getCellInfo(x, y) != null; x++) {
                View cell = adapter.getCellView(adapter.getCellInfo(x, y), null, grid);
                titles.add(((TextView) cell.findViewById(R.id.ProgramName)).getText().toString());
            }
            // The window runs from 05:00 to 05:00 the next day, and TvGuide also counts programmes
            // that overlap either edge.
            assertEquals(TvGuide.titles(channelIds[y], TvGuide.tvDay(dayOffset), TvGuide.tvDay(dayOffset + 1)), titles);
        }
    }

    /** Draws the view frame by frame, as the screen does while it scrolls. */
    private static void drawFrames(View view) {
        // Ten draws with 100 ms of main-looper time each give the grid about a second to settle.
        for (int i = 0; i < 10; i++) {
            view.draw(new Canvas());
            AppTestSupport.waitForMainLooper(100);
        }
    }

    /**
     * Clicks a jump button, then checks that the programme's start time is among the first row's
     * cells now laid out.
     */
    private static void assertJumpShows(ScrollGrid grid, View button, TvGuide.Programme programme) {
        AppTestSupport.click(button);
        drawFrames(grid);
        List<String> starts = new ArrayList<>();
        for (ProgramGridView cell : firstRowCells(grid)) {
            starts.add(((TextView) cell.findViewById(R.id.ProgramTime)).getText().toString());
        }
        // The list of start times seen is the failure message, so a miss shows what was on screen.
        assertTrue(starts.toString(), starts.contains(DateTimeUtils.formatTime(grid.getContext(), programme.start)));
    }

    /** Cells of the first channel laid out in the grid now, left to right. */
    private static List<ProgramGridView> firstRowCells(ScrollGrid grid) {
        // There are two passes: the first finds the smallest top among program cells, and the
        // second keeps cells at exactly that top. With no cells, top stays MAX_VALUE and the list
        // is empty.
        List<ProgramGridView> cells = new ArrayList<>();
        int top = Integer.MAX_VALUE;
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof ProgramGridView) {
                top = Math.min(top, grid.getChildAt(i).getTop());
            }
        }
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i) instanceof ProgramGridView && grid.getChildAt(i).getTop() == top) {
                cells.add((ProgramGridView) grid.getChildAt(i));
            }
        }
        // Sorting by left puts the cells in time order across the row.
        cells.sort((a, b) -> a.getLeft() - b.getLeft());
        return cells;
    }

    private static String label(Spinner spinner, int position) {
        // Each spinner item is a MainSpinnerAdapter.Triplet, and its first element is the text
        // shown.
        return ((MainSpinnerAdapter.Triplet<?, ?, ?>) spinner.getItemAtPosition(position)).first.toString();
    }

    /** The day spinner of the options menu, or the group spinner beside it in the toolbar. */
    private static Spinner spinner(MainActivity activity, boolean days) {
        // Toolbar children are scanned in order, and the first that fits wins. An AssertionError
        // is thrown when neither kind is found.
        ViewGroup toolbar = activity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            // The day spinner is found by id inside a toolbar child, while the group spinner is
            // itself a direct child.
            if (days && child.findViewById(R.id.spinner) instanceof Spinner) {
                return (Spinner) child.findViewById(R.id.spinner);
            } else if (!days && child instanceof Spinner) {
                return (Spinner) child;
            }
        }
        throw new AssertionError("no spinner");
    }
}
