/*
 * Loads a fragment's data once its view exists and manages the first-load progress state. Each
 * load sets the state to loading, schedules a delayed progress indicator and sends a
 * subclass-built request through mApi, tagged with getUniqueTag(). Subclasses report responses
 * through manageProgressOnApiCallResponse, which ends the first load. onResume starts the load
 * again if the first load was interrupted.
 */
package com.meldalio.tv.fragment.parent;

import android.os.Bundle;
import android.view.View;

import com.meldalio.tv.api.model.response.VodPromoResponse;
import com.meldalio.tv.api.request.parent.BaseRequest;
import com.meldalio.tv.core.DataLoadStateEnum;

import eu.inloop.android.util.LogManager2;

public abstract class BaseDataLoadingFragment extends ProjectBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogManager2.clog(getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData(0);
    }

    /**
     * Only a zero delay marks the first load as loading; every caller here passes 0, and the delay
     * is also handed to createRequest.
     */
    private void loadData(final int delay) {
        if (delay == 0) {
            setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);
        }
        if (vProgressView != null) {
            // The indicator appears only if the fragment is still added and still loading after
            // 500 ms, so a fast response never shows it.
            vProgressView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded() && getFirstLoadState() == DataLoadStateEnum.STATE_LOADING) {
                        showProgress(isSomeDataLoaded());
                    }
                }
            }, 500);
        }

        BaseRequest request = createRequest(delay);
        request.setTag(getUniqueTag());
        mApi.callApi(request);
    }

    protected void manageProgressOnApiCallResponse(VodPromoResponse response) {
        // An expired response swaps the main progress for the top one; either way the first load
        // counts as finished.
        if (response.isExpiredResponse()) {
            hideProgress();
            showProgressTop();
        } else {
            hideProgress();
        }
        setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getFirstLoadState() == DataLoadStateEnum.STATE_INTERRUPTED) {
            loadData(0);
        }
    }

    protected abstract boolean isSomeDataLoaded();
    protected abstract BaseRequest createRequest(int delay);
}
