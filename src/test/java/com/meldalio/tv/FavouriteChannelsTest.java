/*
 * Robolectric tests of the favourite channel maps editor. setUp logs in as demo on MainActivity,
 * opens the settings fragment, taps its channels entry and builds FavouriteChannelsActivity from
 * the intent that tap started, leaving mMain, mController and mActivity for the tests. Each test
 * drives the spinner of maps, the selection and sort tabs and their dialogs. It then checks what
 * was saved by reading the map list straight from the server through standIn, which sends the
 * app's current x-token. restoreMaps runs after every test and resets each map whose order differs
 * from DEFAULT_ORDER, so one test's edits do not reach the next.
 */
package com.meldalio.tv;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.FavouriteChannelsActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.adapter.ChannelsDragDropAdapter;
import com.meldalio.tv.adapter.MainSpinnerAdapter;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.ChannelsItem;
import com.meldalio.tv.api.model.CustomChannelMap;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.MoreSettingsFragment;
import com.meldalio.tv.fragment.tv.ChannelSelectionFragment;
import com.meldalio.tv.fragment.tv.TVChannelsGroupFragment;
import com.meldalio.tv.fragment.tv.TvChannelsProgramFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourite channel maps of the user demo, edited from Settings; every map is put back to the default order after each test.
 */
@RunWith(RobolectricTestRunner.class)
public class FavouriteChannelsTest {

    /**
     * Order string of an untouched map. restoreMaps compares each server map's orderStr with it as
     * a whole string, so any reordering or dropped channel counts as a change.
     */
    private static final String DEFAULT_ORDER = "1,2,3,4,5,6";

    /**
     * Main screen after login. openDrawerItem and the favourite tab check return to it, while the
     * editor runs as a separate activity.
     */
    private MainActivity mMain;
    /**
     * Kept so a test can pause and stop the editor, the lifecycle step on which the editor saves
     * the edited map.
     */
    private ActivityController<FavouriteChannelsActivity> mController;
    private FavouriteChannelsActivity mActivity;

    @Before
    public void setUp() {
        mMain = AppTestSupport.startMainActivity().get();
        AppTestSupport.login(mMain, "demo", "demo1234");
        // Waiting until the settings service reports demo as the authenticated login keeps the
        // drawer and settings from being opened before the login has finished.
        AppTestSupport.waitFor(() -> "demo".equals(SL.get(AppSettingsService.class).getAuthenticatedLogin()));
        AppTestSupport.waitForMainLooper(500);
        // Drawer entries are addressed by id, not position; the wait that follows expects id 7 to
        // show MoreSettingsFragment.
        openDrawerItem(7);
        AppTestSupport.waitFor(() -> mMain.getCurrentFragment() instanceof MoreSettingsFragment);
        AppTestSupport.click(mMain.getCurrentFragment().getView().findViewById(R.id.channels));
        // The tap is only recorded by Robolectric as a start request. The editor is built here
        // from that same intent, and setup() takes it through create, start and resume.
        Intent intent = shadowOf(mMain.getApplication()).getNextStartedActivity();
        mController = Robolectric.buildActivity(FavouriteChannelsActivity.class, intent).setup();
        mActivity = mController.get();
        // spinner() returns null until the toolbar holds a Spinner, so both checks are needed
        // before the maps can be read.
        AppTestSupport.waitFor(() -> spinner() != null && spinner().getCount() > 0);
        AppTestSupport.waitForMainLooper(300);
    }

    @After
    public void restoreMaps() {
        // Runs after every test, even a failing one. The maps are read from the server, not from
        // the UI, since the editor may already be stopped.
        for (JsonElement map : standIn("television/listCustomChMaps").getAsJsonArray("data")) {
            if (!DEFAULT_ORDER.equals(map.getAsJsonObject().get("orderStr").getAsString())) {
                // Only maps that changed are reset, through toDefault=true; the parsed answer is
                // not looked at.
                standIn("television/saveCustomChMap?toDefault=true&id=" + map.getAsJsonObject().get("id").getAsString());
            }
        }
    }

