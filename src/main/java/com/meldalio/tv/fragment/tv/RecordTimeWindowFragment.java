/*
 * Lets the user schedule a manual recording of one channel between a chosen start and stop time.
 * onViewCreated restores or defaults the two Calendar fields, renders them through onTimePicked,
 * attaches the channel spinner and starts loading channels. Each date row opens a DateTimeDialog
 * targeted at this fragment with a request code, and onTimePicked uses that same code to decide
 * which end of the window to update. The record button checks the window and the selected channel,
 * then sends AddManualRecordingRequest through ApiService while the button stays disabled.
 */
package com.meldalio.tv.fragment.tv;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.ChannelsBrief;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ChannelsBriefResponse;
import com.meldalio.tv.api.request.tv.AddManualRecordingRequest;
import com.meldalio.tv.api.request.tv.ChannelsBriefRequest;
import com.meldalio.tv.fragment.dialog.DateTimeDialog;
import com.meldalio.tv.fragment.parent.ProjectBaseFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.util.AppCrouton;
import com.meldalio.tv.view.ChannelLogoView;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class RecordTimeWindowFragment extends ProjectBaseFragment {

  /**
   * These request codes are shared by the dialogs and onTimePicked to tell the start time from the
   * stop time.
   */
  private static final int REQUEST_CODE_START_TIME = 1;
  private static final int REQUEST_CODE_STOP_TIME  = 2;
  private ProgramHelper mProgramHelper;
  private Calendar mEndTime;
  private Calendar mStartTime;

  @Bind(R.id.startDate)
  TextView           vStartDate;
  @Bind(R.id.startTime)
  TextView           vStartTime;
  @Bind(R.id.stopDate)
  TextView           vStopDate;
  @Bind(R.id.stopTime)
  TextView           vStopTime;
  @Bind(R.id.channelLogoView)
  ChannelLogoView vChannelLogo;
  @Bind(R.id.channelSpinner)
  Spinner vChannelSpinner;
  @Bind(R.id.setRecording)
  View               vSetRecording;
  private ChannelsBrief mSelectedChannelsBrief;
  private SpinnerAdapter mChannelSpinnerAdapter;

  /**
   * Holds the spinner position of the chosen channel. It is kept across saved state and reapplied
   * once the channel list arrives.
   */
  private int mSelectedChannel;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mProgramHelper = new ProgramHelper(getActivity());
    mChannelSpinnerAdapter = new SpinnerAdapter(getActivity());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return createView(R.layout.fragment_record_time_window);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    ButterKnife.bind(this,view);

    initStrings(view);

    // Restores the window and the channel position using the same keys that onSaveInstanceState
    // writes.
    if (savedInstanceState!=null){
      mStartTime = Calendar.getInstance();
      mEndTime = Calendar.getInstance();
      mStartTime.setTimeInMillis(savedInstanceState.getLong("mStartTime"));
      mEndTime.setTimeInMillis(savedInstanceState.getLong("mEndTime"));
      mSelectedChannel = savedInstanceState.getInt("mSelectedChannel");
    }else{

      // Without saved state, the start becomes the next half-hour mark and the stop comes one hour
      // later. At 14:45 the start becomes 15:00; at 14:10 or exactly 14:30 it becomes 14:30. The
      // stop is then 60 minutes after the start.
      mStartTime = Calendar.getInstance();
      mStartTime.set(Calendar.SECOND, 0);
      mStartTime.set(Calendar.MILLISECOND, 0);
      if (mStartTime.get(Calendar.MINUTE) > 30) {
        mStartTime.set(Calendar.MINUTE, 0);
        mStartTime.add(Calendar.HOUR, 1);
      }else{
        mStartTime.set(Calendar.MINUTE, 30);
      }

      mEndTime = Calendar.getInstance();
      mEndTime.setTimeInMillis(mStartTime.getTimeInMillis());
      mEndTime.add(Calendar.MINUTE, 60);
    }

    // Both labels are filled through the same path the dialogs report to, so initial and picked
    // times are displayed the same way.
    onTimePicked(mStartTime.getTimeInMillis(), REQUEST_CODE_START_TIME);
    onTimePicked(mEndTime.getTimeInMillis(), REQUEST_CODE_STOP_TIME);
    vChannelSpinner.setAdapter(mChannelSpinnerAdapter);
    vChannelSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Each selection updates the channel logo and remembers the position for
        // onSaveInstanceState.
        ChannelsBrief selectedChannelsBrief = (ChannelsBrief) parent.getItemAtPosition(position);
        mSelectedChannelsBrief = selectedChannelsBrief;
        vChannelLogo.setChannel(mSelectedChannelsBrief.getName(), mSelectedChannelsBrief.getLogoUrl());
        mSelectedChannel = position;

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });
    loadChannels();
  }

  private void initStrings(View view){
    setText(view, R.id.text_start_at, R.string.tv_recordings_start_at);
    setText(view, R.id.text_stop_at, R.string.tv_recordings_stop_at);
    setText(view, R.id.setRecording, R.string.record_time_window_set_recording);
  }

  @OnClick(R.id.startDateTimeRow)
  public void onStartDatePickerClicked() {
    DateTimeDialog dateTimeDialog = new DateTimeDialog();
    // The dialog opens at the current start time and reports back to this fragment with the start
    // request code.
    dateTimeDialog = DateTimeDialog.newInstance(getUpdatableString(R.string.tv_recordings_set_start), mStartTime.getTimeInMillis());
    dateTimeDialog.setTargetFragment(this, REQUEST_CODE_START_TIME);
    dateTimeDialog.show(getFragmentManager(), "DateTimeDialog1");
  }

  @OnClick(R.id.stoptDateTimeRow)
  public void onStopDatePickerClicked() {
    DateTimeDialog dateTimeDialog = new DateTimeDialog();
    dateTimeDialog = DateTimeDialog.newInstance(getUpdatableString(R.string.tv_recordings_set_stop), mEndTime.getTimeInMillis());
    dateTimeDialog.setTargetFragment(this, REQUEST_CODE_STOP_TIME);
    dateTimeDialog.show(getFragmentManager(), "DateTimeDialog2");
  }

  @OnClick(R.id.setRecording)
  public void onSetRecordingClicked() {
    // A window whose stop is not after its start is rejected with an error message before any
    // request is built.
    if(mStartTime.getTimeInMillis() >= mEndTime.getTimeInMillis()){
      AppCrouton.error(getActivity(), getUpdatableString(R.string.tv_recordings_invalid_timewindow));
      return;
    }

    // No channel is selected until the loaded list fills the spinner, so a tap before that point
    // does nothing.
    if (mSelectedChannelsBrief == null) {
      return;
    }

    AddManualRecordingRequest request = new AddManualRecordingRequest(
        mSelectedChannelsBrief.getChannelId(),
        mStartTime.getTimeInMillis(),
        mEndTime.getTimeInMillis(),
        StorageTypeEnum.goAndIpTv, new ApiService.CallApiListener<BaseResponse>() {
      @Override
      public void onApiCallResponse(BaseResponse response) {
        hideProgress();
        AppCrouton.confirm(getActivity(), getUpdatableString(R.string.tv_recordings_added));
      }

      // onFinish re-enables the record button that is disabled just before the request is sent.
      @Override
      public void onFinish() {
        super.onFinish();
        vSetRecording.setEnabled(true);
      }
    });
    // The button stays disabled while the request is pending, which keeps the same window from
    // being submitted again.
    showProgressTop();
    vSetRecording.setEnabled(false);
    request.setTag(getUniqueTag());
    SL.get(ApiService.class).callApi(request);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putLong("mStartTime", mStartTime.getTimeInMillis());
    outState.putLong("mEndTime", mEndTime.getTimeInMillis());
    outState.putInt("mSelectedChannel", mSelectedChannel);
  }

  @Override
  public void onStart() {
    setTitle(getUpdatableString(R.string.record_time_window_title));
    super.onStart();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Re-enables the record button in case the fragment stops while a pending request still holds
    // it disabled.
    vSetRecording.setEnabled(true);
  }

  private void loadChannels() {
    showProgress();
    ChannelsBriefRequest channelsRequest = new ChannelsBriefRequest(new ApiService.CallApiListener<ChannelsBriefResponse>() {
      @Override
      public void onApiCallResponse(ChannelsBriefResponse response) {
        hideProgress();

        if (response.getItems() != null) {

          Iterator<ChannelsBrief> i = response.getItems().iterator();
          while (i.hasNext()) {
            ChannelsBrief tmpCh = i.next();
            // Keeps only channels whose recordable info is present and reports IPTV. The rest are
            // removed through the iterator, which allows the list to be changed while it is being
            // walked.
            if(tmpCh.getRecordable() != null && tmpCh.getRecordable().isIptv()) continue;
            i.remove();
          }

        }

        // The adapter is cleared before refilling so that a reload does not duplicate channels. A
        // null item list leaves the adapter empty.
        mChannelSpinnerAdapter.clear();
        if (response.getItems() != null) {
          mChannelSpinnerAdapter.addAll(response.getItems());
        }
        // Reselects the remembered position now that items exist, since the spinner had nothing to
        // select before this point.
        vChannelSpinner.setSelection(mSelectedChannel);

      }
    });
    channelsRequest.setSortResponse(true);
    channelsRequest.setTag(getUniqueTag());
    SL.get(ApiService.class).callApi(channelsRequest);
  }

  /**
   * Stores the chosen time in the calendar matching requestCode and refreshes that end's date and
   * time labels; any other code is ignored. The date label is getPrintableDate of the moment,
   * upper-cased, giving a weekday followed by a day.month such as 19.10. The time label uses
   * DateTimeUtils.formatTime.
   */
  public void onTimePicked(long timeInMilis, int requestCode) {
    if (requestCode == REQUEST_CODE_START_TIME) {
      mStartTime.setTimeInMillis(timeInMilis);

      Time time = new Time();
      time.set(mStartTime.getTimeInMillis());
      vStartDate.setText(mProgramHelper.getPrintableDate(time).toString().toUpperCase());

      vStartTime.setText(DateTimeUtils.formatTime(getActivity(), mStartTime.getTime()));
    } else if (requestCode == REQUEST_CODE_STOP_TIME) {
      mEndTime.setTimeInMillis(timeInMilis);
      mEndTime.setTimeInMillis(timeInMilis);

      Time time = new Time();
      time.set(mEndTime.getTimeInMillis());
      vStopDate.setText(mProgramHelper.getPrintableDate(time).toString().toUpperCase());

      vStopTime.setText(DateTimeUtils.formatTime(getActivity(), mEndTime.getTime()));
    }

  }

  /**
   * Spinner adapter over ChannelsBrief that inflates its own row layouts, which is why it passes a
   * zero resource id. The closed spinner shows only the channel name, while the drop-down list
   * shows logo and name. A non-null convertView is refilled instead of being inflated again.
   */
  private static final class SpinnerAdapter extends ArrayAdapter<ChannelsBrief> {

    private final LayoutInflater mLayoutInflater;

    public SpinnerAdapter(Context context) {
      super(context, 0, new ArrayList<ChannelsBrief>());
      mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mLayoutInflater.inflate(R.layout.spinner_channel_item, parent, false);
      }
      ChannelsBrief channel = getItem(position);

      TextView title = (TextView) convertView.findViewById(R.id.title);
      title.setText(channel.getName());
      return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
      if (convertView == null) {
        convertView = mLayoutInflater.inflate(R.layout.spinner_channel_drop, parent, false);
      }
      ChannelsBrief channel = getItem(position);

      ChannelLogoView logo = (ChannelLogoView) convertView.findViewById(R.id.channelLogoView);
      logo.setChannel(channel.getName(), channel.getLogoUrl());

      TextView title = (TextView) convertView.findViewById(R.id.title);
      title.setText(channel.getName());
      return convertView;
    }
  }
}
