/*
 * Draws a popup menu inside the window: this FrameLayout is added over a caller's container and
 * holds a ListView placed next to an anchor view. setAdapter must come first; it creates the list
 * once and sizes it from the widest of up to ten rows. show then adds the overlay, and close
 * removes it, drops the list's adapter and hides the soft keyboard. A tap outside the list, or a
 * completed back press, closes the menu. A row tap goes to the IMenuClickListener and then closes
 * it. Rows come from either an Android Menu or an ArrayAdapter subclass that supplies labels.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meldalio.magiogo.R;

public class PopupMenu extends FrameLayout {

	/**
	 * Only the first ten rows count toward the menu width.
	 */
	public static final int MAX_ITEMS_TO_MEASSURE = 10;
	/**
	 * Touch slop in pixels; a down and up closer than this on both axes count as a tap.
	 */
	private final float CLICK_MAX_MOVE;
	/**
	 * Always 0 here, so every margin term that uses it adds nothing.
	 */
	private final int mMinMargin;
    private float mTouchStartX;
    private float mTouchStartY;
    private ViewGroup mCurrentContainer;
    private ListView mScrollContainer;

	/**
	 * Set true when detached from the window and false by show; close itself leaves it alone,
	 * relying on removal to detach the view.
	 */
	private boolean mIsClosed;
	private Adapter mAdapter;
	private IMenuClickListener mItemClickListener;
	private InputMethodManager mImm;
	/**
	 * List padding plus the widest measured row; show narrows it to the container width.
	 */
	private int mDesiredMenuWidth;

	public PopupMenu(Context context) {
		super(context);
		mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		mMinMargin = 0;
		CLICK_MAX_MOVE = ViewConfiguration.get(context).getScaledTouchSlop();

		setId(R.id.popupMenu);
		// Being clickable makes the overlay consume touches outside the list, so views underneath
		// do not receive them.
		setClickable(true);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mIsClosed = true;
		mAdapter = null;
	}

	public void setAdapter(ListAdapter adapter) {
		if (adapter == null) {
			throw new IllegalArgumentException("adapter cannot be null");
		}

		mAdapter = adapter;
		// The list is built once; later calls only re-measure and swap the adapter.
		if (mScrollContainer == null) {
			mScrollContainer = new ListView(getContext());
		    mScrollContainer.setDivider(new ColorDrawable(getResources().getColor(R.color.menu_separator_gray)));
		    // Roughly one dp, rounded: density 2.0 gives (int)2.5 = 2 px, and 1.5 gives 2 px.
		    mScrollContainer.setDividerHeight((int) (getResources().getDisplayMetrics().density + 0.5f));
		    mScrollContainer.setClickable(false);
		    mScrollContainer.setFocusableInTouchMode(true);
			mScrollContainer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (mItemClickListener != null) {
						// The popup closes after a row tap only when a listener is set.
						mItemClickListener.onItemClick(view, position, mAdapter);
						close();
					}
				}
			});
			addView(mScrollContainer);
		}
		int itemsWidth = measureMenuWidth(adapter);
		// For example, with zero padding and rows measuring 180 and 240, the desired width is 240.
		mDesiredMenuWidth = mScrollContainer.getPaddingLeft() + itemsWidth + mScrollContainer.getPaddingRight();
		mScrollContainer.setAdapter(adapter);
	}

	private int measureMenuWidth(ListAdapter adapter) {
		int width = 0;
		// UNSPECIFIED specs let each row report its natural width. The count reads mAdapter, which
		// setAdapter has just set to the same adapter.
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int count = Math.min(mAdapter.getCount(), MAX_ITEMS_TO_MEASSURE);

        // A throwaway parent lets getView build rows with layout params without attaching them
        // anywhere; convertView is null, so each row is fresh.
        FrameLayout measureParent = new FrameLayout(getContext());
		for (int i = 0; i < count; i++) {
		    View view = adapter.getView(i, null, measureParent);
		    view.measure(widthMeasureSpec, heightMeasureSpec);
		    width = Math.max(width, view.getMeasuredWidth());
		}
		return width;
	}

	public void show(final ViewGroup container, final View anchorView) {
		if (container == null) {
			throw new IllegalArgumentException("container view cannot be null");
		}
		// close sets the list adapter to null, so showing again after close needs another
		// setAdapter.
		if (mScrollContainer.getAdapter() == null) {
			throw new IllegalStateException("you must call setAdapter() first");
		}

		// Removing the overlay from any earlier container first avoids adding a view that already
		// has a parent.
		if (mCurrentContainer != null) {
			mCurrentContainer.removeView(this);
		}
		mCurrentContainer = container;
		// For example, with a desired width of 300, a 720-wide container gives 300 and a 250-wide
		// one gives 250.
		int menuWidth = Math.min(mCurrentContainer.getWidth() - mMinMargin * 2, mDesiredMenuWidth);
		final LayoutParams params = computeMenuLayoutParams(anchorView, container, menuWidth);
		mScrollContainer.setLayoutParams(params);
		// The overlay takes the container's height once it is laid out; at height 0 its layout
		// params are left unchanged.
		if (mCurrentContainer.getHeight() > 0) {
			LayoutParams lp = generateDefaultLayoutParams();
			lp.height = mCurrentContainer.getHeight();
			setLayoutParams(lp);
		}
		mCurrentContainer.addView(this);
		mIsClosed = false;
		// The list takes focus, so key events such as back pass through this view's
		// dispatchKeyEvent.
		mScrollContainer.requestFocus();
		mScrollContainer.setSelection(-1);
	}

	/**
	 * The anchor position is converted into the container's coordinates by subtracting both window
	 * locations.
	 */
	private LayoutParams computeMenuLayoutParams(View anchorView, ViewGroup container, int menuWidth) {
		LayoutParams params = new LayoutParams(menuWidth, LayoutParams.WRAP_CONTENT);

		int[] anchorLocation = new int[2];
		int[] containerLocation = new int[2];
		int[] anchorLocationInContainer = new int[2];
		if (anchorView != null) {
			mCurrentContainer.getLocationInWindow(containerLocation);
			anchorView.getLocationInWindow(anchorLocation);
			anchorLocationInContainer[0] = anchorLocation[0] - containerLocation[0];
			anchorLocationInContainer[1] = anchorLocation[1] - containerLocation[1];

			// place the menu next to the anchor view
            int containerWidth = container.getWidth();
            int containerHeight = container.getHeight();

			// This aligns the menu's right edge with the anchor's right edge: container 720,
			// anchor x 600 and width 100 give rightMargin 20.
			params.rightMargin = containerWidth - anchorLocationInContainer[0] - anchorView.getWidth();
			params.gravity = Gravity.RIGHT;
			// An anchor in the right half lets the menu grow leftwards to the edge. Otherwise the
			// menu starts no further left than the anchor.
			if (anchorLocationInContainer[0] > containerWidth/2) {
				params.leftMargin = mMinMargin;
			} else {
				params.leftMargin = anchorLocationInContainer[0];
			}

			// Continuing the example, 720 - 20 leaves 700, so only menus wider than 700 are
			// shrunk.
			int availableWidth = containerWidth - params.rightMargin;
			if (availableWidth < menuWidth) {
				params.width = availableWidth;
			}

			// For an anchor in the lower half, the menu sits above it: height 1000 and anchor y
			// 800 give bottomMargin 200. Otherwise it starts just below the anchor's bottom.
			if (anchorLocationInContainer[1] > containerHeight/2) {
				params.bottomMargin = containerHeight - anchorLocationInContainer[1];
				params.gravity |= Gravity.BOTTOM;
				params.topMargin = mMinMargin;
			} else {
				params.topMargin = anchorLocationInContainer[1] + anchorView.getHeight();
				params.gravity |= Gravity.TOP;
				params.bottomMargin = mMinMargin;
			}
		} else {
			// Without an anchor the menu is centered in the container.
			params.gravity = Gravity.CENTER;
		}
		return params;
	}

	public void setOnItemClickListener(IMenuClickListener itemClickListener) {
		mItemClickListener = itemClickListener;
	}

	public void close() {
		// This does nothing before the first show; the keyboard is hidden using the container's
		// window token.
		if (mCurrentContainer != null) {
			mScrollContainer.setAdapter(null);
			mCurrentContainer.removeView(this);

			if (mImm.isActive()) {
				mImm.hideSoftInputFromWindow(mCurrentContainer.getWindowToken(), 0);
			}
		}
	}

	public boolean isClosed() {
		return mIsClosed;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// It stays true when an outside tap closes the menu, so that event is consumed.
		boolean result = true;
		float x = ev.getX();
        float y = ev.getY();
        // Masking removes the pointer-index bits from the action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
            	mTouchStartX = x;
            	mTouchStartY = y;
                break;
            case MotionEvent.ACTION_UP:
                // x and y are local to this overlay, the same frame as the list's bounds because
                // the list is a direct child. Drags and touches inside the list go on to the
                // children.
                boolean isClick = Math.abs(x - mTouchStartX) < CLICK_MAX_MOVE && Math.abs(y - mTouchStartY) < CLICK_MAX_MOVE;
                boolean isMenuTouched = pointInView(mScrollContainer, x, y);
                if (isClick && !isMenuTouched) {
                	close();
                	return result;
                }
                break;
        }
        result = super.dispatchTouchEvent(ev);
        return result;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// A first back down starts tracking only while the menu is open. The matching up closes it
		// and is consumed if it was tracked and not cancelled. All other back events go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0 && !isClosed()) {
				getKeyDispatcherState().startTracking(event, this);
			} else {
				if (event.getAction() == KeyEvent.ACTION_UP && !isClosed()) {
					getKeyDispatcherState().handleUpEvent(event);
					if (event.isTracking() && !event.isCanceled()) {
						close();
						return result;
					}
				}
				result = super.dispatchKeyEvent(event);
			}
		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	private boolean pointInView(View view, float localX, float localY) {
		// Left and top edges are inclusive and right and bottom exclusive.
		return localX >= view.getLeft() && localX < view.getRight() && localY >= view.getTop() && localY < view.getBottom();
	}

	/**
	 * Row titles come from a Menu; a null menu gives zero rows, so the position lookups are never
	 * reached through the list.
	 */
	public static class PopupMenuAdapter extends BaseAdapter {

		private final Menu menu;

		public PopupMenuAdapter(Menu menu) {
			this.menu = menu;
		}

		@Override
		public int getCount() {
			return menu == null ? 0 :  menu.size();
		}

		@Override
		public MenuItem getItem(int position) {
			return menu.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return menu.getItem(position).getItemId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view;
			if (convertView == null) {
				view = createNewView(parent.getContext());
			} else {
				// A reused row must be a TextView, as createNewView produces.
				view = (TextView) convertView;
			}

			view.setText(getItem(position).getTitle());
			return view;
		}

		/**
		 * Subclasses may override this to style rows differently; the default is single-line with
		 * grid_3 padding on every side.
		 */
		protected TextView createNewView(Context context) {
			TextView view = new TextView(context, null, android.R.attr.textAppearanceListItemSmall);
			view.setSingleLine();
			int padding = context.getResources().getDimensionPixelSize(R.dimen.grid_3);
			view.setPadding(padding, padding, padding, padding);
			return view;
		}
	}

	/**
	 * ArrayAdapter inflates layoutItemId for each row, whose root must be a TextView for the cast
	 * in getView; its text is then replaced by getLabel.
	 */
	public static abstract class PopupAdapter<T> extends ArrayAdapter<T> {

		public PopupAdapter(Context context, T[] values, int layoutItemId) {
			super(context, layoutItemId, values);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView txt = (TextView) super.getView(position, convertView, parent);
			txt.setText(getLabel(position));

			return txt;
		}

		protected abstract CharSequence getLabel(int position);
	}

	/**
	 * Receives the tapped row, its position and the popup's adapter, which becomes null once the
	 * popup is detached.
	 */
	public interface IMenuClickListener {
		void onItemClick(View clickedView, int position, Adapter adapter);
	}
}
