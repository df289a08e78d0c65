package com.meldalio.tv;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityOpensHomeWithDrawerItemsAfterSessionInit() {
        MainActivity activity = AppTestSupport.startMainActivity().get();

        AppTestSupport.waitFor(() -> SL.get(AppSettingsService.class).getAccessToken() != null);
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.root_container) != null);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(home instanceof DiscoverFragment);

        ListView drawer = (ListView) activity.findViewById(R.id.left_drawer_list);
        // logged out: Home, separator, TV schedule, separator, Order, About, More settings
        assertEquals(7, drawer.getAdapter().getCount());
        assertTrue(AppTestSupport.visibleTexts(activity).contains(activity.getString(R.string.title_home)));
        assertNotNull(SL.get(AppSettingsService.class).getAccessToken().getPretoken());
    }
}
