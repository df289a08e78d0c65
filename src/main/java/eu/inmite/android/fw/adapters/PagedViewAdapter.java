package eu.inmite.android.fw.adapters;

import android.content.Context;

import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

import java.util.List;

/**
 * Asks its listener for another page when items near the end of a partially loaded list are
 * fetched.
 */
public class PagedViewAdapter<T> extends ViewAdapter<T> {

	public interface OnMissingDataScrollCallback {
		void scrollToDoNoDataArea();
	}

	private int mItemPerPage = SL.get(ConfigService.class).getItemsPerPage();
	private int mAllItemsCount; // helps with known number of items if we already tried last scroll request
	private boolean mNotifiedNoData; // helps to avoid loading over end of data
	private OnMissingDataScrollCallback mListener;
	/**
	 * Example: with 20 items loaded, fetching position 14 or later can trigger a request.
	 */
	private static final int NOTIFY_ITEMS_IN_ADVANCE = 6;

	public PagedViewAdapter(Context context, int layoutId) {
		super(context, layoutId);
	}

	public void setAllItemCount(int allItemCount) {
		this.mAllItemsCount = allItemCount;
	}

	@Override
	public void setData(List<? extends T> newList) {
		// Any data change re-arms the request so the next page can be asked for.
		mNotifiedNoData = false;
		super.setData(newList);
		// The total only grows here, so a larger value from setAllItemCount survives.
		if (mAllItemsCount < newList.size()) {
			mAllItemsCount = newList.size();
		}
	}

	@Override
	public void addData(List<? extends T> newList) {
		mNotifiedNoData = false;
		super.addData(newList);
	}

	@Override
	public void replaceData(int position, List<? extends T> newList) {
		mNotifiedNoData = false;
		super.replaceData(position, newList);
	}

	public List<T> getItems() {
		return mList;
	}

	@Override
	public T getItem(int position) {
		final T item = super.getItem(position);
		// we notifi info for end of data
		if (!mNotifiedNoData
				&& mListener != null
				&& position >= mList.size() - NOTIFY_ITEMS_IN_ADVANCE // the pull should be X items before the end
				&& mList.size() < mAllItemsCount // we are still not on the end
				&& (mList.size() % mItemPerPage == 0) // last data return was full with all items
				&& !mList.isEmpty()) { // the not last part does not make sense in empty collection
			// Example: 10 per page, 20 loaded, 50 total fires once. A 25-item list never fires,
			// because a short last page means the end was reached.
			forceLoadMoreData();
		}
		return item;
	}

	@Override
	public boolean isEmpty() {
		return mList == null || mList.size() == 0;
	}

	public boolean isAllItemsLoaded() {
		return mList.size() >= mAllItemsCount;
	}

	public void forceLoadMoreData() {
		// The flag is set before the callback so repeated binds don't re-request. A listener must
		// be set before this is called.
		mNotifiedNoData = true;
		mListener.scrollToDoNoDataArea();
	}

	public void resetMoreDataRequest() {
		mNotifiedNoData = false;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	@Override
	public void clear() {
		// With the total reset to 0, isAllItemsLoaded reports true for an empty list.
		mAllItemsCount = 0;
		super.clear();
	}

	public int getTotalItemsCount() {
		return mAllItemsCount;
	}

	public void setOnScrollToNoDataAreaListener(OnMissingDataScrollCallback listener) {
		this.mListener = listener;
	}
}
