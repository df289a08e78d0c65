/*
 * Every event goes through dispatchTouchEvent, which feeds a VelocityTracker and routes DOWN,
 * MOVE, and UP or CANCEL to handlers that share the anchor coordinates, the lock type and the
 * horizontal sub-type. A move locks the direction once either axis passes 20 px. A horizontal lock
 * is then split into a scroll or a swipe by finger speed once it passes 50 px. The up handler
 * reports completion according to these fields and then clears them for the next gesture.
 */
package com.meldalio.tv.service;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Splits one touch stream into a vertical or horizontal gesture and reports it to the listener.
 * Once locked, the direction holds until ACTION_UP or ACTION_CANCEL, or until the gesture is banned. setListener()
 * must be called before any event arrives, because the listener is never null-checked.
 */
public class SwipeHelper {

	/**
	 * The no-argument Handler binds to the looper of the thread that builds this object; it delays
	 * the scroll-done callback.
	 */
	@NonNull
	private final Handler mHandler = new Handler();

	/**
	 * Milliseconds between the UP of a horizontal scroll and its onSwipingHorizontallyDone call.
	 */
	public static final int SWIPED_HORIZONTALLY_DELAY = 500;

	@IntDef({SWIPE_NONE, SWIPE_VERTICALLY, SWIPE_HORIZONTALLY, SWIPE_BAN})
	@Retention(RetentionPolicy.SOURCE)
	public @interface SwipeType {
	}

	public static final int SWIPE_NONE = 0;
	public static final int SWIPE_VERTICALLY = 1;
	public static final int SWIPE_HORIZONTALLY = 2;
	public static final int SWIPE_BAN = 3;

	@IntDef({HORIZONTALLY_NONE, HORIZONTALLY_SCROLL, HORIZONTALLY_SWIPE})
	@Retention(RetentionPolicy.SOURCE)
	public @interface HorizontallyType {
	}

	public static final int HORIZONTALLY_NONE = 0;
	public static final int HORIZONTALLY_SCROLL = 1;
	public static final int HORIZONTALLY_SWIPE = 2;

	/**
	 * Holds a SwipeType value; SWIPE_BAN matches no branch in onActionMove, which silences the
	 * gesture until UP.
	 */
	private int mLockType;
	/**
	 * Decided at most once per horizontal gesture, while it is still HORIZONTALLY_NONE.
	 */
	private int mHorizontallyType;
	/**
	 * Pixels per second, because the tracker computes over 1000 ms; reset on every DOWN.
	 */
	private int mHorizontalSpeed;
	public static final int DEFAULT_HORIZONTAL_THRESHOLD = 50;
	public static final int DEFAULT_SWIPING_THRESHOLD = 20;
	public static final int DEFAULT_SWIPED_THRESHOLD = 200;
	/**
	 * A vertical lock is banned when horizontal drift exceeds this value.
	 */
	public static final int DEFAULT_SWIPING_BREAK_VERTICAL_THRESHOLD = 100;
	/**
	 * A horizontal lock is banned when vertical drift exceeds this value.
	 */
	public static final int DEFAULT_SWIPING_BREAK_HORIZONTAL_THRESHOLD = 1000;
	public static final int DEFAULT_HORIZONTAL_VELOCITY_THRESHOLD = 1000;
	/**
	 * Set on DOWN from half the display width, using integer division: with width 1080 and a touch
	 * at x 600 this is true.
	 */
	private boolean mRightSide;
	private float mXDown;
	private float mYDown;
	private float mXMove;
	private float mYMove;
	private float mXUp;
	private float mYUp;
	/**
	 * Positive values mean rightward.
	 */
	private float mCurrentHorizontalDistance;
	/**
	 * Positive values mean upward, because it is the down Y minus the current Y.
	 */
	private float mCurrentVerticalDistance;
	private SwipeListener mSwipeListener;
	private Point mDisplayPoint;
	private VelocityTracker mVelocityTracker;
	private int mMinimumFlingVelocity;
	private int mMaximumFlingVelocity;

