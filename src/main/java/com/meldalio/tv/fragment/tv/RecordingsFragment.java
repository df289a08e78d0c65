/*
 * Shows a paged list of recordings for one storage platform, read from the argument that
 * getInstance stores, and lets the user open a recording's detail or mark several recordings for
 * deletion. Pages come from initDataLoadRequest, whose listener passes each response to
 * processData and broadcasts used-space fractions through GlobalMessageService. onDataLoaded then
 * restores the checked row and, in a two-pane layout, reopens its detail. Selection lives in each
 * Recording's selected flag, which the click listeners and the count, select-all and delete
 * helpers share. The parent calls setActive to mark whether this list is the current one.
 */
package com.meldalio.tv.fragment.tv;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.api.model.Recording;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.IPagedResponse;
import com.meldalio.tv.api.model.response.ListRecordingsResponse;
import com.meldalio.tv.api.request.parent.BaseRequest;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.api.request.tv.ListRecordingsRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.LoginRequired;
import com.meldalio.tv.fragment.parent.BasePagedGridListFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.view.FooterProgressView;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;
import eu.inmite.android.fw.helper.GAHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@LoginRequired
public class RecordingsFragment extends BasePagedGridListFragment<Recording> {

	/**
	 * Keys for the Bundles this fragment sends through GlobalMessageService; the selected-count
	 * key carries an int, while both space keys carry float fractions.
	 */
	public static final String MSG_INTEGER_BUNDLE_SELECTED_COUNT = "MSG_INTEGER_BUNDLE_SELECTED_COUNT";
	public static final String MSG_INTEGER_BUNDLE_USED_SPACE_OTT = "MSG_INTEGER_BUNDLE_USED_SPACE_OTT";
    public static final String MSG_INTEGER_BUNDLE_USED_SPACE_IPTV = "MSG_INTEGER_BUNDLE_USED_SPACE_IPTV";

