/*
 * Renders a scrollable two-dimensional grid whose cells come from a ScrollGridAdapter and are
 * placed and sized in whole raster units, with an optional header row across the top, a header
 * column down the left, a corner view and a vertical line view. Only cells inside the current
 * raster window become child views. onScrollChanged turns the scroll offset into start and end
 * raster rows and columns, and it requests a layout when that window shifts. onLayout then fills
 * the cell and header caches from the adapter lazily, detaches what left the window into
 * per-view-type recycle queues, and binds new views from those queues. Dragging, flinging and edge
 * glows are handled in onTouchEvent and draw, through an OverScroller when bounce is enabled and a
 * Scroller otherwise. Adapter changes only raise a flag, and the caches are rebuilt at the next
 * layout that finds no drag or scroll animation running.
 */
package eu.inmite.android.fw.view.scrollgrid;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.meldalio.magiogo.R;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.view.scrollgrid.ScrollGridAdapter.CellInfo;
import eu.inmite.android.fw.view.scrollgrid.ScrollGridAdapter.HeaderCellInfo;

import java.util.LinkedList;
import java.util.Queue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Grid used for displaying large grid with shared row and column headers.<br>
 * <p/>
 * Every cell content is rendered using {@link ScrollGridAdapter#getCellView(CellInfo, View, ViewGroup)}, where position of cell
 * is defined by rastr cell size. <br>
 * Cell info provided by the adapter specifies position and size in rastr sizes.
 * </p>
 */
@TargetApi(7)
public class ScrollGrid extends ViewGroup {

    /**
     * Shared by all instances; gives the non-bounce Scroller created in init its decelerating
     * curve for flings and smooth scrollTo calls.
     */
    private static final Interpolator sInterpolator = new DecelerateInterpolator();
    /**
     * Non-null only after setEnableBounce(true); whenever it is set, scrolling, flinging and the
     * dataset-reset check use it instead of mScroller.
     */
    private OverScroller mOverScroller;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Glows for the four borders: pulled while dragging past the scroll range in onTouchEvent,
     * released on ACTION_UP and painted in draw.
     */
    private EdgeEffectCompat mTopEdge;
    private EdgeEffectCompat mLeftEdge;
    private EdgeEffectCompat mRightEdge;
    private EdgeEffectCompat mBottomEdge;
    /**
     * Scaled paging slop; a drag must exceed it on an axis before that axis locks, and must exceed
     * four times it once the other axis is already locked.
     */
    private int mTouchSlop;
    /**
     * Finger position at ACTION_DOWN, used for the slop tests here and in onInterceptTouchEvent;
     * mXTouch and mYTouch hold the previous event, so each move scrolls by the delta since then.
     */
    private float mXTouchDown;
    private float mYTouchDown;
    private float mXTouch;
    private float mYTouch;
    /**
     * True while a drag is in progress; onLayout postpones a pending dataset reset while it is
     * set, and ACTION_UP flings only when it is set.
     */
    private boolean mIsMoving;
    /**
     * Axis locks: when exactly one is set, movement and fling on the other axis are zeroed, and
     * when both are set the gesture moves freely.
     */
    private boolean mMoveVertical;
    private boolean mMoveHorizontal;
    /**
     * Recomputed in every draw from the edge glows and the OverScroller; when true, draw
     * invalidates again so the next frame is drawn.
     */
    private boolean needsInvalidate;

    private ScrollGridAdapter mAdapter;
    /**
     * Raster row index to (raster column index to CellInfo); a cell spanning several raster slots
     * is stored under every slot it covers, so a lookup anywhere inside its span finds it.
     */
    private SparseArray<SparseArray<CellInfo>> mCellContentCache;
    /**
     * Rounded pixel size of one raster cell, used for child layout and index math; the float copy
     * keeps the fractional size for borders and visible counts.
     */
    private int mRastrWidth;
    private int mRastrHeight;
    // used when determining height of the scrollable grid
    private int mGridHeight;
    // used when determining width of the scrollable grid
    private int mGridWidth;
    /**
     * Header sizes in pixels; zero turns the header row or column off entirely.
     */
    private int mTitleRowHeight = 0;
    private int mTitleColumnWidth = 0;
    /**
     * Highest raster row and column indices stored in mCellContentCache; onLayout caps the
     * rendered window to them.
     */
    private int mCacheMaxY;
    private int mCacheMaxX;
    /**
     * How many raster columns and rows fit the viewport, from recomputeDimensions; onScrollChanged
     * adds them to the start index to get the end index.
     */
    private int mVisibleRastrCols;
    private int mVisibleRastrRows;
    /**
     * Inclusive raster window that onLayout renders, set in onScrollChanged; an end value of 0
     * means the window must be recomputed before the next layout pass.
     */
    private int mStartRastrRow;
    private int mStartRastrCol;
    private int mEndRastrRow;
    private int mEndRastrCol;
    /**
     * Last adapter row index whose columns have all been read into the cache; -1 after resetList,
     * so evaluation starts again at row 0.
     */
    private int mLastCachedCellInfoYPos;

    /**
     * For each adapter row, the last column index read from the adapter, so a later pass resumes
     * after it when the viewport reaches further right.
     */
    private final SparseArray<Integer> mLastCachedCellInfoXPos = new SparseArray<>();
    /**
     * Cells, header-row titles and header-column titles currently attached as children, keyed by
     * CellInfo.id; each entry's viewReference is the attached view.
     */
    private final LongSparseArray<CellInfo> mRenderedCells = new LongSparseArray<>();
    private final LongSparseArray<CellInfo> mRenderedRowTitles = new LongSparseArray<>();
    private final LongSparseArray<CellInfo> mRenderedColumnTitles = new LongSparseArray<>();

    /**
     * Detached views waiting for reuse, keyed by the adapter's cell view type; cells and headers
     * draw from the same queues.
     */
    private SparseArray<Queue<View>> mRecycleViewQueue = new SparseArray<>();
    /**
     * Header CellInfos keyed by raster row (left header column) and by raster column (top header
     * row); a spanning header is stored under each index it covers.
     */
    private SparseArray<HeaderCellInfo> mHeaderColumnCellInfoCache;
    private SparseArray<HeaderCellInfo> mHeaderRowCellInfoCache;
    /**
     * Next adapter header index to fetch for the header column and the header row, so
     * evaluateHeaderCellInfoCache continues where its previous pass stopped.
     */
    private int mCachedHeaderColumns;
    private int mCachedHeaderRows;
    private Paint mCellBorderPaint;
    /**
     * Largest mEndRastrRow seen by evaluateCellInfoCacheByRow; while the window is above it, rows
     * not yet started are left unread.
     */
    private int mEndRastrRowLastEvaluated = 0;
    /**
     * When true, headers stay pinned to the viewport edges and only cells scroll; when false,
     * headers scroll along with the cells.
     */
    private boolean mHeaderFixedPosition = true;

    private AdapterDataSetObserver mDataSetObserver;
    /**
     * Exact raster sizes, which can be fractional when set from a percentage.
     */
    private float mRastrHeightF;
    private float mRastrWidthF;

    /**
     * Percentage strings kept so that onSizeChanged can resolve the raster size again against the
     * new view size.
     */
    private String mRequiredGridWidthSpecial;
    private String mRequiredGridHeightSpecial;

    private OnScrollListener mScrollListener;
    private boolean mForceRenderCellsUnderHeaders = false;
    /**
     * Corner view and whether it is attached; onLayout adds it once, and resetList clears the flag
     * because it detaches every child.
     */
    private View vTopLeftHeaderView = null;
    private boolean mTopLeftHeaderViewAdded;
    private View vVerticalLineView;
    private boolean mVerticalLineAdded;
    /**
     * Left edge of the vertical line in pixels, including the header column width when it was set
     * with fixed headers.
     */
    private int mVeticalLinePosition;
    /**
     * Raised by AdapterDataSetObserver and consumed by onLayout, which then rebuilds the caches.
     */
    private boolean mDatasetChanged = false;

    /**
     * Called from onScrollChanged with the raw scroll offsets, and only once a non-zero raster
     * size is set.
     */
    public interface OnScrollListener {
        void onScrollChanged(int scrollX, int scrollY);
    }

    /**
     * Every constructor ends here, so init runs once per instance.
     */
    public ScrollGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrollGrid(Context context) {
        this(context, null);
    }

    public ScrollGrid(Context context, AttributeSet attrs) {
        // Falls back to the scrollGridStyle theme attribute for default styling.
        this(context, attrs, R.attr.scrollGridStyle);
    }

    /**
     * Detaches the observer from the previous adapter first; a null adapter only does that and
     * leaves the previous adapter assigned. For a non-null adapter the caches, children and
     * recycle queues are all dropped, so no view built by the previous adapter is reused.
     */
    public void setAdapter(ScrollGridAdapter adapter) {
        if (this.mAdapter != null && this.mDataSetObserver != null) {
            this.mAdapter.unregisterDataSetObserver(this.mDataSetObserver);
        }
        if (adapter != null) {
            if (this.mAdapter != null) {
                System.gc();
            }
            this.mAdapter = adapter;
            // resetList reads the row count from mAdapter, so it must follow the assignment above;
            // recomputeDimensions then zeroes the end indices so the first layout recomputes the
            // window.
            resetList();
            recomputeDimensions();
            this.mDataSetObserver = new AdapterDataSetObserver();
            this.mAdapter.registerDataSetObserver(this.mDataSetObserver);
            // clear previous renders
            mRecycleViewQueue.clear();
            invalidate();
            requestLayout();
        }
    }

    /**
     * @return previously set adatper
     */
    public ScrollGridAdapter getAdatper() {
        return this.mAdapter;
    }

    /**
     * Set dimesnions of rastr cell
     *
     * @param width  in px
     * @param height in px
     */
    public void setRasterSize(int width, int height) {
        // Pixel sizes are exact, so the int and float copies match; recomputeDimensions refreshes
        // the visible counts and forces the window to be recomputed.
        mRastrWidth = width;
        mRastrWidthF = width;
        mRastrHeight = height;
        mRastrHeightF = height;
        recomputeDimensions();
    }

    /**
     * Set dimesnions of rastr cell
     * Setting of dimensions can be done by “%” which is identical to percentage of parent window (ScrollGrid) MINUS constant set previously by {@link #setHeaderSize(int, int)}
     *
     * @param width  px, dp or %, where 100%=100perc of parent window
     * @param height px, dp or %, where 100%=100perc of parent window
     */
    public void setRasterSize(String width, String height) {
        // Percentages are resolved now against the current size minus the header and are also kept
        // for onSizeChanged; before the view has a size, that base can be zero or negative.
        // Example: "50%" on a 1080 px wide grid with an 80 px header column gives 0.5 × 1000 = 500
        // px.
        if (width.contains("%")) {
            mRequiredGridWidthSpecial = width;
        }
        if (height.contains("%")) {
            mRequiredGridHeightSpecial = height;
        }
        mRastrWidthF = convertStringDimensionToPixels(width, getWidth() - mTitleColumnWidth);
        mRastrHeightF = convertStringDimensionToPixels(height, getHeight() - mTitleRowHeight);
        // Layout uses the rounded value, so a 333.33 px raster places cells at multiples of 333
        // px, while borders use the exact float.
        mRastrWidth = Math.round(mRastrWidthF);
        mRastrHeight = Math.round(mRastrHeightF);
        recomputeDimensions();
    }

    public float getRastrWidth() {
        return mRastrWidthF;
    }

    public float getRastrHeight() {
        return mRastrHeightF;
    }

    /**
     * Set size for header columns and rows.
     *
     * @param titleColumnWidth in px
     * @param titleRowHeight   in px
     */
    public void setHeaderSize(int titleColumnWidth, int titleRowHeight) {
        // Applies to later layouts only; a vertical line position set earlier already includes the
        // old header width.
        mTitleRowHeight = titleRowHeight;
        mTitleColumnWidth = titleColumnWidth;
        recomputeDimensions();
    }

    /**
     * Set size for header columns and rows.
     *
     * @param titleColumnWidth px, dp or %
     * @param titleRowHeight   px, dp or %
     */
    public void setHeaderSize(String titleColumnWidth, String titleRowHeight) {
        // A percentage here is taken of the view size minus the header size currently set, not of
        // the whole view.
        int width = (int) convertStringDimensionToPixels(titleColumnWidth, getWidth() - mTitleColumnWidth);
        int height = (int) convertStringDimensionToPixels(titleRowHeight, getHeight() - mTitleRowHeight);
        setHeaderSize(width, height);
    }

    /**
     * Set size of the virtual scrollable grid.<br>
     * <b>Not necessary to call this method.</b> It is for better scroll bounds setting - eliminates scroll bounds estimations.
     *
     * @param gridWidth  count of columns
     * @param gridHeight count of rows
     */
    public void setGridSizeInRastrCells(int gridWidth, int gridHeight) {
        // Multiplies by the current float raster size, so setRasterSize must come first. The
        // result bounds scrolling in onTouchEvent; later cache evaluation only raises it, and only
        // resetList zeroes it.
        mGridWidth = (int) (gridWidth * mRastrWidthF);
        mGridHeight = (int) (gridHeight * mRastrHeightF);
    }

    /**
     * Set flag if headers are in fixed place and only cells are scrolled.<br>
     * <b>True by default.</b>
     * <p/>
     * If only cells should have fixed position (whole grid is scrolled) then set it to {@code false}
     *
     * @param headerFixedPosition {@code true} if headers should stay at its position
     */
    public void setHeaderFixedPosition(boolean headerFixedPosition) {
        // Read during scrolling, layout and drawing, so a change takes effect from the next scroll
        // or draw.
        mHeaderFixedPosition = headerFixedPosition;
    }

    /**
     * Draw grid border around cells only if you set-up here some paint
     *
     * @param cellBorderPaint Paint to paing cell border
     */
    public void setCellBorderPaint(Paint cellBorderPaint) {
        // Null disables borders; otherwise drawCellsBorder paints one rectangle per rendered cell
        // in every onDraw.
        this.mCellBorderPaint = cellBorderPaint;
    }

    /**
     * Enables or disables overscroll bounce effect.<br>
     * It is disabled by default.
     *
     * @param enableOverscroll true if overscroll should be enabled
     */
    public void setEnableBounce(boolean enableOverscroll) {
        // A new OverScroller replaces any previous one and drops its state; disabling sends all
        // scrolling back to mScroller.
        if (enableOverscroll) {
            mOverScroller = new OverScroller(getContext());
        } else {
            mOverScroller = null;
        }
    }

    /**
     * Forces ScrollGrid to render also CellViews under headers.<br>
     * Does not have sense when {@link #setHeaderFixedPosition(boolean)}  set to false.
     * @param forceRender  if true cells will be scolling under the headers
     */
    public void setForceRenderCellsUnderHeaders(boolean forceRender) {
        // Read by onScrollChanged and recomputeDimensions, so the visible counts only change at
        // the next recomputeDimensions call.
        mForceRenderCellsUnderHeaders = forceRender;
    }

    /**
     * Set view that will fit in left-top corner inbetween headers.
     * @param topLeftHeaderView view placed in the left-top corner
     */
    public void setLeftTopHeaderView(View topLeftHeaderView) {
        // The previously attached corner view is removed at once; the new one is added and laid
        // out in the next onLayout.
        if (mTopLeftHeaderViewAdded) {
            removeView(vTopLeftHeaderView);
            mTopLeftHeaderViewAdded = false;
        }
        this.vTopLeftHeaderView = topLeftHeaderView;
    }

    /**
     * Set view representing vertical line in grid
     * @param verticalLineView to be used as vertical line
     */
    public void setVerticalLineView(View verticalLineView) {
        // The old line view is detached here; the new one is attached and positioned in the next
        // onLayout.
        if (mVerticalLineAdded) {
            removeView(vVerticalLineView);
            mVerticalLineAdded = false;
        }
        vVerticalLineView = verticalLineView;
    }

    /**
     * Set horizontal position of vertical line
     * @param veticalLinePosition in px; header column width is added when headers have fixed position
     */
    public void setVerticalLinePosition(int veticalLinePosition) {
        // The header width is added at call time, so setHeaderSize must be called first for the
        // offset to match. Example: position 200 with an 80 px fixed header column gives 280.
        mVeticalLinePosition = veticalLinePosition;
        if (mHeaderFixedPosition) {
            mVeticalLinePosition += mTitleColumnWidth;
        }
    }

    /**
     * The line runs from the top to one pixel below the last row: getRowsCount(0) times the raster
     * height, plus the header row. It is placed only once the line is attached.
     */
    private void updateVerticalLinePosition() {
        if (mVerticalLineAdded) {
            vVerticalLineView.layout(mVeticalLinePosition,
                    0,
                    mVeticalLinePosition + vVerticalLineView.getMeasuredWidth(),
                    (int) (mAdapter.getRowsCount(0) * getRastrHeight() + mTitleRowHeight + 1));
        }
    }

    /**
     * Smooth scrolling only starts the active scroller; draw advances it frame by frame through
     * computeScrollOffset.
     */
    public void scrollTo(int x, int y, boolean smooth) {
        if (smooth) {
            int startX = getScrollX();
            int startY = getScrollY();
            if (mOverScroller != null) {
                mOverScroller.startScroll(startX, startY, x - startX, y - startY);
            } else {
                mScroller.startScroll(startX, startY, x - startX, y - startY);
            }
            invalidate();
        } else {
            super.scrollTo(x, y);
        }
        // bring vertical line to front if it is not at its position
        if (mVerticalLineAdded && mVeticalLinePosition != vVerticalLineView.getLeft()) {
            vVerticalLineView.bringToFront();
        }

    }

    /**
     * Same as the method above with an explicit duration in milliseconds, but without the
     * vertical-line check.
     */
    public void scrollTo(int x, int y, boolean smooth, int duration) {
        if (smooth) {
            int startX = getScrollX();
            int startY = getScrollY();
            if (mOverScroller != null) {
                mOverScroller.startScroll(startX, startY, x - startX, y - startY, duration);
            } else {
                mScroller.startScroll(startX, startY, x - startX, y - startY, duration);
            }
            invalidate();
        } else {
            super.scrollTo(x, y);
        }
    }

    public void setOnScollChangeListener(OnScrollListener listener) {
        this.mScrollListener = listener;
    }

    /**
     * A ViewGroup skips onDraw unless setWillNotDraw(false) is called, and onDraw here draws
     * borders and pins headers.
     */
    private void init() {
        setWillNotDraw(false);
        this.mTopEdge = new EdgeEffectCompat(getContext());
        this.mLeftEdge = new EdgeEffectCompat(getContext());
        this.mRightEdge = new EdgeEffectCompat(getContext());
        this.mBottomEdge = new EdgeEffectCompat(getContext());
        this.mVelocityTracker = VelocityTracker.obtain();
        this.mScroller = new Scroller(getContext(), sInterpolator);
        this.mTouchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(getContext()));

    }

    /**
     * Drops all cached adapter data and detaches every child without requesting a layout. The
     * recycle queues are left as they are, and the grid size bounds return to 0, to be rebuilt as
     * cells are read again.
     */
    private void resetList() {
        this.mCellContentCache = new SparseArray<SparseArray<CellInfo>>(this.mAdapter.getRowsCount(0));
        this.mHeaderColumnCellInfoCache = new SparseArray<HeaderCellInfo>();
        this.mHeaderRowCellInfoCache = new SparseArray<HeaderCellInfo>();
        this.mLastCachedCellInfoXPos.clear();
        // -1 makes evaluateCellInfoCacheByRow start again from row 0.
        this.mLastCachedCellInfoYPos = -1;
        this.mEndRastrRowLastEvaluated = 0;
        this.mCachedHeaderColumns = 0;
        this.mCachedHeaderRows = 0;
        this.mCacheMaxX = 0;
        this.mCacheMaxY = 0;
        this.mGridHeight = 0;
        this.mGridWidth = 0;
        this.mRenderedCells.clear();
        this.mRenderedRowTitles.clear();
        this.mRenderedColumnTitles.clear();
        mTopLeftHeaderViewAdded = false;
        mVerticalLineAdded = false;
        removeAllViewsInLayout();
    }

    /**
     * Children are not measured here; each is measured when it is added in onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int chosenWidth = chooseDimension(widthMode, widthSize);
        int chosenHeight = chooseDimension(heightMode, heightSize);

        setMeasuredDimension(chosenWidth, chosenHeight);

    }

    /**
     * Resolves percentage raster sizes again against the new size; recomputeDimensions then resets
     * the window so the next layout recomputes it.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRequiredGridWidthSpecial != null) {
            mRastrWidthF = convertStringDimensionToPixels(mRequiredGridWidthSpecial, w - mTitleColumnWidth);
            mRastrWidth = Math.round(mRastrWidthF);
        }
        if (mRequiredGridHeightSpecial != null) {
            mRastrHeightF = convertStringDimensionToPixels(mRequiredGridHeightSpecial, h - mTitleRowHeight);
            mRastrHeight = Math.round(mRastrHeightF);
        }
        recomputeDimensions();
    }

    /**
     * An unspecified spec gets a fixed 300 px; otherwise the spec size is taken as it is, even for
     * AT_MOST.
     */
    private int chooseDimension(int mode, int size) {
        if (mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return 300;
        }
    }

    /**
     * Converts the scroll offset into the raster window and requests a layout only when that
     * window crosses a raster boundary, so small scrolls inside one raster cell cause no relayout.
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (this.mRastrWidth != 0 && this.mRastrHeight != 0) {
            // When headers scroll with the content and cells are not drawn under them, the header
            // size is taken off the offset so raster 0 starts after the header.
            int leftExtraPadding = (mHeaderFixedPosition || mForceRenderCellsUnderHeaders) ? 0 : mTitleColumnWidth;
            int topExtraPadding = (mHeaderFixedPosition || mForceRenderCellsUnderHeaders) ? 0 : mTitleRowHeight;
            l = l - leftExtraPadding;
            t = t - topExtraPadding;
            oldl = oldl - leftExtraPadding;
            oldt = oldt - topExtraPadding;

            // Integer division, so an offset of 250 with a 100 px raster gives column 2; offsets
            // from -99 to 0 all give 0.
            this.mStartRastrCol = (l / mRastrWidth);
            this.mStartRastrRow = (t / mRastrHeight);
            if (mForceRenderCellsUnderHeaders) {
                // Pulls the start back by the raster cells hidden behind the header. Example: a
                // 150 px header and a 100 px raster turn column 4 into 4 - ceil(1.5) = 2.
                mStartRastrCol -= Math.ceil(mTitleColumnWidth / mRastrWidthF);
            }
            if (mForceRenderCellsUnderHeaders) {
                mStartRastrRow -= Math.ceil(mTitleRowHeight / mRastrHeightF);
            }
            // The extra row and column cover a partly visible cell at the far edge.
            this.mEndRastrCol = (this.mStartRastrCol + this.mVisibleRastrCols + 1);
            this.mEndRastrRow = (this.mStartRastrRow + this.mVisibleRastrRows + 1);

            // Scrolling right compares the column at the old right edge with the new end;
            // scrolling left, or not at all, compares the old start with the new one.
            if (l > oldl) {
                int oldRastrCol = ((getWidth() + oldl) / mRastrWidth);
                if (oldRastrCol != this.mEndRastrCol) {
                    requestLayout();
                }
            } else {
                int oldRastrCol = (oldl / mRastrWidth);
                if (oldRastrCol != this.mStartRastrCol) {
                    requestLayout();
                }
            }
            if (t > oldt) {
                int oldRastrRow = ((getHeight() + oldt) / mRastrHeight);
                if (oldRastrRow != this.mEndRastrRow) {
                    requestLayout();
                }
            } else {
                int oldRastrRow = (oldt / mRastrHeight);
                if (oldRastrRow != this.mStartRastrRow) {
                    requestLayout();
                }
            }
            // Passes the unadjusted scroll offsets, not the header-corrected ones.
            if (mScrollListener != null) {
                mScrollListener.onScrollChanged(getScrollX(), getScrollY());
            }

        }
    }

    /**
     * Paints the children first, then the edge glows on top of them, then advances any running
     * scroll animation.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Recomputed below from the glows and the OverScroller; a value set during touch handling
        // does not survive.
        needsInvalidate = false;

        final int overScrollMode = ViewCompat.getOverScrollMode(this);

        // Glows are drawn only when some cell is cached and the over-scroll mode allows them;
        // otherwise any running glow is stopped.
        if (mCellContentCache != null && mCellContentCache.size() > 0 &&
                (overScrollMode == ViewCompat.OVER_SCROLL_ALWAYS ||
                        (overScrollMode == ViewCompat.OVER_SCROLL_IF_CONTENT_SCROLLS))) {
            final int width = getWidth();
            final int height = getHeight();
            // With fixed headers the top and left glows are shifted past the headers, so they line
            // the cell area instead of covering the headers.
            final int leftExtraPadding = (mHeaderFixedPosition) ? mTitleColumnWidth : 0;
            final int topExtraPadding = (mHeaderFixedPosition) ? mTitleRowHeight : 0;

            if (!this.mTopEdge.isFinished()) {
                final int restoreCount = canvas.save();

                canvas.rotate(0);
                // The canvas is in scrolled coordinates, so translating by the scroll offset
                // anchors the glow to the visible top edge.
                canvas.translate(getScrollX() + leftExtraPadding, getScrollY() + topExtraPadding);
                this.mTopEdge.setSize(width - leftExtraPadding, height);
                needsInvalidate |= this.mTopEdge.draw(canvas);

                canvas.restoreToCount(restoreCount);
            }

            if (!this.mBottomEdge.isFinished()) {
                final int restoreCount = canvas.save();
                // Rotating by 180 degrees and translating by the size and the scroll puts the
                // glow, drawn as a top edge, along the visible bottom.
                canvas.rotate(180);
                canvas.translate(-width - getScrollX(), -getScrollY() - height);
                this.mBottomEdge.setSize(width, height);
                needsInvalidate |= this.mBottomEdge.draw(canvas);

                canvas.restoreToCount(restoreCount);
            }

            if (!this.mLeftEdge.isFinished()) {
                final int restoreCount = canvas.save();
                // After a 270 degree rotation the axes swap, so the size is passed as height, then
                // width.
                canvas.rotate(270);
                canvas.translate(-height - getScrollY() - topExtraPadding, getScrollX() + leftExtraPadding);
                this.mLeftEdge.setSize(height - topExtraPadding, width);
                needsInvalidate |= this.mLeftEdge.draw(canvas);

                canvas.restoreToCount(restoreCount);
            }

            if (!this.mRightEdge.isFinished()) {
                final int restoreCount = canvas.save();
                canvas.rotate(90);
                canvas.translate(getScrollY(), -getScrollX() - width);
                this.mRightEdge.setSize(height, width);
                needsInvalidate |= this.mRightEdge.draw(canvas);

                canvas.restoreToCount(restoreCount);
            }
        } else {
            this.mLeftEdge.finish();
            this.mRightEdge.finish();
            this.mTopEdge.finish();
            this.mBottomEdge.finish();
        }

        // Advances the active scroller. The OverScroller path forces another frame; with
        // mScroller, scrollTo invalidates the view itself whenever the position changes.
        if (mOverScroller != null) {
            if (this.mOverScroller.computeScrollOffset()) {
                scrollTo(this.mOverScroller.getCurrX(), this.mOverScroller.getCurrY());
                needsInvalidate = true;
            }
        } else {
            if (this.mScroller.computeScrollOffset()) {
                scrollTo(this.mScroller.getCurrX(), this.mScroller.getCurrY());
            }
        }
        if (needsInvalidate) {
            invalidate();
        }
    }

    /**
     * onDraw runs before the children are drawn, so borders sit under the cell views; fixed
     * headers are laid out again at the current scroll offset on each draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCellsBorder(canvas);
        if (mHeaderFixedPosition) {
            moveHeaders();
        }
    }

    private void drawCellsBorder(Canvas canvas) {
        if (mCellBorderPaint != null) {
            // draw rectangle around visible cells
            for (int i = 0; i < mRenderedCells.size(); i++) {
                CellInfo cellInfo = mRenderedCells.valueAt(i);
                // Uses the exact float raster sizes. Example: x 3 with a 100.5 px raster and an 80
                // px header column starts at 381.5 px.
                float dX = cellInfo.x * mRastrWidthF + mTitleColumnWidth;
                float dY = cellInfo.y * mRastrHeightF + mTitleRowHeight;
                float dWidth = cellInfo.width * mRastrWidthF;
                float dHeight = cellInfo.height * mRastrHeightF;
                canvas.drawRect(dX, dY, dX + dWidth, dY + dHeight, mCellBorderPaint);
            }
        }
    }

    /**
     * Header-row titles keep their left and right edges but their top moves to the scroll Y.
     * Header-column titles keep their vertical position but move to the scroll X, and the corner
     * follows both, so all of them stay at the viewport edges.
     */
    private void moveHeaders() {
        int i;
        for (i = 0; i < mRenderedRowTitles.size(); i++) {
            View v = mRenderedRowTitles.valueAt(i).viewReference;
            v.layout(v.getLeft(), getScrollY(), v.getRight(), getScrollY() + v.getMeasuredHeight());
        }
        for (i = 0; i < mRenderedColumnTitles.size(); i++) {
            View v = mRenderedColumnTitles.valueAt(i).viewReference;
            v.layout(getScrollX(), v.getTop(), getScrollX() + v.getMeasuredWidth(), v.getBottom());
        }
        if (vTopLeftHeaderView != null) {
            vTopLeftHeaderView.layout(getScrollX(),
                    getScrollY(),
                    getScrollX() + vTopLeftHeaderView.getMeasuredWidth(),
                    getScrollY() + vTopLeftHeaderView.getMeasuredHeight());
        }
    }

    /**
     * Runs the whole rendering pass: applies a pending dataset reset, fills the caches, recycles
     * what left the window, then attaches cells, header-row titles, the corner view, the vertical
     * line and header-column titles, each later group raised above the earlier ones.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (this.mAdapter != null) {

            // The reset waits until no drag or scroll animation is running; the flag stays set, so
            // a later layout tries again.
            if (mDatasetChanged && !mIsMoving && (mOverScroller != null ? mOverScroller.isFinished() : mScroller.isFinished())) {
                mDatasetChanged = false;
                LogManager2.v("ScrollGrid.onLayout - data changed, reset list");
                resetList();
                // Lets the adapter react once the caches have been dropped.
                mAdapter.gridResetCallback();
            }
            // recomputeDimensions zeroes the end indices, so here they are rebuilt from the
            // current offset.
            if (this.mEndRastrRow == 0 || this.mEndRastrCol == 0) {
                onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
            }

            // Both caches must be filled before the window is capped and cells are looked up
            // below.
            evaluateCellInfoCacheByRow();
            evaluateHeaderCellInfoCache();

            // With no cells cached nothing is attached, not even headers or the corner view.
            if (this.mCellContentCache.size() == 0) {
                return;
            }

            if (!mTopLeftHeaderViewAdded && vTopLeftHeaderView != null) {
                // Measured as a header with the header sizes and placed at the origin; moveHeaders
                // moves it with the scroll afterwards.
                addAndMeasureChild(vTopLeftHeaderView, mTitleColumnWidth, mTitleRowHeight, true, true);
                vTopLeftHeaderView.layout(0, 0, vTopLeftHeaderView.getMeasuredWidth(), vTopLeftHeaderView.getMeasuredHeight());
                mTopLeftHeaderViewAdded = true;
            }

            // limit rendered cells to real number of cells in the table. Usefull for small grids.
            mEndRastrRow = Math.min(mEndRastrRow, mCacheMaxY);
            // Together with the row cap above, this keeps the window inside the cached table.
            // Example: a three-row table has mCacheMaxY 2, so an end row of 12 becomes 2.
            mEndRastrCol = Math.min(mEndRastrCol, mCacheMaxX);

            // remove from cache rows/cols out of visible area
            removeNotVisibleCells();

            // Cells freed just above are already in the recycle queues and can be reused here; the
            // id check attaches a spanning cell only once, although it is found at several slots.
            for (int y = mStartRastrRow; y <= this.mEndRastrRow; y++) {
                for (int x = mStartRastrCol; x <= this.mEndRastrCol; x++) {
                    CellInfo cellInfo = (CellInfo) getCellInfo(x, y);
                    // cell is already rendered or does not exist (is Empty)
                    if (cellInfo == null || (mRenderedCells.get(cellInfo.id) != null)) {
                        continue;
                    }
                    cellInfo.viewReference = layoutNewOrRecycledView(cellInfo);
                    // add to rendered cells cache
                    mRenderedCells.put(cellInfo.id, cellInfo);
                }
            }

            // The header row runs along the top, with one title per span of raster columns.
            if (mTitleRowHeight > 0) {
                // clean title row table
                for (int i = mRenderedRowTitles.size() - 1; i >= 0; i--) {
                    CellInfo header = mRenderedRowTitles.valueAt(i);
                    // A title is kept while it ends no more than one column before the start and
                    // starts at or before the end.
                    if (header.x + header.width < mStartRastrCol - 1 || header.x > mEndRastrCol) {
                        // cell position is not visible
                        removeUnvisibleHeader(mRenderedRowTitles, header);
                    }
                }

                // The loop index jumps to the last column the title covers, so a spanning title is
                // handled once. Example: a title at x 4 of width 3 sets x to 6, and the next pass
                // checks column 7.
                for (int x = mStartRastrCol; x <= mEndRastrCol; x++) {
                    HeaderCellInfo headerCellInfo = mHeaderRowCellInfoCache.get(x);
                    if (headerCellInfo == null) {
                        continue;
                    }
                    x = headerCellInfo.x + headerCellInfo.width - 1;
                    if (mRenderedRowTitles.get(headerCellInfo.id) != null) {
                        continue;
                    }
                    View recycledView = null;
                    Queue<View> pool = mRecycleViewQueue.get(mAdapter.getCellViewType(headerCellInfo));
                    if (pool != null) {
                        recycledView = pool.poll();
                    }
                    // The adapter receives the pooled view, or null, and returns the view to
                    // attach.
                    recycledView = mAdapter.getHeaderView(headerCellInfo, recycledView, this);
                    headerCellInfo.viewReference = recycledView;
                    mRenderedRowTitles.append(headerCellInfo.id, headerCellInfo);

                    // Measured through its own layout params against the span width and the header
                    // row height.
                    addAndMeasureChild(recycledView, headerCellInfo.width * mRastrWidth, mTitleRowHeight, true, true);

                    // compute X position based on starting col
                    int dX = headerCellInfo.x * mRastrWidth + mTitleColumnWidth;
                    // Laid out at top 0; with fixed headers, moveHeaders shifts it to the scroll Y
                    // during draw.
                    recycledView.layout(dX, 0, dX + recycledView.getMeasuredWidth(), 0 + recycledView.getMeasuredHeight());
                    recycledView.invalidate();
                }

                // Raised above the cells, which were added at the bottom of the child order.
                for (int i = 0; i < mRenderedRowTitles.size(); i++) {
                    mRenderedRowTitles.get(mRenderedRowTitles.keyAt(i)).viewReference.bringToFront();
                }
            }

            if (mTopLeftHeaderViewAdded) {
                vTopLeftHeaderView.bringToFront();
            }

            // Added and positioned once; it then stays attached until resetList or
            // setVerticalLineView removes it.
            if (!mVerticalLineAdded && vVerticalLineView != null) {
                addAndMeasureChild(vVerticalLineView, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, true, true);
                mVerticalLineAdded = true;
                updateVerticalLinePosition();
            }

            // Raised above cells, header-row titles and the corner; header-column titles are
            // raised after it and end up above it.
            if (mVerticalLineAdded) {
                if (mVeticalLinePosition != vVerticalLineView.getLeft()) {
                    updateVerticalLinePosition();
                }
                vVerticalLineView.bringToFront();
            }
            // The header column runs down the left side, with one title per span of raster rows.
            if (mTitleColumnWidth > 0) {
                // clean title column table
                for (int i = mRenderedColumnTitles.size() - 1; i >= 0; i--) {
                    CellInfo header = mRenderedColumnTitles.valueAt(i);
                    // A title is kept while it ends at or after the start row and starts at or
                    // before the end row.
                    if (header.y + header.height < mStartRastrRow || header.y > mEndRastrRow) {
                        // cell position is not visible
                        removeUnvisibleHeader(mRenderedColumnTitles, header);
                    }
                }

                for (int y = mStartRastrRow; y <= mEndRastrRow; y++) {
                    HeaderCellInfo headerCellInfo = mHeaderColumnCellInfoCache.get(y);
                    if (headerCellInfo == null) {
                        continue;
                    }
                    // Same jump as for the header row, over all raster rows the title covers.
                    y = headerCellInfo.y + headerCellInfo.height - 1;
                    if (mRenderedColumnTitles.get(headerCellInfo.id) != null) {
                        continue;
                    }
                    View recycledView = null;
                    Queue<View> pool = mRecycleViewQueue.get(mAdapter.getCellViewType(headerCellInfo));
                    if (pool != null) {
                        recycledView = pool.poll();
                    }
                    recycledView = mAdapter.getHeaderView(headerCellInfo, recycledView, this);
                    headerCellInfo.viewReference = recycledView;
                    mRenderedColumnTitles.append(headerCellInfo.id, headerCellInfo);

                    // Measured against the header column width and the span height.
                    addAndMeasureChild(recycledView, mTitleColumnWidth, headerCellInfo.height * mRastrHeight, true, true);

                    // compute Y position based on starting row
                    int dY = headerCellInfo.y * mRastrHeight + mTitleRowHeight;
                    // Laid out at left 0; with fixed headers, moveHeaders shifts it to the scroll
                    // X.
                    recycledView.layout(0, dY, 0 + recycledView.getMeasuredWidth(), dY + recycledView.getMeasuredHeight());
                    recycledView.invalidate();
                }
                for (int i = 0; i < mRenderedColumnTitles.size(); i++) {
                    mRenderedColumnTitles.get(mRenderedColumnTitles.keyAt(i)).viewReference.bringToFront();
                }

            }

        }


    }

    /**
     * Binds a cell view through the adapter, reusing a pooled view of the same type when there is
     * one, then measures it and places it exactly over its raster span, offset by the header
     * sizes. Example: x 2, y 1, width 1, height 1 with a 100 by 50 raster and 80 by 40 headers
     * gives bounds 280, 90, 380, 140.
     */
    private View layoutNewOrRecycledView(CellInfo cellInfo) {
        View recycledView = null;
        Queue pool = this.mRecycleViewQueue.get(this.mAdapter.getCellViewType(cellInfo));
        if (pool != null) {
            recycledView = ((View) pool.poll());
        }

        recycledView = this.mAdapter.getCellView(cellInfo, recycledView, this);
        // The adapter must return a view; null stops layout with an exception.
        if (recycledView == null) {
            throw new IllegalStateException("Adapter return null instead of cell View");
        }

        // Added at index 0 so that cells stay below the headers, the corner and the line in
        // drawing order.
        addAndMeasureChild(recycledView, cellInfo.width * mRastrWidth, cellInfo.height * mRastrHeight, false, false);

        int dX = cellInfo.x * mRastrWidth + mTitleColumnWidth;
        int dY = cellInfo.y * mRastrHeight + mTitleRowHeight;
        int dWidth = cellInfo.width * mRastrWidth;
        int dHeight = cellInfo.height * mRastrHeight;
        recycledView.layout(dX, dY, dX + dWidth, dY + dHeight);

        return recycledView;
    }

    /**
     * Attaches without requesting another layout, since it is called from within onLayout; onTop
     * appends the child to the end of the child list, otherwise it goes first.
     */
    private void addAndMeasureChild(View child, int width, int height, boolean header, boolean onTop) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // LayoutParams already on the child take precedence over the given size.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        addViewInLayout(child, onTop ? -1 : 0, params, true);
        // Headers keep to their params: an exact size is used as it is, MATCH_PARENT gets the
        // given size exactly, and anything else gets the given size as an unspecified hint.
        if (header) {
            int measuredSpecW;
            int measuredSpecH;
            if (params.width >= 0) {
                measuredSpecW = MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
            } else if (params.width == LayoutParams.MATCH_PARENT) {
                measuredSpecW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            } else {//wrap content
                measuredSpecW = MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED);
            }
            if (params.height >= 0) {
                measuredSpecH = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
            } else if (params.height == LayoutParams.MATCH_PARENT) {
                measuredSpecH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            } else {//wrap content
                measuredSpecH = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
            }
            child.measure(measuredSpecW, measuredSpecH);
        } else {//cells
            // Cells are always forced to exactly their span size.
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Detaches every rendered cell that lies wholly outside the window and queues its view by type
     * for reuse.
     */
    private void removeNotVisibleCells() {
        int leftPosition = (mHeaderFixedPosition && !mForceRenderCellsUnderHeaders) ? mTitleColumnWidth : 0;
        int topPosition = (mHeaderFixedPosition && !mForceRenderCellsUnderHeaders) ? mTitleRowHeight : 0;
        for (int i = 0; i < mRenderedCells.size(); i++) {
            CellInfo c = mRenderedCells.valueAt(i);
            View v = c.viewReference;
            // A cell ending exactly at the start column is kept. Example: start 5, x 3 and width 2
            // give 5 < 5, which is false.
            if ((c.x + c.width < mStartRastrCol) || (c.x > mEndRastrCol) || (c.y + c.height < mStartRastrRow) || (c.y > mEndRastrRow)) {
                // cell position is not visible
                // remove from view to recycle list
                removeViewInLayout(v);
                int cellType = mAdapter.getCellViewType(c);
                Queue pool = mRecycleViewQueue.get(cellType);
                if (pool == null) {
                    pool = new LinkedList();
                    mRecycleViewQueue.put(cellType, pool);
                }
                pool.add(v);
                // set view reference null and remove from map
                c.viewReference = null;
                // Removing index i shifts the later entries down, so i-- makes the next iteration
                // read the same index again.
                mRenderedCells.delete(mRenderedCells.keyAt(i));
                i--;
            }
        }
    }

    /**
     * Ignores headers that are not rendered or have no view; otherwise detaches the view and
     * queues it by type, as removeNotVisibleCells does for cells.
     */
    private void removeUnvisibleHeader(LongSparseArray<CellInfo> renderedheaders, CellInfo headerCellInfo) {
        if (renderedheaders.get(headerCellInfo.id) == null) {
            return;
        }
        View v = renderedheaders.get(headerCellInfo.id).viewReference;
        if (v == null) {
            return;
        }

        // remove from view to recycle list
        removeViewInLayout(v);
        renderedheaders.remove(headerCellInfo.id);

        int type = mAdapter.getCellViewType(headerCellInfo);
        Queue pool = mRecycleViewQueue.get(type);
        if (pool == null) {
            pool = new LinkedList();
            mRecycleViewQueue.put(type, pool);
        }
        pool.add(v);
    }

    /**
     * Consumes every event: dragging scrolls by finger deltas with axis locking and edge glows,
     * and releasing flings or springs back.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mVelocityTracker.addMovement(event);
        // Maximum scroll offsets, 0 when the grid fits. Example: a grid width of 3000 and a view
        // width of 1080 give 1920.
        final int maxX = Math.max(mGridWidth, getWidth()) - getWidth();
        final int maxY = Math.max(mGridHeight, getHeight()) - getHeight();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any fling or animation in progress.
            if (mOverScroller != null) {
                mOverScroller.forceFinished(true);
            } else {
                mScroller.forceFinished(true);
            }
            mIsMoving = false;
            mXTouch = event.getX();
            mYTouch = event.getY();
            mXTouchDown = (int) event.getX();
            mYTouchDown = (int) event.getY();
            mMoveHorizontal = false;
            mMoveVertical = false;
            // scroll
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mIsMoving = true;
            int mXOffset = getScrollX();
            int mYOffset = getScrollY();
            float dX = mXTouch - event.getX();
            float dY = mYTouch - event.getY();

            // Once one axis has locked, the other needs four times the slop. Example: with slop 16
            // and a horizontal lock, vertical needs more than 64 px from the down point.
            if (Math.abs(mXTouchDown - event.getX()) > mTouchSlop * (mMoveVertical ? 4 : 1)) {
                mMoveHorizontal = true;
            }
            if (Math.abs(mYTouchDown - event.getY()) > mTouchSlop * (mMoveHorizontal ? 4 : 1)) {
                mMoveVertical = true;
            }
            // With both axes locked the drag moves freely; before either locks, small moves pass
            // on both axes.
            if (!(mMoveHorizontal && mMoveVertical)) {
                if (mMoveHorizontal) {
                    dY = 0;
                }
                if (mMoveVertical) {
                    dX = 0;
                }
            }

            if (mOverScroller != null) {
                // A zero-duration scroll followed by one computeScrollOffset gives the target
                // offset at once, without clamping, so the grid can overscroll.
                mOverScroller.startScroll(getScrollX(), getScrollY(), Math.round(dX), Math.round(dY), 0);
                mOverScroller.computeScrollOffset();
                mXOffset = mOverScroller.getCurrX();
                mYOffset = mOverScroller.getCurrY();
            } else {
                mXOffset += dX;
                mYOffset += dY;
            }

            // Past the range, the matching glow is pulled by the finger move as a fraction of the
            // view size; offsets are clamped only when bounce is off.
            if (mXOffset < 0) {
                needsInvalidate = mLeftEdge.onPull((event.getX() - mXTouch) / (float) getWidth());
                if (mOverScroller == null) {
                    mXOffset = 0;
                }
            } else if (mXOffset > maxX) {
                needsInvalidate = mRightEdge.onPull(((mXTouch - event.getX()) / (float) getWidth()));
                if (mOverScroller == null) {
                    mXOffset = maxX;
                }
            }
            if (mYOffset < 0) {
                needsInvalidate = mTopEdge.onPull((event.getY() - mYTouch) / (float) getHeight());
                if (mOverScroller == null) {
                    mYOffset = 0;
                }
            } else if (mYOffset > maxY) {
                needsInvalidate = mBottomEdge.onPull(((mYTouch - event.getY()) / (float) getHeight()));
                if (mOverScroller == null) {
                    mYOffset = maxY;
                }
            }
            // scrollTo triggers onScrollChanged, which may request a layout for the new window.
            scrollTo(mXOffset, mYOffset);
            mXTouch = (int) event.getX();
            mYTouch = (int) event.getY();
            // fling
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (mIsMoving) {
                mIsMoving = false;
                // In units of 500 ms, so the values are half of pixels per second.
                mVelocityTracker.computeCurrentVelocity(500);
                if (mOverScroller != null) {
                    // Released outside the range, the OverScroller springs back; otherwise it
                    // flings with up to 200 px of overscroll on each axis. Velocities are negated
                    // because content scrolls opposite to the finger.
                    boolean overScrolled = mOverScroller.springBack(getScrollX(), getScrollY(), 0, maxX, 0, maxY);
                    if (!overScrolled) {
                        mOverScroller.fling(getScrollX(), getScrollY(), -(int) mVelocityTracker.getXVelocity(), -(int) mVelocityTracker.getYVelocity(), 0, maxX, 0, maxY, 200, 200);
                    }
                } else {
                    int x = -(int) mVelocityTracker.getXVelocity();
                    int y = -(int) mVelocityTracker.getYVelocity();
                    // The fling keeps the axis lock from the drag.
                    if (!(mMoveHorizontal && mMoveVertical)) {
                        if (mMoveHorizontal) {
                            y = 0;
                        }
                        if (mMoveVertical) {
                            x = 0;
                        }
                    }
                    mScroller.fling(getScrollX(), getScrollY(), x, y, 0, maxX, 0, maxY);
                }

                // Bitwise or, so every glow is released instead of stopping at the first that
                // returns true.
                needsInvalidate = mLeftEdge.onRelease()
                        | mRightEdge.onRelease()
                        | mTopEdge.onRelease()
                        | mBottomEdge.onRelease();


                invalidate();
            }
        }
        return true;
    }

    /**
     * Each move and down event is also fed to onTouchEvent, so the grid scrolls even while a child
     * still receives the gesture; it takes the gesture over once the finger is more than the slop
     * away from the down point.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean ret = false;
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                onTouchEvent(ev);
                // Cleared so that only moves delivered to onTouchEvent directly mark a drag, which
                // decides whether ACTION_UP flings.
                mIsMoving = false;
                ret = Math.hypot(ev.getX() - mXTouchDown, ev.getY() - mYTouchDown) > mTouchSlop;
                break;
            case MotionEvent.ACTION_DOWN:
                onTouchEvent(ev);
                break;
            default:
                ret = super.onInterceptTouchEvent(ev);
                break;
        }
        return ret;
    }

    /**
     * Fetches header CellInfos from the adapter incrementally, only until the visible area is
     * covered, continuing from where the last pass stopped.
     */
    private void evaluateHeaderCellInfoCache() {
        // scan for cached heading cells
        if (this.mTitleColumnWidth > 0) {
            int lastY = 0;
            if (mHeaderColumnCellInfoCache.size() > 0) {
                // SparseArray keeps its keys sorted, so the last value is the lowest-placed
                // header; a header with no set position (-1) is placed right after it.
                HeaderCellInfo cellInfo = mHeaderColumnCellInfoCache.valueAt(mHeaderColumnCellInfoCache.size() - 1);
                lastY = cellInfo.y + cellInfo.height;
            }
            int yp;
            for (yp = this.mCachedHeaderColumns; yp < mAdapter.getRowsCount(-1); yp++) {
                HeaderCellInfo cellInfo = this.mAdapter.getHeaderCellInfoInternal(Integer.MIN_VALUE, yp);
                // Example: if the previous header covers rows 2 and 3, a header with y -1 gets y
                // 4.
                if (cellInfo.y == -1) {
                    cellInfo.y = lastY;
                }
                lastY += cellInfo.height;
                for (int i = 0; i < cellInfo.height; i++) {
                    this.mHeaderColumnCellInfoCache.put(cellInfo.y + i, cellInfo);
                }
                // The header that crosses the bottom edge is cached before the loop stops, so the
                // next pass starts after it.
                if ((cellInfo.y + cellInfo.height) * mRastrHeight > getScrollY() + getHeight()) {
                    break;
                }
            }
            this.mCachedHeaderColumns = yp + 1;
        }

        // scan for cached heading cells
        if (this.mTitleRowHeight > 0) {
            int lastX = 0;
            if (mHeaderRowCellInfoCache.size() > 0) {
                HeaderCellInfo cellInfo = mHeaderRowCellInfoCache.valueAt(mHeaderRowCellInfoCache.size() - 1);
                lastX = cellInfo.x + cellInfo.width;
            }
            for (int xp = this.mCachedHeaderRows; xp < this.mAdapter.getColumnsCount(-1); xp++) {
                HeaderCellInfo cellInfo = this.mAdapter.getHeaderCellInfoInternal(xp, Integer.MIN_VALUE);
                if (cellInfo.x == -1) {
                    cellInfo.x = lastX;
                }
                // Unlike the header column, a title starting past the right edge is not cached,
                // and mCachedHeaderRows stays at its index so it is fetched again later.
                if (cellInfo.x * mRastrWidth > getScrollX() + getWidth()) {
                    break;
                }
                lastX += cellInfo.width;
                for (int i = 0; i < cellInfo.width; i++) {
                    this.mHeaderRowCellInfoCache.put(cellInfo.x + i, cellInfo);
                }
                this.mCachedHeaderRows = xp + 1;
            }
        }
    }

    /**
     * Reads cells from the adapter row by row, from the first row not yet complete and, in each
     * row, after the last column already read, stopping once cells lie beyond the visible area. It
     * also grows mGridWidth and mGridHeight from the cells it reads.
     */
    private void evaluateCellInfoCacheByRow() {
        //optimization: evaluate only necessary area
        CellInfo cellInfo = null;
        // A row counts as complete only when all its columns are read and it directly follows the
        // last complete row, so completeness advances in order.
        for (int yp = mLastCachedCellInfoYPos + 1; yp < mAdapter.getRowsCount(0); yp++) {
            Integer xStart = this.mLastCachedCellInfoXPos.get(yp);
            if (xStart == null) {
                xStart = -1;
            }
            // A row nothing has been read from, while the window is above the farthest end
            // evaluated before, means the cached part already covers the view.
            if (xStart == -1 && mEndRastrRow < mEndRastrRowLastEvaluated) {
                // last cell is already in cache, do nothing
                break;
            }
            int columnsCount = mAdapter.getColumnsCount(yp);
            // A row with no columns that starts below the visible bottom ends the scan.
            if (columnsCount == 0 && mRastrHeight * yp > getScrollY() + getHeight()) {
                //this must be quick scroll to the end of the empty table and state is not valid
                LogManager2.w("ScrollGrid.evaluateCellInfoCacheByRow() - Table is empty, stop evaluating");
                break;
            }
            int cellsUnderVisibleArea = 0;
            int addedCellsCount = 0;
            int xp;
            // Columns are adapter indices; a null CellInfo is skipped.
            for (xp = xStart + 1; xp < columnsCount; xp++) {
                cellInfo = this.mAdapter.getCellInfoInternal(xp, yp);
                if (cellInfo == null) {
                    continue;
                }
                // eagerly optimize. Do not continue computing table width
                if (cellInfo.x * mRastrWidth > getScrollX() + getWidth()) {
                    break;
                }
                addCellInfoToCache(cellInfo);
                this.mLastCachedCellInfoXPos.put(yp, xp);
                addedCellsCount++;
                // Example: y 9, height 2, a 50 px raster and a 40 px header row give 11 × 50 + 40
                // = 590 px.
                int gridHeight = (cellInfo.y + cellInfo.height) * mRastrHeight + mTitleRowHeight;

                if (gridHeight > this.mGridHeight) {
                    this.mGridHeight = gridHeight;
                }
                // Counts cells more than five raster rows below the visible bottom. Example: a 50
                // px raster with the bottom at 500 px counts cells with y above 15.
                if ((cellInfo.y - 5) * mRastrHeight > getScrollY() + getHeight()) {
                    cellsUnderVisibleArea++;
                }
            }

            // check if all cells of the row were evaluated
            if (xp >= columnsCount && mLastCachedCellInfoYPos + 1 == yp) {
                // There are not any another cells in the row -> set this.mLastCachedCellInfoYPos = yp
                this.mLastCachedCellInfoYPos = yp;
            }

            // cellInfo may still hold a cell from an earlier row or be null; only null falls back
            // to the last cached cell of this row.
            if (cellInfo == null) {
                //row could be empty, but we need some last cell to get width of the grid
                //lets get another one
                cellInfo = getLastCellInTheRow(yp);
            }
            if (cellInfo != null) {
                // The grid width grows to the right edge of that cell plus the header column.
                int rowWidth = (cellInfo.x + cellInfo.width) * mRastrWidth + mTitleColumnWidth;
                if (rowWidth > this.mGridWidth) {
                    this.mGridWidth = rowWidth;
                }
            }

            // When every cell added from this row is far below the view, later rows are not read.
            if (addedCellsCount == cellsUnderVisibleArea && addedCellsCount > 0) {
                // all cells added into cached area are under the visible area
                break;
            }
        }
        // Remembered for the early stop at the top of the loop.
        if (this.mEndRastrRow > this.mEndRastrRowLastEvaluated) {
            this.mEndRastrRowLastEvaluated = this.mEndRastrRow;
        }
    }

    /**
     * Returns null when the slot is not cached, which onLayout treats as an empty slot.
     */
    private CellInfo getCellInfo(int x, int y) {
        CellInfo cellInfo = null;
        SparseArray<CellInfo> row = this.mCellContentCache.get(y);
        if (row != null) {
            cellInfo = row.get(x);
        }
        return cellInfo;
    }

    // returns last available cell in the row, used when determining width of the grid
    private CellInfo getLastCellInTheRow(int y) {
        // Keys are sorted, so this is the cached cell with the highest raster column.
        SparseArray<CellInfo> row = this.mCellContentCache.get(y);
        if (row != null && row.size() > 0) {
            return row.valueAt(row.size() - 1);
        }
        return null;
    }

    /**
     * If CellInfo is spaning to multiple rastr cell, if width or height is greated that 1, it will be
     * added to all encopassed cells.
     *
     * @param cellInfo cell to be cached
     */
    private void addCellInfoToCache(CellInfo cellInfo) {
        // cell without defined width and height is stored only at its own position
        if (cellInfo.width <= 0 && cellInfo.height <= 0) {
            // A cell with neither width nor height set takes only its own slot; if only one of
            // them is zero or less, the loops below run no times.
            addCellInfoToCache(cellInfo.x, cellInfo.y, cellInfo);
            return;
        }
        // otherwise we need to add also spanning cells to the rastr cache
        for (int iy = 0; iy < cellInfo.height; iy++) {
            // Example: x 2, y 5, width 2 and height 3 is stored at columns 2 and 3 of rows 5, 6
            // and 7.
            for (int ix = 0; ix < cellInfo.width; ix++) {
                addCellInfoToCache(cellInfo.x + ix, cellInfo.y + iy, cellInfo);
            }
        }
    }

    /**
     * Also tracks the highest indices used, which cap the rendered window in onLayout.
     */
    private void addCellInfoToCache(int x, int y, CellInfo cellInfo) {
        if (x > this.mCacheMaxX) {
            this.mCacheMaxX = x;
        }
        if (y > this.mCacheMaxY) {
            this.mCacheMaxY = y;
        }

        SparseArray<CellInfo> row = this.mCellContentCache.get(y);
        if (row == null) {
            // New rows are sized from the column count of adapter row 0.
            row = new SparseArray<CellInfo>(this.mAdapter.getColumnsCount(0));
            mCellContentCache.put(y, row);
        }
        row.put(x, cellInfo);
    }

    /**
     * Counts how many raster cells fit the viewport, rounding up. Example: 1080 px minus an 80 px
     * header with a 300 px raster gives ceil(3.33) = 4 columns. Zeroing the end indices makes the
     * next onLayout recompute the window.
     */
    private void recomputeDimensions() {
        if (this.mRastrWidth > 0 && getWidth() > 0) {
            int width = getWidth() - (mForceRenderCellsUnderHeaders ? 0 : mTitleColumnWidth);
            this.mVisibleRastrCols = (int) Math.ceil(width / mRastrWidthF);
        }
        if (this.mRastrHeight > 0 && getHeight() > 0) {
            int height = getHeight() - (mForceRenderCellsUnderHeaders ? 0 : mTitleRowHeight);
            this.mVisibleRastrRows = (int) Math.ceil(height / mRastrHeightF);
        }
        this.mEndRastrCol = 0;
        this.mEndRastrRow = 0;
    }

    /**
     * Reads a leading number and treats the rest as the unit; a string without a leading number
     * throws IllegalArgumentException. Example: "50%" with a parent size of 1000 gives 500, and
     * "12dp" at density 2 gives 24.
     */
    private float convertStringDimensionToPixels(String dimensionS, int parentSize) {
        Pattern pattern = Pattern.compile("([\\d\\.]+)(.*)");
        Matcher matcher = pattern.matcher(dimensionS);
        float result = Float.MIN_VALUE;
        if (!matcher.find() || matcher.groupCount() != 2) {
            throw new IllegalArgumentException("parameter dimensionS must have forma like 12dp or 50%");
        }
        float size = Float.parseFloat(matcher.group(1));
        String unit = matcher.group(2);

        if ("%".equals(unit) || "%p".equals(unit)) {
            result = (size / 100 * parentSize);
        }
        Resources r = getResources();
        if ("dip".equals(unit) || "dp".equals(unit)) {
            result = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, r.getDisplayMetrics());
        }
        return result;
    }

    /**
     * Turns adapter notifications into a deferred reset that onLayout performs.
     */
    class AdapterDataSetObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            // reset list if it is OK
            if (!mDatasetChanged) {
                // Repeated notifications before the next layout collapse into a single reset.
                mDatasetChanged = true;
                requestLayout();
            }
        }

        /**
         * Invalidation is ignored.
         */
        @Override
        public void onInvalidated() {
        }

        public void clearSavedState() {
        }
    }

}
