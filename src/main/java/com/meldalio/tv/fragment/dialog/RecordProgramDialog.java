/*
 * Asks where to record a program: the go storage, the iptv storage, or both. For a series it also
 * asks whether to record one episode or all of them. onCreate reads the arguments that newInstance
 * builds; build then inflates and binds the layout, hides the unusable rows and installs the
 * action buttons. onViewCreated fires a list-recordings request. Its response fills the free-space
 * fields, may narrow mRecordingAvailableOn to one storage, redraws the storage bars, and may
 * switch the dialog to a no-space view. Confirming passes the choice to IRecordable.recordEpg on
 * the target fragment or the host activity, then sends an analytics event.
 */
package com.meldalio.tv.fragment.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.analytics.record.CreateRecordEvent;
import com.meldalio.tv.api.model.BaseProgram;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.ListRecordingsResponse;
import com.meldalio.tv.api.request.tv.AddRecordingRequest;
import com.meldalio.tv.api.request.tv.ListRecordingsRequest;
import com.meldalio.tv.fragment.IRecordable;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.fragment.tv.RecordingsRootFragment;
import com.meldalio.tv.service.ApiService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.utils.UIUtils;
import eu.inmite.android.fw.fragment2.BaseFragment;
import eu.inmite.android.fw.helper.GAHelper;

public class RecordProgramDialog extends ProjectBaseDialogFragment {

    private static final String TAG = "RecordProgramDialog";
	
	/**
	 * ARG_BOOLEAN_SERIES carries the records flag from createBundle, which onCreate turns into
	 * mIsSeries.
	 */
	private static final String ARG_BOOLEAN_SERIES = "ARG_BOOLEAN_SERIES";
    private static final String ARG_ENUM_RECORDING_AVAILABLE = "ARG_ENUM_RECORDING_AVAILABLE";
    private static final String ARG_LONG_EPG_ID = "ARG_LONG_EPG_ID";
    private static final String ARG_LONG_CHANNEL_ID = "ARG_LONG_CHANNEL_ID";
    private static final String ARG_SERIALIZABLE_BASE_PROGRAM = "ARG_SERIALIZABLE_BASE_PROGRAM";

    @Bind(R.id.record_go_checkbox) CheckBox vRecordGoCheckBox;
    @Bind(R.id.record_tv_checkbox) CheckBox vRecordTvCheckBox;
    @Bind(R.id.episode_record_controls) ViewGroup vEpisodeRecordControls;
    @Bind(R.id.record_only_this_radiobutton) RadioButton vRecordOnlyThisRadioButton;
    @Bind(R.id.record_all_episodes_radiobutton) RadioButton vRecordAllEpisodesRadioButton;
    @Bind(R.id.record_go) ViewGroup vRecordGoRow;
    @Bind(R.id.record_tv) ViewGroup vRecordTvRow;
    @Bind(R.id.record_divider) View vRecordDivider;
    @Bind(R.id.record_control_divider) View vRecordControlDivider;
    @Bind(R.id.progress_bar_layout_go) LinearLayout vProgressViewGO;
    @Bind(R.id.progressText_go) TextView vProgressTextViewGo;
    @Bind(R.id.progressBar_go) ProgressBar vProgressBarGo;
    @Bind(R.id.progress_bar_layout_tv) LinearLayout vProgressViewTV;
    @Bind(R.id.progressText_tv) TextView vProgressTextViewTV;
    @Bind(R.id.progressBar_tv) ProgressBar vProgressBarTV;
    @Bind(R.id.btn_neutral) TextView vNeuTextView;
    @Bind(R.id.btn_negative) TextView vNegativeTextView;
    @Bind(R.id.btn_positive) TextView vPositiveTextView;
    @Bind(R.id.recording_description) TextView vDescription;

    private BaseProgram mBaseProgram;

    private boolean mIsSeries;
    /**
     * Holds the storages the dialog offers. It is set from the arguments, may be narrowed by the
     * list-recordings response, and is read by every UI update; null makes onResume dismiss the
     * dialog.
     */
    private StorageTypeEnum mRecordingAvailableOn;

    /**
     * Holds the used fraction of each storage (used time over total time). Until the response
     * arrives it keeps 100.0f, which setProgressValue clamps to 0% free.
     */
    private float mRecordingSpaceOnOtt = 100.0f;
    private float mRecordingSpaceOnIPTV = 100.0f;
    /**
     * Holds the remaining recording time of each storage in seconds (total minus used). It stays 0
     * until the list-recordings response sets it.
     */
    private long mRecordingSpaceOnOttTime = 0L; // in [s]
    private long mRecordingSpaceOnIPTVTime = 0L;

