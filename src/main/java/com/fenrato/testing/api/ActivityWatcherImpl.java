package com.fenrato.testing.api;

import android.app.Instrumentation;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;

import com.fenrato.testing.DependencyProvider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Watches for changes in the current activity by polling an Instrumentation activity monitor.
 */
public class ActivityWatcherImpl implements ActivityWatcher
{
	private static final String TAG = "ActivityWatcherImpl";
	private static final boolean LOCAL_LOGD = false; // Debug logging switch

	private Collection<ActivityChangeListener> mListeners = new HashSet<ActivityChangeListener>();
	private Instrumentation.ActivityMonitor mActivityMonitor;
	private Thread mWatcherThread;
	private volatile boolean mThreadCanceled = false;

	private final DependencyProvider mDependencyProvider;

	/**
	 * Stack of seen activities, the most recent one on top.
	 */
	private final Stack<WeakReference<android.app.Activity>> mActivities = new Stack<WeakReference<android.app.Activity>>();

	/**
	 * Hash of the last reported activity, 0 before any. A new activity whose hash equals the
	 * previous one is not reported.
	 */
	private int mCurrentActivityHashCode = 0;

	/**
	 * Used to register the activity monitor.
	 */
	private final Instrumentation mInstrumentation;

	/**
	 * Debug logging; disabled.
	 */
	private static void logd(String msg)
	{
	}

	public ActivityWatcherImpl(DependencyProvider dependencyProvider)
	{
		mDependencyProvider = dependencyProvider;
		mInstrumentation = dependencyProvider.getSingleton(Instrumentation.class);
	}

	/**
	 * Starts watching for new activities.
	 */
	@Override
	public void startWatchingActivitiesInContext(Context targetContext)
	{
		watchActivities();
	}

	/**
	 * Starts a thread that polls the activity monitor for new activities, stopping any previous one.
	 */
	private void watchActivities()
	{
		// Only one watcher thread exists at a time. A previous one is stopped and joined before
		// the next starts.
		if (mWatcherThread != null)
		{
			stopWatching();
		}
		// A null filter matches every activity started, and false means launches are not blocked.
		mActivityMonitor = mInstrumentation.addMonitor((IntentFilter) null, null, false);
		mThreadCanceled = false;
		mWatcherThread = new Thread(new ActivityWatcherRunnable(this));
		mWatcherThread.start();
	}

	/**
	 * Requires a started watcher, since mWatcherThread is dereferenced. The interrupt wakes the
	 * poll sleep so join returns quickly.
	 */
	@Override
	public synchronized void stopWatching()
	{
		logd("stopWatching");
		// Cancel the current monitoring thread if it's still running, and wait for it to stop
		mThreadCanceled = true;
		mWatcherThread.interrupt();
		try
		{
			mWatcherThread.join();
		}
		catch (InterruptedException e)
		{
			logd("Interrupted while waiting to join ActivityWatcher");
		}
		mInstrumentation.removeMonitor(mActivityMonitor);
		mActivityMonitor = null;
	}

	private class ActivityWatcherRunnable implements Runnable
	{
		private ActivityWatcherImpl mActivityWatcher;

		private ActivityWatcherRunnable(ActivityWatcherImpl activityWatcher)
		{
			mActivityWatcher = activityWatcher;
		}

		@Override
		public void run()
		{
			// mThreadCanceled is volatile, so the flag set by stopWatching is seen on this thread.
			while (!mThreadCanceled)
			{
				checkForNewActivities();
			}
		}

		private void checkForNewActivities()
		{
			if (mThreadCanceled)
			{
				logd("checkForNewActivities thread interrupted (1)");
			}
			pollActivityMonitor(mActivityMonitor);
			if (mThreadCanceled)
			{
				logd("checkForNewActivities thread interrupted (2)");
			}
		}