    @Test
    public void selectedAndSortedChannelsAreSavedAndShownOnTheFavouriteTab() {
        // the spinner lists the maps of the user's phones and tablets, this device's among them, before the set-top box's
        assertEquals(4, mapNames().size());
        // Only the first three names are checked as a set, so their order among themselves is
        // free; the set-top box's map must come last.
        assertTrue(mapNames().subList(0, 3).containsAll(Arrays.asList("Tablet v obývačke", "Telefón Jana", thisDeviceMap().getName())));
        assertEquals("Set-top box", mapNames().get(3));
        // Picks the map whose isCurrentChannelMap is true, the one this device saves to.
        selectMap(CustomChannelMap::isCurrentChannelMap);

        // select tab: Archív Klasik leaves the list
        AppTestSupport.click(mActivity.findViewById(R.id.tabChannelSelection));
        View selection = fragment(ChannelSelectionFragment.class).getView();
        RecyclerView categories = (RecyclerView) selection.findViewById(R.id.category_list);
        // Clicking the first category fills the channel list below; row() then finds Archív Klasik
        // among the rows laid out.
        AppTestSupport.click(categories.getChildAt(0).findViewById(R.id.category_item));
        AppTestSupport.waitForMainLooper(200);
        View archive = row((RecyclerView) selection.findViewById(R.id.channels_list), "Archív Klasik");
        ((CompoundButton) archive.findViewById(R.id.channel_switch)).setChecked(false);

        // sort tab: Tatry TV moved from position 1 to 3, then the first row dragged onto the third
        AppTestSupport.click(mActivity.findViewById(R.id.tabSortChannels));
        RecyclerView sorted = sortList();
        // Tapping a row's position number opens a dialog whose tag ends in "-0".
        AppTestSupport.click(row(sorted, "Tatry TV").findViewById(R.id.tv_position));
        DialogFragment position = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("changePositionOfChannelDialog-0");
        ((EditText) position.getView().findViewById(R.id.et_new_position)).setText("3");
        // clickButton finds the button by its text, taken from getUpdatableString so it matches
        // what the dialog shows.
        AppTestSupport.clickButton(position.getView(), mActivity.getUpdatableString(R.string.ok));
        // The drag runs after the position change, so row 0 and row 2 refer to the already
        // reordered list.
        drag(sorted, 0, 2);
        // Five names, not six, because Archív Klasik was switched off on the selection tab.
        List<String> expected = Arrays.asList("Šport Plus", "Tatry TV", "Dunaj 2", "Detský kanál", "Kino Noir");
        // sortedNames reads all the adapter's items, not only the rows laid out.
        assertEquals(expected, sortedNames());

        // leaving the screen saves the map
        mController.pause().stop();
        // The editor saves when it stops; the wait polls the server until this device's map
        // carries the new order string.
        AppTestSupport.waitFor(() -> "3,1,2,5,6".equals(thisDeviceOrderOnServer()));

        openDrawerItem(1);
        // Drawer id 1 is expected to show the favourite page read by favouriteTabNames; waiting
        // for five entries lets that list load before the order is compared.
        AppTestSupport.waitFor(() -> favouriteTabNames().size() == 5);
        assertEquals(expected, favouriteTabNames());
    }

