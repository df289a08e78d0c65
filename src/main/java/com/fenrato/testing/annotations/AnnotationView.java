/*
 * Overlay layout that draws up to MAX_POINTERS blue circles and one red outlined rectangle.
 * pointerLocations uses (-1,-1) for a hidden slot, and a null highlighterRect means no rectangle.
 * From construction, a Handler poll checks every 100 ms whether the owning activity is stopped and
 * clears the view if so. clear resets the drawing state, ends the poll and notifies the
 * ClearCallback, which the service uses to detach the view. A touch on the view also clears it.
 */
package com.fenrato.testing.annotations;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import java.lang.reflect.Field;

/**
 * View for drawing annotations
 */
public class AnnotationView extends LinearLayout
{
	/**
	 * Number of pointer slots. The service loops over the same count when it copies a MotionEvent
	 * into the view.
	 */
	public static int MAX_POINTERS = 5;
	private PointF[] pointerLocations = new PointF[MAX_POINTERS];
	private RectF highlighterRect = null;
	private Paint pointerPaint;
	private Paint rectPaint;
	private Activity mActivity;
	private ClearCallback clearCallback;
	/**
	 * The checker re-posts itself only while this is true; clear sets it to false.
	 */
	private boolean continueChecking = true;

	// Runnable that clears the annotation view if the activity was stopped
	private Runnable checker = new Runnable()
	{
		public void run()
		{
			if (activityStopped())
				clear();
			// new Handler() binds to the current thread's Looper. Both the constructor and this
			// runnable run on that thread, so the poll repeats every 100 ms on it.
			if (continueChecking)
				new Handler().postDelayed(checker, 100);
		}
	};

	private boolean activityStopped()
	{
		boolean mStopped = false;
		try
		{
			// Reads Activity's private mStopped field by reflection. Any exception is swallowed,
			// and the view is then treated as not stopped.
			Field fldStopped = Activity.class.getDeclaredField("mStopped");
			fldStopped.setAccessible(true);

			mStopped = (Boolean) fldStopped.get(mActivity);
		}
		catch (Exception ex) {}

		return mStopped;
	}

	public AnnotationView(Activity activity)
	{
		// Built on the application context. mActivity is kept separately for window-manager and
		// decor-view access.
		super(activity.getApplicationContext());
		mActivity = activity;

		// This makes the view nearly transparent
		setBackgroundColor(Color.argb(1, 0, 0, 0));

		for (int i = 0; i < MAX_POINTERS; i++)
			pointerLocations[i] = new PointF(-1, -1);

		pointerPaint = new Paint();
		pointerPaint.setColor(0xFF0000FF);
		rectPaint = new Paint();
		rectPaint.setColor(0xFFFF0000);
		rectPaint.setStyle(Paint.Style.STROKE);
		rectPaint.setStrokeWidth(3);

		// Start polling for the activity being stopped
		new Handler().postDelayed(checker, 100);

		// Clear old annotations on touch
		this.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				AnnotationView.this.clear();
				// Returning false leaves the touch event unconsumed.
				return false;
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// Draw highlight for each touch
		for (int i = 0; i < AnnotationView.MAX_POINTERS; i++)
		{
			// Only slots with both coordinates at 0 or above are drawn, so the (-1,-1) marker
			// hides a slot. Each circle has radius 15.
			if (pointerLocations[i].x >= 0 && pointerLocations[i].y >= 0)
			{
				canvas.drawCircle(pointerLocations[i].x, pointerLocations[i].y, 15, pointerPaint);
			}
		}
		// draw highlight for the element
		if (highlighterRect != null)
			canvas.drawRect(highlighterRect, rectPaint);
	}

	public void updatePointer(int pointer, float x, float y)
	{
		// pointer must lie in 0 to MAX_POINTERS - 1, or the array access throws.
		pointerLocations[pointer].set(x, y);
	}

	public void updateRect(RectF rect)
	{
		// Screen resolution
		DisplayMetrics metrics = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// A rect starting at the very top is moved below the status bar
		float newTop = rect.top;
		// A rect (10,0,200,80) with a status bar height of 24 becomes (10,24,200,80). A rect with
		// bottom 0 keeps its top.
		if (newTop == 0 && rect.bottom > 0)
			newTop = this.getStatusBarHeight();

		highlighterRect = new RectF(rect.left, newTop, rect.right, rect.bottom);
	}

	public int getStatusBarHeight()
	{
		final Rect rect = new Rect();
		Window w = mActivity.getWindow();
		w.getDecorView().getWindowVisibleDisplayFrame(rect);

		// The top of the window's visible display frame is the height covered by the status bar
		// when it shows.
		return rect.top;
	}

	public void clear()
	{
		for (int i = 0; i < MAX_POINTERS; i++)
			pointerLocations[i] = new PointF(-1, -1);
		highlighterRect = null;
		continueChecking = false; // Stops the checker runnable from repeating itself
		invalidate();

		// The callback runs after the state reset and invalidate. The service's callback uses it
		// to remove this view from the window manager.
		if (clearCallback != null)
			this.clearCallback.onAnnotationViewCleared(this);
	}

	public Activity getActivity()
	{
		return mActivity;
	}

	public void setClearCallback(ClearCallback clearCallback)
	{
		this.clearCallback = clearCallback;
	}

	public interface ClearCallback
	{
		void onAnnotationViewCleared(AnnotationView view);
	}
}
