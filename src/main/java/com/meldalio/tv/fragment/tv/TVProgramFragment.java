/*
 * Hosts the TV schedule screen and picks the child fragment placed in its container. Tablets, and
 * phones in landscape except on API 21, get the EPG grid. Other phones get the channel root list,
 * or in archive mode one channel's all-day program. When archive mode has no channel or no date,
 * the fragment requests archive channels and opens the first one. The static sActiveGroupId holds
 * the current list type for the whole process; it is set in onCreate when BuildConfig.isDigi is
 * true and is mapped to and from tab indices by static helpers, some of which depend on whether a
 * login is stored. Deeplink arguments open the detail screen once and are then removed.
 */
package com.meldalio.tv.fragment.tv;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.meldalio.magiogo.BuildConfig;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.api.exception.ServerApiError;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.response.ChannelsResponse;
import com.meldalio.tv.api.request.tv.ChannelsRequest;
import com.meldalio.tv.core.ListTypeEnum;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.utils.UIUtils;

import java.util.Date;

/**
 * Program Fragment
 */

public class TVProgramFragment extends ProjectBaseFragment {

    private static final String ARG_ARCHIVE = "arg_archive";
    private static final String ARG_ARCHIVE_DATE = "arg_archive_date";
    private static final String ARG_ARCHIVE_CHANNEL = "arg_archive_channel";

    public static Bundle getArgs(@Nullable ChannelsBrief channel, @Nullable Date date, boolean isArchive) {
        // The capacity of 1 is only an initial size; three entries are stored and the bundle grows
        // as needed.
        Bundle args = new Bundle(1);
        args.putBoolean(ARG_ARCHIVE, isArchive);
        // Channel and date may be null. In archive mode on a phone, a missing channel or date
        // makes onViewCreated load the first archive channel instead.
        args.putSerializable(ARG_ARCHIVE_DATE, date);
        args.putSerializable(ARG_ARCHIVE_CHANNEL, channel);
        return args;
    }

    /**
     * This field is mutable and static, so every instance and every caller of the tab helpers
     * reads and writes the same value.
     */
    public static ListTypeEnum sActiveGroupId = ListTypeEnum.FAVORITE;

    public static int getCurrentTabIndex() {
        return getTabIndex(sActiveGroupId);
    }

    @Deprecated
    public static int getTabIndex(ListTypeEnum listTypeEnum) {
        // Types other than LIVE, FAVORITE and ALL, for example ARCHIVE, fall through to index 0.
        int result = 0;
        if (listTypeEnum.equals(ListTypeEnum.LIVE)) {
            result = 0;
        } else if (listTypeEnum.equals(ListTypeEnum.FAVORITE)) {
            result = 1;
        } else if (listTypeEnum.equals(ListTypeEnum.ALL)) {
            // ALL sits at index 1 when no login is stored and at index 2 otherwise, while FAVORITE
            // always returns 1.
            result = TextUtils.isEmpty(SL.get(AppSettingsService.class).getAuthenticatedLogin()) ? 1 : 2;
        }
        return result;
    }


    @Deprecated
    public static ListTypeEnum getActiveGroupId(int selectedTabPosition) {
        // Index 0 gives LIVE. Index 1 gives ALL without a stored login and FAVORITE with one.
        // Index 2 gives ALL, and any other index gives LIVE.
        return selectedTabPosition == 0 ? ListTypeEnum.LIVE :
                selectedTabPosition == 1 ? (TextUtils.isEmpty(SL.get(AppSettingsService.class).getAuthenticatedLogin()) ? ListTypeEnum.ALL : ListTypeEnum.FAVORITE) :
                        selectedTabPosition == 2 ? ListTypeEnum.ALL :
                                ListTypeEnum.LIVE;
    }