    /**
     * Acts only outside edit mode: it clears every flag through getSelectedItemsCount(true), marks
     * the pressed row and broadcasts msg_recordings_start_delete. In edit mode it returns false,
     * so the long press is not consumed.
     */
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            if (!getAdapter().isEditMode()) {
                getSelectedItemsCount(true);
                getAdapter().getItem(position).selected = true;
                getAdapter().notifyDataSetChanged();
                GlobalMessageService globalHandlerService = SL.get(GlobalMessageService.class);
                globalHandlerService.sendMessage(globalHandlerService.obtainMessage(R.id.msg_recordings_start_delete));
                return true;
            }
            return false;
        }
    };

	/**
	 * The platform goes into the arguments so that onCreate can read it back after the fragment is
	 * recreated.
	 */
	public static RecordingsFragment getInstance(StorageTypeEnum platform){
		RecordingsFragment fragment = new RecordingsFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("platform",platform);
		fragment.setArguments(bundle);
		return fragment;
	}

	private StorageTypeEnum mPlatform;

	/**
	 * In edit mode a tap flips the row's flag and broadcasts the new selected total. Otherwise it
	 * remembers the position and opens a detail that pages over every loaded item. The detail
	 * opens in the tablet pane when the activity has R.id.detail and the parent is a
	 * RecordingsRootFragment, and in a new DetailActivity when there is no such pane.
	 */
	private final AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Recording item = getAdapter().getItem(position);
			if(getAdapter().isEditMode()) {
				item.selected = !item.selected;
				getAdapter().notifyDataSetInvalidated();

                GlobalMessageService globalHandlerService = SL.get(GlobalMessageService.class);
                Message message = globalHandlerService.obtainMessage(R.id.msg_selected_count_changed);
                Bundle storageBundle = new Bundle();
                storageBundle.putInt(MSG_INTEGER_BUNDLE_SELECTED_COUNT, getSelectedItemsCount(false));
                message.setData(storageBundle);
                globalHandlerService.sendMessage(message);
            } else {
				mSelectedPosition = position;
                // Copies the loaded recordings into a list of the wider IIDProgramProvider type
                // that TvDetailPagedFragment.getBundle takes.
                ArrayList<IIDProgramProvider> itemList = new ArrayList<>(getAdapter().getItems());
				Bundle bundle = TvDetailPagedFragment.getBundle(itemList, position, true);
				if(getActivity().findViewById(R.id.detail) != null){
					if(getParentFragment() instanceof RecordingsRootFragment){
						((RecordingsRootFragment)getParentFragment()).openTabletDetail(bundle);
					}
				}else{
					DetailActivity.call(getActivity(), TvDetailPagedFragment.class, bundle);
				}
			}
		}
	};
	private FooterProgressView vFooterView;
	/**
	 * Id of the row whose detail onDataLoaded last opened, so that a reload of the same row does
	 * not open that detail again.
	 */
	private long mLastLoadedDetailId;
    /**
     * Set only through setActive; onDataLoaded restores the checked row only while this is true.
     */
    private boolean mIsActive;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs arguments from getInstance; a fragment built in any other way has no "platform"
		// entry here.
		mPlatform = (StorageTypeEnum) getArguments().getSerializable("platform");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(R.layout.fragment_recordings);
	}

    public void setActive(boolean active) {
        mIsActive = active;
    }

    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		view.setBackgroundColor(getResources().getColor(R.color.white));

		getAdapter().mUseExtendedBinding = true;
		getListView().setOnItemClickListener(mOnItemClickListener);
        getListView().setOnItemLongClickListener(mOnItemLongClickListener);

		// Single choice is used only when a detail pane exists, so the row whose detail is shown
		// stays highlighted.
		if(getActivity().findViewById(R.id.detail) != null){
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
	}

	/**
	 * Compares the selected count with the paged adapter's count, so an empty list with nothing
	 * selected also returns true (0 == 0).
	 */
	public boolean allItemsChecked() {
		return getSelectedItemsCount(false) == getPagedAdapter().getCount();
	}

	/**
	 * Collects the recording ids whose flag is set and returns an empty list when no items are
	 * loaded; the flags are left as they are.
	 */
	public List<String> getSelectedItemsAsList() {
		ArrayList<String> selectedIds = new ArrayList<>();
		if(getAdapter().getItems() != null) {
			for (Recording item : getAdapter().getItems()) {
				if (item.selected) {
					selectedIds.add(item.getRecordingId());
				}
			}
			getAdapter().notifyDataSetInvalidated();
		}
		return selectedIds;
	}

	/**
	 * Every loaded recording whose id matches is removed and counted, and the total shrinks by
	 * that count. For example, a total of 40 with two matches becomes 38. A repeated id in ids
	 * finds nothing on its second pass, so it is not counted twice.
	 */
	public void deleteItems(List<String> ids) {
		int removedFromAdapter = 0;
		for(String id : ids) {
			// remove from data source
			for(Iterator<Recording> iterator = getAdapter().getItems().iterator(); iterator.hasNext();) {
				Recording item = iterator.next();
				if(item.getRecordingId().equals(id)) {
					removedFromAdapter++;
					iterator.remove();
				}
			}
		}
		getPagedAdapter().setAllItemCount(getPagedAdapter().getTotalItemsCount() - removedFromAdapter);
		getAdapter().notifyDataSetChanged();
	}

	public void selectAllItems(boolean checked) {
		if(getAdapter().getItems() != null){
			for(Recording item : getAdapter().getItems()) {
				item.selected = checked;
			}
			getAdapter().notifyDataSetInvalidated();
		}
	}

	/**
	 * With reset true, each flag is cleared before it is tested, so the count is always 0; the
	 * long-click path uses this to clear the selection.
	 */
	public int getSelectedItemsCount(boolean reset) {
		int selectedCount = 0;
		if(getAdapter().getItems() != null) {
			for (Recording recording : getAdapter().getItems()) {
				if (reset) {
					recording.selected = false;
				}
				if (recording.selected) {
					selectedCount++;
				}
			}
		}
		return selectedCount;
	}


	@Override
	@SuppressWarnings("unchecked")
	protected BaseRequest initDataLoadRequest(final int offset, boolean cache) {
		return new ListRecordingsRequest(mPlatform, offset, new ApiService.CallApiListener<ListRecordingsResponse>(this) {
			@Override
			public void onApiCallResponse(ListRecordingsResponse recordings) {
				processData(recordings);

                //update used space indicator
                GlobalMessageService globalHandlerService = SL.get(GlobalMessageService.class);
                Message message = globalHandlerService.obtainMessage(R.id.msg_storage_updated);
                Bundle storageBundle = new Bundle();
                if(recordings.getRecordingSpaceOnOtt() != null){
                    // Used time over total time as a float, for example 30 of 120 gives 0.25; the
                    // cast keeps the fraction from being cut to 0 by integer division. A total of
                    // zero gives infinity or NaN instead of an exception.
                    storageBundle.putFloat(MSG_INTEGER_BUNDLE_USED_SPACE_OTT, (float)recordings.getRecordingSpaceOnOtt().getTimeToUsed()/recordings.getRecordingSpaceOnOtt().getTimeTotal());
                }
                // For the iptv platform the IPTV key is always sent, as 0 when the response has no
                // IPTV space; on other platforms the key is sent only when that space is present.
                if(StorageTypeEnum.iptv.equals(mPlatform)){
                    if(recordings.getRecordingSpaceOnIptv() != null) {
                        storageBundle.putFloat(MSG_INTEGER_BUNDLE_USED_SPACE_IPTV, (float) recordings.getRecordingSpaceOnIptv().getTimeToUsed() / recordings.getRecordingSpaceOnIptv().getTimeTotal());
                    }else{
                        storageBundle.putFloat(MSG_INTEGER_BUNDLE_USED_SPACE_IPTV, 0);
                    }
                } else {
                    if(recordings.getRecordingSpaceOnIptv() != null) {
                        storageBundle.putFloat(MSG_INTEGER_BUNDLE_USED_SPACE_IPTV, (float) recordings.getRecordingSpaceOnIptv().getTimeToUsed() / recordings.getRecordingSpaceOnIptv().getTimeTotal());
                    }
                }
				message.setData(storageBundle);
				globalHandlerService.sendMessage(message);

				// Runs after the storage message is sent, so the indicator is updated even when
				// the error is shown.
				if(StorageTypeEnum.iptv.equals(mPlatform) && recordings.getRecordingSpaceOnIptv() == null){
					showError(getString(R.string.recordings_iptv_error), 0);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish can arrive after the fragment has been detached, so the adapter is only
				// touched while the fragment is still added.
				if(!isAdded()){
					return;
				}
				getPagedAdapter().resetMoreDataRequest();
			}
		});
	}

	@Override
	protected FooterProgressView getFooterView() {
		// Keeps the inflated footer so showFooterLoader can toggle it; before this runs, the field
		// is null and the toggle does nothing.
		vFooterView = (FooterProgressView) getLayoutInflater(null).inflate(R.layout.view_footer_loader, null, false);
		return vFooterView;
	}

	@Override
	protected boolean useDefaultErrorListener() {
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page on resume only after the first load has finished, so returning to
		// the screen picks up changes without starting a second initial load.
		if(getFirstLoadState() == DataLoadStateEnum.STATE_FINISHED){
			loadData(0, false);
		}
	}

	@Override
	protected boolean isExpiredResponse(IPagedResponse<? extends Recording> response) {
		return response.isExpiredResponse();
	}

	@Override
	protected boolean hasPagedRequests() {
		return true;
	}

	@Override
	protected void showFooterLoader(boolean show) {
		if(vFooterView != null){
			vFooterView.showProgess(show);
		}
	}

	@Override
	protected boolean delayLoadUntilVisible() {
		return true;
	}

	@Override
	public void onDataLoaded(final int page) {
		super.onDataLoaded(page);
		if(getActivity() == null || getActivity().isFinishing()){
			return;
		}
		
		if(getAdapter().getCount() == 0){
			showEmpty(getUpdatableString(R.string.tv_recordings_empty));
		} else {
            if (mIsActive) {
                // Clamps the remembered position to the new size; for example, position 7 with 5
                // items becomes 4.
                mSelectedPosition = Math.min(mSelectedPosition, getAdapter().getCount() - 1);
                getListView().setItemChecked(mSelectedPosition, true);

                if (getActivity().findViewById(R.id.detail) != null) {
                    LogManager2.i("RecordingsFragment.onDataLoaded() - " + hashCode() + " - perform click " + mSelectedPosition + ", page:" + page);
                    long itemId = getAdapter().getItemId(mSelectedPosition);
                    // Clicks only when the row's id differs from the last one opened. The id is
                    // stored even when the click is skipped.
                    if (itemId != mLastLoadedDetailId) {
                        getListView().performItemClick(getListView(), mSelectedPosition, 0);
                    }
                    mLastLoadedDetailId = itemId;
                }
            }
		}
	}

	public void selectItem(int selectedPosition) {
		getListView().setItemChecked(selectedPosition, true);
		mSelectedPosition = selectedPosition;
	}

	@Override
	protected int getItemResourceId() {
		return R.layout.view_recordings_list_item;
	}

	private ListView getListView(){
		return (ListView) getAbsListView();
	}


	@Override
	public void onStart() {
		super.onStart();
        // Reports an analytics view named after the platform; any other platform value sends
        // nothing.
        if(mPlatform == StorageTypeEnum.go) {
            GAHelper.sendView(getString(R.string.ga_view_tv_recordings_go));
        }else if(mPlatform == StorageTypeEnum.iptv){
            GAHelper.sendView(getString(R.string.ga_view_tv_recordings_iptv));
        }else if(mPlatform == StorageTypeEnum.goAndIpTv) {
            GAHelper.sendView(getString(R.string.ga_view_tv_recordings_planned));
        }
	}

}