	public SwipeHelper(@NonNull Point displayPoint, @NonNull Context context) {
		mDisplayPoint = displayPoint;
		final ViewConfiguration configuration = ViewConfiguration.get(context);
		mMinimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setPoint(@NonNull Point displayPoint) {
		mDisplayPoint = displayPoint;
	}

	public void setListener(@NonNull SwipeListener listener) {
		mSwipeListener = listener;
	}

	public void dispatchTouchEvent(@NonNull MotionEvent ev) {
		// A tracker is obtained at the first event of each gesture and recycled on ACTION_UP or ACTION_CANCEL.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		// Only DOWN, MOVE, UP and CANCEL are handled; CANCEL ends the gesture like UP. Every other action still feeds the velocity tracker.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				onActionDown(ev);
				break;
			case MotionEvent.ACTION_MOVE:
				onActionMove(ev);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				onActionUp(ev);
				break;
		}
	}

	private void onActionDown(@NonNull MotionEvent ev) {
		mXDown = ev.getX();
		mYDown = ev.getY();
		mHorizontalSpeed = 0;
		// Left to right, this is half the display width, then the touch X.
		mRightSide = mDisplayPoint.x / 2 < mXDown;
	}

	private void onActionUp(@NonNull MotionEvent ev) {
		mXUp = ev.getX();
		mYUp = ev.getY();
		// Uses the distance from the last MOVE rather than from the UP coordinates.
		boolean isSwipedHorizontally = Math.abs(mCurrentHorizontalDistance) > DEFAULT_SWIPED_THRESHOLD;
		if (isSwipedHorizontally && mLockType == SWIPE_HORIZONTALLY) {
			// mXDown may have been re-anchored when the scroll started, so the direction is
			// measured from that point.
			mSwipeListener.onSwipedHorizontallyDone(ev, mXUp > mXDown);
		}
		if (mLockType == SWIPE_HORIZONTALLY) {
			if (mHorizontallyType == HORIZONTALLY_SCROLL) {
				// The copy keeps the event valid for the delayed callback, and it is recycled once
				// that callback has run.
				final MotionEvent upEvent = MotionEvent.obtain(ev);
				mHandler.postDelayed(() -> {
					mSwipeListener.onSwipingHorizontallyDone(upEvent);
					upEvent.recycle();
				}, SWIPED_HORIZONTALLY_DELAY);
			}
		} else if (mLockType == SWIPE_VERTICALLY) {
			mSwipeListener.onSwipingVerticallyDone(ev, mRightSide);
		}

		mLockType = SWIPE_NONE;
		mHorizontallyType = HORIZONTALLY_NONE;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void onActionMove(@NonNull MotionEvent ev) {
		mXMove = ev.getX();
		mYMove = ev.getY();
		mCurrentHorizontalDistance = mXMove - mXDown;
		mCurrentVerticalDistance = mYDown - mYMove;
		boolean isSwipingHorizontally = Math.abs(mCurrentHorizontalDistance) > DEFAULT_SWIPING_THRESHOLD;
		boolean isSwipingVertically = Math.abs(mCurrentVerticalDistance) > DEFAULT_SWIPING_THRESHOLD;
		if (mLockType == SWIPE_NONE) {
			// The horizontal test comes first, so with dx 25 and dy 30 the lock goes horizontal; a
			// horizontal lock sends no start callback here.
			if (isSwipingHorizontally) {
				mLockType = SWIPE_HORIZONTALLY;
			} else if (isSwipingVertically) {
				mLockType = SWIPE_VERTICALLY;
				mSwipeListener.onSwipingVerticallyStart(ev, mRightSide);
			}
		}
		if (mLockType == SWIPE_HORIZONTALLY) {
			boolean isSwipingRight = mXMove > mXDown;
			boolean isSwipingLeft = mXMove < mXDown;
			if (Math.abs(mCurrentVerticalDistance) > DEFAULT_SWIPING_BREAK_HORIZONTAL_THRESHOLD) {
				mLockType = SWIPE_BAN;
				mSwipeListener.onSwipingHorizontallyDone(ev);
			} else {
				if (mHorizontallyType == HORIZONTALLY_NONE) {
					// Speed is sampled only while undecided, and a sample at or below the minimum
					// fling velocity keeps the previous value.
					float xVelocity = getXVelocity(ev);
					if (Math.abs(xVelocity) > mMinimumFlingVelocity) {
						mHorizontalSpeed = (int) Math.abs(xVelocity);
					}
				}
				if (mHorizontallyType == HORIZONTALLY_NONE && Math.abs(mCurrentHorizontalDistance) > DEFAULT_HORIZONTAL_THRESHOLD) {
					// A speed of 800 gives a scroll; 1500 gives a swipe, which gets no per-move
					// callbacks and reports only through onSwipedHorizontallyDone on UP.
					if (mHorizontalSpeed < DEFAULT_HORIZONTAL_VELOCITY_THRESHOLD) {
						mHorizontallyType = HORIZONTALLY_SCROLL;
						// Re-anchoring to the current point makes the distance 0 here, so later
						// scroll distances are measured from where the scroll began.
						mXDown = ev.getX();
						mYDown = ev.getY();
						mCurrentHorizontalDistance = mXMove - mXDown;
						mSwipeListener.onSwipingHorizontallyStart(ev, isSwipingRight);
					} else {
						mHorizontallyType = HORIZONTALLY_SWIPE;
					}
				}
				if (mHorizontallyType == HORIZONTALLY_SCROLL) {
					// The direction flags were computed before re-anchoring, so on the classifying
					// event one side callback still fires, with distance 0.
					if (isSwipingLeft)
						mSwipeListener.onSwipingHorizontallyLeft(ev, mCurrentHorizontalDistance);
					if (isSwipingRight)
						mSwipeListener.onSwipingHorizontallyRight(ev, mCurrentHorizontalDistance);
					mSwipeListener.onSwipingHorizontally(ev, mCurrentHorizontalDistance);
				}
			}
		}
		if (mLockType == SWIPE_VERTICALLY) {
			if (Math.abs(mCurrentHorizontalDistance) > DEFAULT_SWIPING_BREAK_VERTICAL_THRESHOLD) {
				mLockType = SWIPE_BAN;
				mSwipeListener.onSwipingVerticallyDone(ev, mRightSide);
			} else {
				mSwipeListener.onSwipingVertically(ev, mCurrentVerticalDistance, mRightSide);
			}
		}
	}

	private float getXVelocity(@NonNull MotionEvent ev) {
		VelocityTracker velocityTracker = mVelocityTracker;
		// Velocity in pixels per second, capped at the system maximum fling velocity.
		velocityTracker.computeCurrentVelocity(1000, mMaximumFlingVelocity);
		// Reads only the first pointer, so extra fingers do not affect the classification.
		final int pointerId = ev.getPointerId(0);
		return velocityTracker.getXVelocity(pointerId);
	}

	public interface SwipeListener {
		void onSwipingHorizontallyStart(@NonNull MotionEvent ev, boolean rightSwipe);

		void onSwipingHorizontally(@NonNull MotionEvent ev, float distance);

		void onSwipingHorizontallyLeft(@NonNull MotionEvent ev, float distance);

		void onSwipingHorizontallyRight(@NonNull MotionEvent ev, float distance);

		void onSwipingHorizontallyDone(@NonNull MotionEvent ev);

		void onSwipedHorizontallyDone(@NonNull MotionEvent ev, boolean rightSwipe);

		void onSwipingVerticallyStart(@NonNull MotionEvent ev, boolean rightSide);

		void onSwipingVertically(@NonNull MotionEvent ev, float distance, boolean rightSide);

		void onSwipingVerticallyDone(@NonNull MotionEvent ev, boolean rightSide);
	}

}
