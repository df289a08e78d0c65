/*
 * Live TV player screen. callLive packs a channel, an EPG period, a flag and a string into the
 * Intent, and onCreatePane supplies a PlayerFragment. Through the IRecordable contract it also
 * records programmes by sending an AddRecordingRequest via ApiService. When the response arrives
 * it drops the cached detail for that EPG entry and channel before reporting the result. The Menu
 * key is swallowed here, and all other keys follow the base handling.
 */
package com.meldalio.tv.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.meldalio.tv.activity.TutorialActivity;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.RecordingsResponse;
import com.meldalio.tv.api.request.common.DetailRequest;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;
import com.meldalio.tv.fragment.IRecordable;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;

public class PlayerActivity extends AbstractPlayerActivity implements IRecordable {

    /**
     * These extra keys must match whatever reads them from this Intent. Note that the string
     * argument is stored under "recordingId".
     */
    public static void callLive(Context context, long channelId, long epgPeriodId, String audiosHash, boolean displayRecords) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("channelId", channelId);
        intent.putExtra("epgId", epgPeriodId);
        intent.putExtra("displayRecordings", displayRecords);
        intent.putExtra("recordingId", audiosHash);
        context.startActivity(intent);
    }

    public static void callLive(Context context, long channelId, boolean displayRecords) {
        // Uses -1 as the EPG period and null as the string. For example, callLive(ctx, 42, true)
        // starts with channelId 42, epgId -1 and no recordingId.
        callLive(context, channelId, -1, null, displayRecords);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While the player tutorial setting is on, the Player tutorial is started each time
        // onCreate runs, including when the activity is recreated.
        if (SL.get(AppSettingsService.class).isTutorialPlayerEnabled()) {
            TutorialActivity.call(this, TutorialActivity.TutorialScreenType.Player, true);
        }
    }

    @Override
    protected Fragment onCreatePane() {
        return new PlayerFragment();
    }

    @Override
    public void recordEpg(AddRecordingRequest.RecordingType type, StorageTypeEnum storageType, long epgId, long channelId) {
        LogManager2.d("PlayerActivity.recordEpg(" + epgId + ")");
        AddRecordingRequest addRecordingRequest = new AddRecordingRequest(epgId, channelId, type, storageType, new ApiService.CallApiListener<RecordingsResponse>() {
            @Override
            public void onApiCallResponse(RecordingsResponse response) {
                // Invalidates the cached detail response for this epg and channel, so the next
                // detail request for them is not answered from the old cache. handleResult then
                // reports the outcome.
                SL.get(ApiService.class).invalidateHttpCacheEnty(DetailRequest.getStaticCacheKey(epgId, channelId), true);
                AddRecordingRequest.handleResult(PlayerActivity.this, response);
            }
        });
        addRecordingRequest.setTag("player-add-record");
        SL.get(ApiService.class).callApi(addRecordingRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Menu is consumed so that it has no effect on the player.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
