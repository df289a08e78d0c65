/*
 * Robolectric tests of start-up and of request parameters against the test server. The first waits
 * for session init to store an access token, then checks that home is DiscoverFragment and that
 * the drawer holds the logged-out item ids. The second sends two ChannelsBriefRequests that differ
 * only in list type, one after the other. It checks that each gets its own answer.
 */
package com.meldalio.tv;

import android.support.v4.app.Fragment;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.fragment.vod.DiscoverFragment;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.response.ChannelsBriefResponse;
import com.meldalio.tv.api.request.tv.ChannelsBriefRequest;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import eu.inloop.android.util.SL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void mainActivityOpensHomeWithDrawerItemsAfterSessionInit() {
        MainActivity activity = AppTestSupport.startMainActivity().get();

        // Session init runs in the background, so the token is awaited before the fragment
        // container is looked at.
        AppTestSupport.waitFor(() -> SL.get(AppSettingsService.class).getAccessToken() != null);
        AppTestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.root_container) != null);
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.root_container);
        assertTrue(home instanceof DiscoverFragment);

        // logged out: Home, separator, TV schedule, separator, Order, About, More settings
        assertEquals(Arrays.asList(10, 0, 1, 0, 8, 9, 7), AppTestSupport.drawerIds(activity));
        // Before any login the stored token already carries a pretoken.
        assertNotNull(SL.get(AppSettingsService.class).getAccessToken().getPretoken());
    }

    @Test
    public void requestParametersReachTheQueryAndKeepCachedAnswersApart() {
        // Only the server address is set up, and no activity is started, so the requests below go
        // straight through ApiService.
        AppTestSupport.pointAppAtServer();
        AtomicReference<ChannelsBriefResponse> all = new AtomicReference<>();
        AtomicReference<ChannelsBriefResponse> live = new AtomicReference<>();
        SL.get(ApiService.class).callApi(new ChannelsBriefRequest(ListTypeEnum.ALL, AppTestSupport.listener(all)));
        AppTestSupport.waitFor(() -> all.get() != null);
        // The LIVE request is sent only after the ALL answer has arrived. An answer cached for the
        // same path without its query would come back here instead.
        SL.get(ApiService.class).callApi(new ChannelsBriefRequest(ListTypeEnum.LIVE, AppTestSupport.listener(live)));
        AppTestSupport.waitFor(() -> live.get() != null);

        for (ChannelsBrief channel : live.get().getItems()) {
            assertTrue(channel.isHasLive());
        }
        // Every live item has live, and there are strictly fewer of them. Getting the cached ALL
        // list back would fail this check.
        assertTrue(live.get().getItems().size() < all.get().getItems().size());
    }
}