		private void pollActivityMonitor(Instrumentation.ActivityMonitor activityMonitor)
		{
			// The activity monitor gives no notification, so poll it
			try
			{
				// An interrupt ends this poll early. The loop then exits because stopWatching sets
				// the flag before interrupting.
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				return; // Exit this watching thread
			}

			// Flush the stack before we proceed
			flushStaleActivities();

			android.app.Activity peekActivity = activityMonitor.getLastActivity();
			// If the activity is not null, it is not finishing, and we do not recognize it then we report it as a new activity
			if ((peekActivity != null) && !peekActivity.isFinishing() && (peekActivity.hashCode() != mCurrentActivityHashCode))
			{
				mCurrentActivityHashCode = peekActivity.hashCode();
				// A weak reference keeps the stack from holding activities alive. Collected
				// entries are popped by flushStaleActivities.
				WeakReference<android.app.Activity> activityRef = new WeakReference<android.app.Activity>(peekActivity);
				logd("Adding activity " + activityRef.get() + " to the stack");
				mActivities.push(activityRef);
				logd("ActivityWatcher found a new activity");
				mActivityWatcher.reportNewActivity(peekActivity);
			}
		}
	}

	@Override
	public void addListener(ActivityChangeListener listener)
	{
		if (listener == null)
		{
			throw new NullPointerException("listener may not be null");
		}
		synchronized (mListeners)
		{
			mListeners.add(listener);
		}
	}

	@Override
	public void removeListener(ActivityChangeListener listener)
	{
		synchronized (mListeners)
		{
			mListeners.remove(listener);
		}
	}

	/***********************************************************************
	 * Implementation of ActivityWatcher
	 ***********************************************************************/
	@Override
	public android.app.Activity getCurrentActivity()
	{
		flushStaleActivities();
		// Null when no live, non-finishing activity is on top. Only the top is flushed, so stale
		// entries deeper down stay until they surface.
		return mActivities.empty() ? null : mActivities.peek().get();
	}

	/**
	 * Blocks until the UI thread has taken the screenshot, and returns null if no bitmap was
	 * produced. Must be called off the UI thread, where runOnUiThread would run inline and notify
	 * before wait().
	 */
	@Override
	public String getScreenshotOfCurrentActivity()
	{
		// Take the screenshot on the UI thread and wait for it
		final AtomicReference<Bitmap> bmp = new AtomicReference<Bitmap>();
		Runnable myRunnable = new Runnable()
		{

			@Override
			public void run()
			{
				android.app.Activity activity = getCurrentActivity();
				bmp.set(ScreenshotHelper.takeScreenshot(activity));
				synchronized (this)
				{
					notify();
				}
			}
		};

		// The lock is held from before posting until wait() releases it, so notify cannot arrive
		// before this thread waits.
		synchronized (myRunnable)
		{
			android.app.Activity current = mDependencyProvider.getSingleton(ActivityWatcher.class).getCurrentActivity();
			if (current == null)
			{
				return null;
			}
			current.runOnUiThread(myRunnable);
			try
			{
				myRunnable.wait();
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}

		return bmp.get() != null ? ScreenshotHelper.convertToBase64(bmp.get()) : null;
	}

	/***********************************************************************
	 * End of ActivityWatcher
	 ***********************************************************************/

	private void flushStaleActivities()
	{
		// Pops only from the top and stops at the first live, non-finishing activity.
		while (!mActivities.empty())
		{
			android.app.Activity peekActivity = mActivities.peek().get();
			if ((peekActivity == null) || peekActivity.isFinishing())
			{
				logd("Popping activity from stack");
				mActivities.pop();
			}
			else
			{
				break; // Stop flushing as soon as we get a real activity
			}
		}
	}

	private void reportNewActivity(android.app.Activity activity)
	{
		Collection<ActivityChangeListener> listeners;
		synchronized (mListeners)
		{
			// The copy is taken under the lock so a listener can add or remove listeners during
			// its callback.
			listeners = new ArrayList<ActivityChangeListener>(mListeners);
		}
		for (ActivityChangeListener l : listeners)
		{
			l.onActivityChange(this, activity);
		}
	}
}