    /**
     * Maps the storage argument before storing it: iptv becomes go, go becomes iptv, and null or
     * any other value becomes goAndIpTv. The fragment is set as the target with request code 0,
     * and the positive button later calls recordEpg on it.
     */
    public static RecordProgramDialog newInstance(@NonNull final BaseProgram program, final long epgId,
                                                  final long channelId, final boolean records,
                                                  final @Nullable StorageTypeEnum recordingAvailable,
                                                  final @NonNull BaseFragment fragment) {
        StorageTypeEnum storageType;
        if (StorageTypeEnum.iptv.equals(recordingAvailable)) {
            storageType = StorageTypeEnum.go;
        } else if (StorageTypeEnum.go.equals(recordingAvailable)) {
            storageType = StorageTypeEnum.iptv;
        } else {
            storageType = StorageTypeEnum.goAndIpTv;
        }
        final RecordProgramDialog prgDialog = new RecordProgramDialog();
        prgDialog.setTargetFragment(fragment, 0);
        // The setArguments Bundle is the only source for onCreate and for the ids passed to
        // recordEpg, so it must be set before the dialog is shown.
        prgDialog.setArguments(createBundle(program, epgId, channelId, records, storageType));
        return prgDialog;
    }

    /**
     * Stores recordingAvailable exactly as given, without the mapping that newInstance applies.
     * The program travels as a Serializable, so it must serialize.
     */
    public static Bundle createBundle(@NonNull final BaseProgram program, final long epgId,
                                         final long channelId, final boolean records,
                                         final @Nullable StorageTypeEnum recordingAvailable) {
        final Bundle args = new Bundle();
        args.putBoolean(ARG_BOOLEAN_SERIES, records);
        args.putSerializable(ARG_ENUM_RECORDING_AVAILABLE, recordingAvailable);
        args.putLong(ARG_LONG_EPG_ID, epgId);
        args.putLong(ARG_LONG_CHANNEL_ID, channelId);
        args.putSerializable(ARG_SERIALIZABLE_BASE_PROGRAM, program);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments exist, meaning they were set through newInstance or createBundle.
        mIsSeries = getArguments().getBoolean(ARG_BOOLEAN_SERIES);
        mRecordingAvailableOn = (StorageTypeEnum) getArguments().getSerializable(ARG_ENUM_RECORDING_AVAILABLE);
        mBaseProgram = (BaseProgram) getArguments().getSerializable(ARG_SERIALIZABLE_BASE_PROGRAM);
    }

    @Override
    protected @NonNull BaseDialogFragment.Builder build(@NonNull BaseDialogFragment.Builder builder) {
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_record, null, false);
        // Binding must happen before initString and updateUI, since both write to the bound
        // fields.
        ButterKnife.bind(this, view);
        initString(view);
        builder.setTitle(getUpdatableString(R.string.recording_dialog_title));
        builder.setView(view);

        // actions
        updateUI();
        vPositiveTextView.setText(getUpdatableString(R.string.action_record));
        // Builds the storage choice from the two checkboxes. When neither box is checked, nothing
        // is recorded and no event is sent, but the dialog is still dismissed.
        vPositiveTextView.setOnClickListener(clickedView -> {
            StorageTypeEnum recordType = null;

            if (vRecordGoCheckBox.isChecked() && vRecordTvCheckBox.isChecked()) {
                recordType = StorageTypeEnum.goAndIpTv;
            } else if (vRecordGoCheckBox.isChecked()) {
                recordType = StorageTypeEnum.go;
            } else if (vRecordTvCheckBox.isChecked()) {
                recordType = StorageTypeEnum.iptv;
            }

            if (recordType != null) {
				
				// For a series, the all-episodes radio selects series recording. A non-series
				// program always records as simple, whatever the radio buttons show.
				AddRecordingRequest.RecordingType type = null;
				if(mIsSeries) {
					if (vRecordAllEpisodesRadioButton.isChecked()) {
						type = AddRecordingRequest.RecordingType.series;
					} else {
						type = AddRecordingRequest.RecordingType.simple;
					}
				} else {
					type = AddRecordingRequest.RecordingType.simple;
				}
				
				// The target fragment takes priority. Without one, the host activity is cast to
				// IRecordable, so it must implement that interface or the cast throws.
				if (getTargetFragment() != null){
					
					((IRecordable) getTargetFragment()).recordEpg(type, recordType, getArguments().getLong(ARG_LONG_EPG_ID),
							getArguments().getLong(ARG_LONG_CHANNEL_ID));
				} else {
					((IRecordable) getActivity()).recordEpg(type, recordType, getArguments().getLong(ARG_LONG_EPG_ID),
							getArguments().getLong(ARG_LONG_CHANNEL_ID));
				}
				
				// The event name follows the chosen storage, and isSimple tells a single recording
				// from a series recording.
				boolean isSimple = type == AddRecordingRequest.RecordingType.simple;
				
				if(recordType == StorageTypeEnum.goAndIpTv)	{
					GAHelper.sendEvent(new CreateRecordEvent("event_create_record_go_tv", isSimple));
				} else if (recordType == StorageTypeEnum.iptv) {
					GAHelper.sendEvent(new CreateRecordEvent("event_create_record_tv", isSimple));
				} else {
					GAHelper.sendEvent(new CreateRecordEvent("event_create_record_go", isSimple));
				}
			}
            dismiss();
        });
        vNegativeTextView.setText(getUpdatableString(R.string.cancel));
        vNegativeTextView.setOnClickListener(clickedView -> dismiss());