    /**
     * Unlike getActiveGroupId, this mapping ignores login state, and every index other than 0 and
     * 1, negative ones included, gives ALL.
     */
    public static ListTypeEnum getActiveGroupIdNew(int selectedTabPosition) {
        ListTypeEnum res;
        switch (selectedTabPosition) {
            case 0:
                res = ListTypeEnum.LIVE;
                break;
            case 1:
                res = ListTypeEnum.FAVORITE;
                break;
            case 2:
                res = ListTypeEnum.ALL;
                break;
            default:
                res = ListTypeEnum.ALL;
                break;
        }
        return res;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When isDigi is false, sActiveGroupId keeps whatever value it already had.
        if (BuildConfig.isDigi) {
            if (isArchive()) {
                sActiveGroupId = ListTypeEnum.ARCHIVE;
            } else {
                sActiveGroupId = ListTypeEnum.LIVE;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater.inflate(R.layout.fragment_tvprogram, null));
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isArchive()) {
            // The archive title comes straight from resources, while the schedule title is looked
            // up through LanguageService.
            getActivity().setTitle(R.string.title_archive);
        } else {
            getActivity().setTitle(SL.get(LanguageService.class).getString(R.string.title_tvschedule));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any exception while choosing or adding a child fragment is logged and not rethrown, so
        // the screen is left as far as it got.
        try {
            // tablets and landscape phones (except API 21) show the EPG grid
            if (UIUtils.isTablet(getActivity())) {
                final Fragment f = new EpgGridFragment();
                if (isArchive()) {
                    // The grid receives arguments only in archive mode; otherwise it is created
                    // with none.
                    f.setArguments(EpgGridFragment.getArguments(true));
                }
                getChildFragmentManager().beginTransaction().replace(R.id.container, f, null).commit();
            } else {
                // The check excludes exactly API 21, so landscape phones on that version fall
                // through to the list fragments.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP) {
                    final Fragment f = new EpgGridFragment();
                    if (isArchive()) {
                        f.setArguments(EpgGridFragment.getArguments(true));
                    }
                    getChildFragmentManager().beginTransaction().replace(R.id.container, f, null).commit();
                } else {
                    if (isArchive()) {
                        // isArchive returned true, so the arguments bundle is known to be non-null
                        // here.
                        ChannelsBrief channel = (ChannelsBrief) getArguments().getSerializable(ARG_ARCHIVE_CHANNEL);
                        Date date = (Date) getArguments().getSerializable(ARG_ARCHIVE_DATE);
                        if (channel != null && date != null) {
                            final TVChannelAllDayProgramFragment f = new TVChannelAllDayProgramFragment();
                            f.setArguments(TVChannelAllDayProgramFragment.getBundle(channel, ListTypeEnum.ARCHIVE, false, date));
                            getChildFragmentManager().beginTransaction().replace(R.id.container, f, null).commit();
                            // Returning here skips the deeplink handling below.
                            return;
                        } else {
                            // no channel given, load the first archive channel
                            showProgress();
                            ChannelsRequest request = new ChannelsRequest(ListTypeEnum.ARCHIVE, 0, false, new ApiService.CallApiListener<ChannelsResponse>() {
                                @Override
                                public void onApiCallResponse(ChannelsResponse response) {
                                    if (response.getItems() == null || response.getItems().isEmpty()
                                            || response.getItems().get(0).getChannel() == null) {
                                        // no valid channel found, fail safely
                                        Toast.makeText(getActivity(), R.string.error_unknown, Toast.LENGTH_LONG).show();
                                    } else {
                                        final TVChannelAllDayProgramFragment f = new TVChannelAllDayProgramFragment();
                                        // Here the date may still be null, because this branch
                                        // also runs when only the channel was missing; it is
                                        // passed on unchanged.
                                        f.setArguments(TVChannelAllDayProgramFragment.getBundle(response.getItems().get(0).getChannel(), ListTypeEnum.ARCHIVE, false, (Date) getArguments().getSerializable(ARG_ARCHIVE_DATE)));
                                        getChildFragmentManager().beginTransaction().replace(R.id.container, f, null).commit();
                                    }
                                }

                                @Override
                                public void onApiCallRequestError(ServerApiError error) {
                                    Toast.makeText(getActivity(), R.string.error_unknown, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onApiCallConnectionError(ApiService.Error error) {
                                    Toast.makeText(getActivity(), R.string.error_server_error, Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    // Hides the progress indicator shown just before the request
                                    // was sent.
                                    hideProgress();
                                }
                            });
                            // The request carries this fragment's unique tag before being handed
                            // to the API service.
                            request.setTag(getUniqueTag());
                            mApi.callApi(request);
                            // The archive paths return early, so deeplink arguments are only
                            // handled after the grid or the channel root fragment is added.
                            return;
                        }
                    } else {
                        final Fragment f = new TvChannelsRootFragment();
                        getChildFragmentManager().beginTransaction().replace(R.id.container, f, null).commit();
                    }
                }
            }

            // needed for deeplink
            if (getArguments() != null && getArguments().containsKey("entityId")) {
                long entityId = getArguments().getLong("entityId");
                // Bundle.getLong returns 0 when "channelId" is absent, so a deeplink with only an
                // entity id opens the detail with channel 0.
                long channelId = getArguments().getLong("channelId");
                openTvDetail(channelId, entityId);
                // The keys are removed so that a later onViewCreated on the same arguments does
                // not open the detail again.
                getArguments().remove("entityId");
                getArguments().remove("channelId");
            }
        } catch (Exception e) {
            LogManager2.e("TVProgramFragment.onViewCreated() - failed", e);
        }
    }

    private boolean isArchive() {
        // Without arguments the fragment is never in archive mode.
        return getArguments() != null && getArguments().getBoolean(ARG_ARCHIVE, false);
    }

    private void openTvDetail(long channelId, long entityId) {
        DetailActivityFade.call(getActivity(), TVDetailFragment.class,
                TVDetailFragment.getBundle(entityId, channelId, -1));
    }

}
