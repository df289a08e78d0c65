package com.meldalio.tv;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.adapter.LeftDrawerAdapter;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            ids.add(((LeftDrawerAdapter.Item) drawer.getItemAtPosition(i)).id);
        }
        assertEquals(Arrays.asList(10, 0, 1, 0, 8, 9, 7), ids);
        assertNotNull(SL.get(AppSettingsService.class).getAccessToken().getPretoken());
    }
}