        // The neutral button is configured only on tablets. On phones, tapping a progress bar does
        // the same navigation through onProgressClick.
        if (UIUtils.isTablet(getActivity())) {
            vNeuTextView.setText(getUpdatableString(R.string.recording_dialog_show_records));
            vNeuTextView.setOnClickListener(clickedView -> {
                // Inside MainActivity, opening recordings means selecting the recordings drawer
                // item. Any other host opens DetailActivity with RecordingsRootFragment.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setHomeUpIcon(false);
                    ((MainActivity) getActivity()).selectLeftDrawerItemById(MainActivity.MENU_ITEM_RECORDINGS);
                } else {
                    DetailActivity.call(getContext(), RecordingsRootFragment.class, null);
                }
                dismiss();
            });
        }
        return builder;
    }

    /**
     * For a single storage, hides both storage rows and the dividers and unchecks the other
     * storage's box. The positive button then records only if the remaining box is checked from
     * the layout. goAndIpTv leaves both rows visible for the user to choose.
     */
    private void updateUI() {
        if (mRecordingAvailableOn != null) {
            if (mRecordingAvailableOn.equals(StorageTypeEnum.go)) {
                vRecordTvRow.setVisibility(View.GONE);
                vRecordDivider.setVisibility(View.GONE);
                vRecordGoRow.setVisibility(View.GONE);
                vRecordDivider.setVisibility(View.GONE);
                vRecordControlDivider.setVisibility(View.GONE);
                vRecordTvCheckBox.setChecked(false);
            } else if (mRecordingAvailableOn.equals(StorageTypeEnum.iptv)) {
                vRecordGoRow.setVisibility(View.GONE);
                vRecordDivider.setVisibility(View.GONE);
                vRecordTvRow.setVisibility(View.GONE);
                vRecordDivider.setVisibility(View.GONE);
                vRecordControlDivider.setVisibility(View.GONE);
                vRecordGoCheckBox.setChecked(false);
            }
        }
        // The explanatory text is hidden for a series or when both storages are offered, and shown
        // otherwise.
        vDescription.setVisibility(mIsSeries || mRecordingAvailableOn.equals(StorageTypeEnum.goAndIpTv) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A dialog built without a storage value closes as soon as it resumes.
        if(mRecordingAvailableOn == null) {
            dismiss();
        }
    }

    private void initString(@NonNull final View view) {
        setText(view, R.id.text_record_go, R.string.recording_dialog_magio_go);
        setText(view, R.id.text_record_tv, R.string.recording_dialog_magio_tv);
        setText(view, R.id.text_record_one_episode, R.string.recording_dialog_only_this);
        setText(view, R.id.text_record_all, R.string.recording_dialog_all_episodes);
        setText(view, R.id.recording_description, R.string.recording_dialog_description1);
    }

    /**
     * Tapping anywhere on the row toggles its checkbox, so the checkbox does not have to be hit
     * directly.
     */
    @OnClick(R.id.record_go) void onRecordGoClicked() {
        vRecordGoCheckBox.toggle();
    }

    @OnClick(R.id.record_tv) void onRecordTvClicked() {
        vRecordTvCheckBox.toggle();
    }

    /**
     * Both radio buttons are set explicitly, so exactly one stays checked after each tap.
     */
    @OnClick(R.id.record_only_this) void onRecordOnlyThisEpisodeClicked() {
        vRecordOnlyThisRadioButton.setChecked(true);
        vRecordAllEpisodesRadioButton.setChecked(false);
    }

    @OnClick(R.id.record_all_episodes) void onRecordAllEpisodesClicked() {
        vRecordOnlyThisRadioButton.setChecked(false);
        vRecordAllEpisodesRadioButton.setChecked(true);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Episode choice is offered only for a series; showNoSpaceView can hide it again later.
        loadData();
        vEpisodeRecordControls.setVisibility(mIsSeries ? View.VISIBLE : View.GONE);
    }

    private void loadData() {
        final ListRecordingsRequest request = new ListRecordingsRequest(mRecordingAvailableOn, 0,
                new ApiService.CallApiListener<ListRecordingsResponse>() {
            @Override
            public void onApiCallResponse(ListRecordingsResponse response) {
                // Example: with a total of 36000 and 27000 used, the remaining time is 9000 s and
                // the used fraction is 0.75. A missing block keeps that storage's defaults.
                if (response.getRecordingSpaceOnOtt() != null) {
					mRecordingSpaceOnOttTime = response.getRecordingSpaceOnOtt().getTimeTotal() -
							response.getRecordingSpaceOnOtt().getTimeToUsed();
                    mRecordingSpaceOnOtt = (float)response.getRecordingSpaceOnOtt().getTimeToUsed() /
							response.getRecordingSpaceOnOtt().getTimeTotal();
                }
                if (response.getRecordingSpaceOnIptv() != null) {
                    mRecordingSpaceOnIPTVTime = response.getRecordingSpaceOnIptv().getTimeTotal() -
							response.getRecordingSpaceOnIptv().getTimeToUsed();
                    mRecordingSpaceOnIPTV = (float) response.getRecordingSpaceOnIptv().getTimeToUsed() /
							response.getRecordingSpaceOnIptv().getTimeTotal();
                }

                // if recording on both storages isn't possible, fall back to a single one with enough space
                if(mRecordingAvailableOn == StorageTypeEnum.goAndIpTv &&
						!mBaseProgram.isPossibleToRecord(mRecordingAvailableOn)){

                    // The program length is in seconds so it can be compared with the remaining
                    // time. Example: 20:00–21:30 gives 5400 s, which fits go if 5400 ≤
                    // mRecordingSpaceOnOttTime. go is tried before iptv. If neither storage fits,
                    // the value stays goAndIpTv.
                    long recordingLength = (mBaseProgram.getEndInMillis() - mBaseProgram.getStartInMillis()) / 1000;

                    if (mBaseProgram.isPossibleToRecord(StorageTypeEnum.go) &&
                            recordingLength <= mRecordingSpaceOnOttTime) {
                        mRecordingAvailableOn = StorageTypeEnum.go;
                    } else if (mBaseProgram.isPossibleToRecord(StorageTypeEnum.iptv) &&
							recordingLength <= mRecordingSpaceOnIPTVTime) {
                        mRecordingAvailableOn = StorageTypeEnum.iptv;
                    }
                    // updateUI runs again only when the fallback was tried, so the storage rows
                    // match any narrowed value.
                    updateUI();
                }

                // The order matters: the bars are drawn for the possibly narrowed storage, and
                // then checkFreeSpace may replace the whole view with the no-space message.
                updateStorageSpaceInfo();
                checkFreeSpace();
            }
        });
        request.setTag(TAG);
        // The request goes out through the ApiService obtained from the SL locator, and its
        // listener handles the response.
        SL.get(ApiService.class).callApi(request);
    }

    /**
     * For a single storage, the check fails when the program is longer than that storage's
     * remaining time. For both storages, it fails only when the program fits neither one. Example:
     * 5400 s against 3000 s on go and 6000 s on iptv still allows recording.
     */
    private void checkFreeSpace(){
        long programLength = (mBaseProgram.getEndInMillis() - mBaseProgram.getStartInMillis()) / 1000;

        if(mRecordingAvailableOn == StorageTypeEnum.go) {

            if(programLength > mRecordingSpaceOnOttTime){
                showNoSpaceView();
            }
        } else if(mRecordingAvailableOn == StorageTypeEnum.iptv) {
            if(programLength > mRecordingSpaceOnIPTVTime){
                showNoSpaceView();
            }
        } else if (mRecordingAvailableOn == StorageTypeEnum.goAndIpTv){
            if(programLength > mRecordingSpaceOnIPTVTime && programLength > mRecordingSpaceOnOttTime){
                showNoSpaceView();
            }
        }
    }

    /**
     * Turns the dialog into a no-space notice: it hides the choice rows, shows the second
     * description text, and repurposes the positive button to open recordings. The neutral button
     * becomes INVISIBLE, so the button row keeps its space.
     */
    private void showNoSpaceView() {
        vEpisodeRecordControls.setVisibility(View.GONE);
        vRecordTvRow.setVisibility(View.GONE);
        vRecordDivider.setVisibility(View.GONE);
        vRecordGoRow.setVisibility(View.GONE);
        vRecordDivider.setVisibility(View.GONE);
        vDescription.setVisibility(View.VISIBLE);
        vDescription.setText(getUpdatableString(R.string.recording_dialog_description2));
        vNeuTextView.setVisibility(View.INVISIBLE);
        vNegativeTextView.setText(getUpdatableString(R.string.cancel));
        vNegativeTextView.setOnClickListener(clickedView -> dismiss());
        vPositiveTextView.setText(getUpdatableString(R.string.recording_dialog_show_records));
        vPositiveTextView.setOnClickListener(clickedView -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setHomeUpIcon(false);
                ((MainActivity) getActivity()).selectLeftDrawerItemById(MainActivity.MENU_ITEM_RECORDINGS);
            } else {
                DetailActivity.call(getContext(), RecordingsRootFragment.class, null);
            }
            dismiss();
        });
    }

    /**
     * iptv alone reuses the go bar views but fills them with the IPTV fraction, so a single
     * storage always appears in the first slot. Both storages show two bars with storage-specific
     * labels.
     */
    private void updateStorageSpaceInfo() {
        if (mRecordingAvailableOn.equals(StorageTypeEnum.go)) {
            vProgressViewTV.setVisibility(View.GONE);
            vProgressViewGO.setVisibility(View.VISIBLE);
            setProgressValue(vProgressBarGo, vProgressTextViewGo, mRecordingSpaceOnOtt, R.string.recordings_storage_space);
        } else if (mRecordingAvailableOn.equals(StorageTypeEnum.iptv)) {
            vProgressViewTV.setVisibility(View.GONE);
            vProgressViewGO.setVisibility(View.VISIBLE);
            setProgressValue(vProgressBarGo, vProgressTextViewGo, mRecordingSpaceOnIPTV, R.string.recordings_storage_space);
        } else if (mRecordingAvailableOn.equals(StorageTypeEnum.goAndIpTv)) {
            vProgressViewTV.setVisibility(View.VISIBLE);
            vProgressViewGO.setVisibility(View.VISIBLE);
            setProgressValue(vProgressBarGo, vProgressTextViewGo, mRecordingSpaceOnOtt, R.string.recordings_storage_space_go);
            setProgressValue(vProgressBarTV, vProgressTextViewTV, mRecordingSpaceOnIPTV, R.string.recordings_storage_space_tv);
        }
    }

    /**
     * Converts the used fraction into a percentage of free space, clamped to 0–100. Example: 0.75
     * gives 25% free and a bar at 75; 1.2 gives -20, clamped to 0 with the bar at 100. The bar
     * shows the used share and the text shows the free share.
     */
    private void setProgressValue(@NonNull final ProgressBar progressBar, @NonNull final TextView progressTextView, float progressValue, @StringRes int stringId) {
        // percentage of free space, clamped to 0-100
        int percent = Math.min(Math.max(0, 100 - (int) (progressValue * 100)), 100);
        progressBar.setProgress(100 - percent);
        progressTextView.setText(getUpdatableString(stringId, percent));
    }

    /**
     * Navigates only on phones; on tablets, tapping a bar does nothing because the neutral button
     * offers the same navigation.
     */
    @OnClick({R.id.progress_bar_layout_go, R.id.progress_bar_layout_tv}) public void onProgressClick() {
        if (!UIUtils.isTablet(getActivity())) {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).setHomeUpIcon(false);
                ((MainActivity) getActivity()).selectLeftDrawerItemById(MainActivity.MENU_ITEM_RECORDINGS);
            } else {
                DetailActivity.call(getContext(), RecordingsRootFragment.class, null);
            }
            dismiss();
        }
    }
}
