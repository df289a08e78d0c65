/*
 * Draws test annotations, a highlighted rectangle and touch-pointer markers, in a translucent
 * overlay window over the activity that the shared ActivityWatcher reports as current. The single
 * mAnnotationView field is created, replaced and nulled only inside runnables given to an
 * activity's runOnUiThread. showAnnotationWindow clears any earlier view before adding a fresh
 * one. Clearing a view fires clearCallback, which takes the view out of its window. An activity
 * change clears the view and forgets it, so later motion highlights do nothing until display or
 * highlightRect builds a new overlay.
 */
package com.fenrato.testing.annotations;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ActivityChangeListener;
import com.fenrato.testing.api.ActivityWatcher;

class AnnotationServiceImpl implements AnnotationService
{
	private DependencyProvider mDependencyProvider;
	private AnnotationView mAnnotationView;
	private ActivityWatcher mActivityWatcher;

	/**
	 * Every view this service creates shares this callback, and AnnotationView.clear calls it. A
	 * view is therefore detached from its activity's window however it was cleared: by this
	 * service, by a touch, or by its own stopped-activity poll.
	 */
	private AnnotationView.ClearCallback clearCallback = new AnnotationView.ClearCallback()
	{
		@Override
		public void onAnnotationViewCleared(AnnotationView view)
		{
			// Remove the view from the window
			try
			{
				WindowManager wm = (WindowManager) view.getActivity().getSystemService(Context.WINDOW_SERVICE);
				wm.removeView(view);
			}
			catch (Exception ex)
			{
				// The view may already be detached from the window manager
				Log.i("TestStudioApi", "onAnnotationViewCleared error " + ex);
			}
		}
	};

	public AnnotationServiceImpl(DependencyProvider dependencyProvider)
	{
		mDependencyProvider = dependencyProvider;
		mActivityWatcher = mDependencyProvider.getSingleton(ActivityWatcher.class);
		// The listener may be called off the UI thread, so the view work is posted to the new
		// activity. The null check runs again inside the runnable because the field can change
		// before the runnable executes.
		mActivityWatcher.addListener(new ActivityChangeListener()
		{
			@Override
			public void onActivityChange(ActivityWatcher sender, final Activity newActivity)
			{
				// Forget the annotation view on activity changes
				if (mAnnotationView != null)
					newActivity.runOnUiThread(new Runnable()
					{
						public void run()
						{
							if (mAnnotationView != null)
								mAnnotationView.clear();
							mAnnotationView = null;
						}
					});
			}
		});
	}

	@Override
	public void highlightRect(final RectF rect)
	{
		// Builds a brand-new overlay on every call, so pointer markers from earlier motion events
		// are dropped. The creation runnable goes to runOnUiThread before the update runnable, so
		// the view exists when updateRect runs.
		showAnnotationWindow(mActivityWatcher.getCurrentActivity());
		mActivityWatcher.getCurrentActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				mAnnotationView.updateRect(rect);
				mAnnotationView.invalidate();
			}
		});
	}

	@Override
	public void highlightMotionEvent(MotionEvent e)
	{
		if (mAnnotationView != null)
		{
			// Copies pointers into the fixed slots and hides the rest. For example, with 2
			// pointers, slots 0 and 1 get coordinates and slots 2 to 4 get (-1,-1), which onDraw
			// skips. Pointers beyond MAX_POINTERS are ignored.
			for (int i = 0; i < AnnotationView.MAX_POINTERS; i++)
			{
				if (i < e.getPointerCount())
				{
					MotionEvent.PointerCoords pointerCoords = new MotionEvent.PointerCoords();
					e.getPointerCoords(i, pointerCoords);
					mAnnotationView.updatePointer(i, pointerCoords.x, pointerCoords.y);
				}
				else
					mAnnotationView.updatePointer(i, -1, -1);
			}

			mAnnotationView.invalidate();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenrato.testing.annotations.AnnotationService#display()
	 */
	@Override
	public void display()
	{
		showAnnotationWindow(mActivityWatcher.getCurrentActivity());
	}

	/*
	 * (non-Javadoc)
	 * @see com.fenrato.testing.annotations.AnnotationService#clear()
	 */
	@Override
	public void clear()
	{
		// With no current activity nothing is posted, and any existing view stays on screen.
		if (mActivityWatcher.getCurrentActivity() != null)
		{
			mActivityWatcher.getCurrentActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (mAnnotationView != null)
					{
						mAnnotationView.clear();
						mAnnotationView = null;
					}
				}
			});
		}
	}

	private void showAnnotationWindow(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Clearing the old view fires its callback, which removes it from the window, so
				// at most one overlay from this service stays attached.
				if (mAnnotationView != null)
				{
					mAnnotationView.clear();
				}
				mAnnotationView = new AnnotationView(activity);
				mAnnotationView.setClearCallback(clearCallback);

				WindowManager m = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
				// An application-level window that is not focusable, so key input keeps going to
				// the activity. The translucent format lets the nearly transparent background show
				// the activity through it.
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							, PixelFormat.TRANSLUCENT);

				m.addView(mAnnotationView, params);
			}
		});
	}
}
