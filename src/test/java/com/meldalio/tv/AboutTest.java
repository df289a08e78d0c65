/*
 * Robolectric tests of the two ways to reach the about pages. The first goes through the
 * navigation drawer, which shows the two configured pages as tabs of web views. The second goes
 * through the home screen's options menu, which starts a separate activity with one web view. Each
 * test drives the UI, checks the URLs the shadowed web views last loaded, and then fetches those
 * URLs to check the served HTML.
 */
package com.meldalio.tv;

import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.about.AboutFragment;
import com.meldalio.tv.about.AboutWebFragment;
import com.meldalio.tv.activity.AboutActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    private MainActivity mActivity;
    private AppSettingsService mSettings;

    @Before
    public void setUp() {
        mActivity = AppTestSupport.startMainActivity().get();
        // This is the instance the running app itself got from the locator, so the test reads the
        // same addresses the screens use.
        mSettings = SL.get(AppSettingsService.class);
        // the page addresses come with the config
        AppTestSupport.waitFor(() -> mSettings.getAboutFirst() != null);
    }

    @Test
    public void drawerAboutShowsTheConfigsPagesInTabs() {
        ListView drawer = (ListView) mActivity.findViewById(R.id.left_drawer_list);
        // performItemClick takes a list position, so the drawer id 9 is first turned into its
        // index in the drawer's id list.
        drawer.performItemClick(null, AppTestSupport.drawerIds(mActivity).indexOf(9), 0);
        AppTestSupport.waitFor(() -> mActivity.getCurrentFragment() instanceof AboutFragment);
        // Extra looper time lets the child pages create their views, which the loop below reads.
        AppTestSupport.waitForMainLooper(500);
        assertTrue(AppTestSupport.visibleTexts(mActivity).containsAll(
                Arrays.asList(mActivity.getString(R.string.about_page_one), mActivity.getString(R.string.about_page_two))));

        // A set ignores which tab loaded which address, so only the pair of URLs is compared.
        Set<String> loaded = new HashSet<>();
        for (Fragment page : mActivity.getCurrentFragment().getChildFragmentManager().getFragments()) {
            if (page instanceof AboutWebFragment) {
                loaded.add(shadowOf((WebView) page.getView().findViewById(R.id.webview)).getLastLoadedUrl());
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(mSettings.getAboutFirst(), mSettings.getAboutSecond())), loaded);
        assertTrue(page(mSettings.getAboutFirst()).contains("<h1>About Meldalio TV</h1>"));
        assertTrue(page(mSettings.getAboutSecond()).contains("<h1>Features</h1>"));
    }

    @Test
    public void homeMenuAboutOpensTheServersAboutPage() {
        AppTestSupport.waitFor(() -> mActivity.getCurrentFragment() instanceof DiscoverFragment);
        assertTrue(shadowOf(mActivity).getOptionsMenu().findItem(R.id.menu_about).isVisible());
        shadowOf(mActivity).clickMenuItem(R.id.menu_about);
        AboutActivity about = SettingsScreens.started(mActivity, AboutActivity.class);

        String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
        // This page's address comes from the test server's base URL, not from the configured about
        // addresses.
        assertEquals(AppTestSupport.server().baseUrl() + "about.html", url);
        assertTrue(page(url).contains("<h1>Meldalio TV</h1>"));
    }

    /** The page as the stand-in serves it. */
    private static String page(String url) {
        // Any IO failure is rethrown unchecked so that the calling test fails.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