    @Test
    public void switchingMapsSavesTheEditedOneAndCopyAndResetChangeTheOther() {
        selectMap(CustomChannelMap::isCurrentChannelMap);
        AppTestSupport.click(mActivity.findViewById(R.id.tabSortChannels));
        // Moves Tatry TV to position 2 on this device's map without leaving the editor.
        AppTestSupport.click(row(sortList(), "Tatry TV").findViewById(R.id.tv_position));
        DialogFragment position = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("changePositionOfChannelDialog-0");
        ((EditText) position.getView().findViewById(R.id.et_new_position)).setText("2");
        AppTestSupport.clickButton(position.getView(), mActivity.getUpdatableString(R.string.ok));

        // another map chosen in the spinner: the edited map is saved, the other one shows its own order
        selectMap(map -> map.getName().equals("Tablet v obývačke"));
        // Choosing another map in the spinner is what saves the edited one. The other map then
        // shows its own order, with Tatry TV still first there.
        AppTestSupport.waitFor(() -> "2,1,3,4,5,6".equals(thisDeviceOrderOnServer()));
        assertEquals(Arrays.asList("Tatry TV", "Dunaj 2", "Šport Plus"), sortedNames().subList(0, 3));

        // the set-top box's map has no channel selection
        selectMap(map -> map.getIptvDevice() != null);
        // The map with an IPTV device is the set-top box's, and its selection tab is GONE.
        assertEquals(View.GONE, mActivity.findViewById(R.id.tabChannelSelection).getVisibility());

        // copied from this device's map; the set-top box is not offered to a phone's map
        selectMap(CustomChannelMap::isCurrentChannelMap);
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.tabChannelSelection).getVisibility());
        // clickMenuItem returns true only when the item exists and was handled.
        assertTrue(shadowOf(mActivity).clickMenuItem(R.id.menu_copy_channels));
        AppTestSupport.waitForMainLooper(300);
        DialogFragment copy = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("copyChannelDialog-0");
        Spinner targets = (Spinner) copy.getView().findViewById(R.id.new_device_spinner);
        // Two targets: of the four maps, the source map itself and the set-top box's are left out.
        assertEquals(2, targets.getCount());
        // Selects the tablet's map by name, so the test does not depend on the order of targets in
        // the dialog.
        for (int i = 0; i < targets.getCount(); i++) {
            if (((CustomChannelMap) targets.getItemAtPosition(i)).getName().equals("Tablet v obývačke")) {
                targets.setSelection(i);
            }
        }
        AppTestSupport.clickButton(copy.getView(), mActivity.getUpdatableString(R.string.copy_channel_dialog_positive_btn));
        // The tablet's map must now hold exactly the order this device's map was saved with.
        AppTestSupport.waitFor(() -> "2,1,3,4,5,6".equals(orderOnServer("Tablet v obývačke")));
        selectMap(map -> map.getName().equals("Tablet v obývačke"));
        assertEquals(Arrays.asList("Dunaj 2", "Tatry TV", "Šport Plus"), sortedNames().subList(0, 3));

        // reset to default after confirming
        assertTrue(shadowOf(mActivity).clickMenuItem(R.id.menu_reset_default));
        AppTestSupport.waitForMainLooper(300);
        // dialogWindowOf takes the first dialog fragment that has a view, here the reset
        // confirmation.
        AppTestSupport.clickButton(dialogWindowOf(mActivity), mActivity.getUpdatableString(R.string.original_settings_dialog_btn_ok));
        AppTestSupport.waitFor(() -> DEFAULT_ORDER.equals(orderOnServer("Tablet v obývačke")));
        // The list reloads after the server has reset, so the UI is awaited on its own.
        AppTestSupport.waitFor(() -> sortedNames().get(0).equals("Tatry TV"));
        assertEquals(Arrays.asList("Tatry TV", "Dunaj 2", "Šport Plus"), sortedNames().subList(0, 3));
        // Resetting the tablet's map leaves this device's saved order untouched.
        assertEquals("2,1,3,4,5,6", thisDeviceOrderOnServer());
    }

    @Test
    public void channelSearchOnBothTabsIgnoresCaseAndAccents() {
        AppTestSupport.click(mActivity.findViewById(R.id.tabChannelSelection));
        View selection = fragment(ChannelSelectionFragment.class).getView();
        ((EditText) selection.findViewById(R.id.et_search_channel)).setText("ŠPORT");
        AppTestSupport.waitForMainLooper(300);
        // Upper case with an accent must still match the mixed-case name, and only the matching
        // row stays laid out.
        assertEquals(Arrays.asList("Šport Plus"), titles((RecyclerView) selection.findViewById(R.id.channels_list)));

        AppTestSupport.click(mActivity.findViewById(R.id.tabSortChannels));
        View sort = fragment(TVChannelsGroupFragment.class).getView();
        ((EditText) sort.findViewById(R.id.et_search_channel)).setText("detsky");
        AppTestSupport.waitForMainLooper(300);
        assertEquals(Arrays.asList("Detský kanál"), titles(sortList()));
    }

    /**
     * Reads the title TextView of each child the RecyclerView has laid out; rows out of view are
     * not included.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private void openDrawerItem(int id) {
        ListView drawer = (ListView) mMain.findViewById(R.id.left_drawer_list);
        // indexOf turns the entry id into its drawer position, giving -1 if the id is absent. The
        // 600 ms wait lets the new fragment appear.
        drawer.performItemClick(null, AppTestSupport.drawerIds(mMain).indexOf(id), 0);
        AppTestSupport.waitForMainLooper(600);
    }

    /**
     * Returns the first Spinner among the toolbar's direct children, or null before the activity
     * has added one.
     */
    private Spinner spinner() {
        ViewGroup toolbar = mActivity.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) {
                return (Spinner) toolbar.getChildAt(i);
            }
        }
        return null;
    }

    private List<CustomChannelMap> maps() {
        List<CustomChannelMap> maps = new ArrayList<>();
        for (int i = 0; i < spinner().getCount(); i++) {
            // Each spinner item is a MainSpinnerAdapter.Triplet whose object field holds the
            // CustomChannelMap; the list keeps spinner order.
            maps.add((CustomChannelMap) ((MainSpinnerAdapter.Triplet<?, ?, ?>) spinner().getItemAtPosition(i)).object);
        }
        return maps;
    }

    private List<String> mapNames() {
        List<String> names = new ArrayList<>();
        maps().forEach(map -> names.add(map.getName()));
        return names;
    }

    private CustomChannelMap thisDeviceMap() {
        // get() throws NoSuchElementException when no map is marked as this device's.
        return maps().stream().filter(CustomChannelMap::isCurrentChannelMap).findFirst().get();
    }

    /**
     * setSelection is called for every match, so if several match, the last one ends up selected;
     * with none, nothing changes. The 300 ms wait lets the editor react.
     */
    private void selectMap(Predicate<CustomChannelMap> which) {
        List<CustomChannelMap> maps = maps();
        for (int i = 0; i < maps.size(); i++) {
            if (which.test(maps.get(i))) {
                spinner().setSelection(i);
            }
        }
        AppTestSupport.waitForMainLooper(300);
    }

    /**
     * Returns the first attached fragment that is an instance of the type, so a subclass also
     * matches; fails the test with an AssertionError when none is found.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : mActivity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private RecyclerView sortList() {
        // The sort tab's list lives in TVChannelsGroupFragment; fragment() throws if that tab has
        // not been created.
        return (RecyclerView) fragment(TVChannelsGroupFragment.class).getView().findViewById(R.id.channels_list);
    }

    private List<String> sortedNames() {
        List<String> names = new ArrayList<>();
        for (ChannelsBrief channel : ((ChannelsDragDropAdapter) sortList().getAdapter()).getItems()) {
            names.add(channel.getName());
        }
        return names;
    }

    private static View row(RecyclerView list, String channelName) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // contentEquals compares a styled CharSequence by its characters; an AssertionError
            // follows if no laid-out row has the name.
            if (channelName.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + channelName);
    }

    /** Touches the drag handle of a row and moves the drag shadow over another row, as the platform reports it. */
    private static void drag(RecyclerView list, int from, int to) {
        long now = SystemClock.uptimeMillis();
        // The down event on the row's drag handle, at (5,5), is what starts the drag.
        list.getChildAt(from).findViewById(R.id.drag).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppTestSupport.waitForMainLooper(200);
        View target = list.getChildAt(to);
        // The drop point is the vertical middle of the target row, in list coordinates, so the
        // drop lands on that row.
        float y = target.getTop() + target.getHeight() / 2f;
        // Sends the four drag events in platform order, each followed by 100 ms of main looper.
        // The last obtain argument, the drop result, is true only for ACTION_DROP.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
            // DragEvent.obtain is called through ReflectionHelpers with its full parameter list, x
            // fixed at 10 and no clip data or local state.
            list.dispatchDragEvent(ReflectionHelpers.callStaticMethod(DragEvent.class, "obtain",
                    ClassParameter.from(int.class, action), ClassParameter.from(float.class, 10f), ClassParameter.from(float.class, y),
                    ClassParameter.from(float.class, 0f), ClassParameter.from(float.class, 0f), ClassParameter.from(int.class, 0),
                    ClassParameter.from(Object.class, null), ClassParameter.from(android.content.ClipDescription.class, null),
                    ClassParameter.from(android.content.ClipData.class, null), ClassParameter.from(android.view.SurfaceControl.class, null),
                    ClassParameter.from(com.android.internal.view.IDragAndDropPermissions.class, null),
                    ClassParameter.from(boolean.class, action == DragEvent.ACTION_DROP)));
            AppTestSupport.waitForMainLooper(100);
        }
    }

    /** Channel names of the favourite page of the TV schedule's channel list. */
    private List<String> favouriteTabNames() {
        List<String> names = new ArrayList<>();
        // Walks two levels of child fragment managers: the current fragment's roots, then each
        // root's pages.
        for (Fragment root : mMain.getCurrentFragment().getChildFragmentManager().getFragments()) {
            for (Fragment page : root.getChildFragmentManager().getFragments()) {
                // Only a page showing a view and created with the FAVORITE list type counts.
                if (page instanceof TvChannelsProgramFragment && page.getView() != null
                        && ListTypeEnum.FAVORITE.equals(page.getArguments().getSerializable("ARG_STRING_CHANNEL_TYPE"))) {
                    ListView list = (ListView) page.getView().findViewById(R.id.list);
                    for (int i = 0; i < list.getCount(); i++) {
                        // Entries that are not ChannelsItem are skipped, so only channel rows give
                        // names.
                        if (list.getItemAtPosition(i) instanceof ChannelsItem) {
                            names.add(((ChannelsItem) list.getItemAtPosition(i)).getChannel().getName());
                        }
                    }
                }
            }
        }
        return names;
    }

    private String thisDeviceOrderOnServer() {
        // This device's map is the one whose ottDevice.dsid equals the ConfigService device id;
        // maps without an ottDevice are skipped. A null result keeps waitFor polling.
        String dsid = SL.get(ConfigService.class).getDeviceID();
        for (JsonElement map : standIn("television/listCustomChMaps").getAsJsonArray("data")) {
            JsonObject device = map.getAsJsonObject().getAsJsonObject("ottDevice");
            if (device != null && dsid.equals(device.get("dsid").getAsString())) {
                return map.getAsJsonObject().get("orderStr").getAsString();
            }
        }
        return null;
    }

    private String orderOnServer(String mapName) {
        for (JsonElement map : standIn("television/listCustomChMaps").getAsJsonArray("data")) {
            // Exact name match; null when no map has that name.
            if (mapName.equals(map.getAsJsonObject().get("name").getAsString())) {
                return map.getAsJsonObject().get("orderStr").getAsString();
            }
        }
        return null;
    }

    /** The stand-in's answer to a GET in the app's session. */
    private static JsonObject standIn(String pathAndQuery) {
        try {
            // The path and query are appended as-is to the server's base URL. The x-token header
            // makes the server answer for the app's current session.
            HttpURLConnection connection = (HttpURLConnection) new URL(AppTestSupport.server().baseUrl() + pathAndQuery).openConnection();
            connection.setRequestProperty("x-token", AppTestSupport.currentXToken());
            // The body is read as UTF-8 and must be a JSON object; try-with-resources closes the
            // reader and with it the stream.
            try (InputStreamReader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonObject();
            }
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so callers, including lambdas passed to
            // waitFor, need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static View dialogWindowOf(FavouriteChannelsActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Dialogs without a view yet are skipped.
            if (fragment instanceof DialogFragment && fragment.getView() != null) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no dialog");
    }
}
