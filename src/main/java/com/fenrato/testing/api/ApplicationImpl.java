/*
 * Tracks the app's current activity for the test API and prepares each WebView found in its view
 * tree. On each new activity from the ActivityWatcher, it unregisters its fragment back-stack
 * listener from the old activity and registers one on the new activity. Support-library
 * FragmentActivity instances are handled by reflection, and others through the platform
 * FragmentManager on API 11 and up. It then wraps the activity in ActivityImpl and scans the
 * content view. Each back-stack change rescans the activity. WebView preparation always runs on
 * the UI thread and then notifies the PrepareWebViewListeners. setInstrumentation must be called
 * before any scan that runs off the UI thread, because that path uses mInstrumentation.
 */
package com.fenrato.testing.api;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.app.Instrumentation;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenrato.extensibility.PrepareWebViewExtension;
import com.fenrato.extensibility.PrepareWebViewExtensionManager;
import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.ReflectionUtils;
import com.fenrato.testing.SystemUtils;
import com.fenrato.testing.ThreadUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/************************************************************
 * Implementation of Application
 ************************************************************/
public class ApplicationImpl implements ApplicationInternal,
		ActivityChangeListener
{
	private static final String TAG = "ApplicationImpl";
	/**
	 * This is a compile-time true constant, so every guarded verbose and debug log runs.
	 */
	private static final boolean LOCAL_LOGV = true;
	private final DependencyProvider mDependencyProvider;
	private ActivityWatcher mActivityWatcher;
	private ActivityInternal mCurrentActivity;
	private Instrumentation mInstrumentation;
	private List<PrepareWebViewListener> prepareWebViewListeners;
	private List<Instrumentation.ActivityMonitor> mActivityMonitors;

	public ApplicationImpl(DependencyProvider dependencyProvider)
	{
		mDependencyProvider = dependencyProvider;
		mActivityWatcher = mDependencyProvider
				.getSingleton(ActivityWatcher.class);
		// Seeded from whatever the watcher holds now. getCurrentActivityInternal and
		// onActivityChange keep it in step afterwards.
		mCurrentActivity = ActivityImpl.createWithNativeActivity(mActivityWatcher.getCurrentActivity());
		mActivityWatcher.addListener(this);
		this.prepareWebViewListeners = new ArrayList<PrepareWebViewListener>();
	}

	@Override
	public Activity getCurrentActivity()
	{
		return getCurrentActivityInternal();
	}

	@Override
	public ActivityInternal getCurrentActivityInternal()
	{
		// Native activities are compared by identity. The wrapper is rebuilt only when the
		// watcher's activity changes, so repeated calls for the same activity return the same
		// ActivityImpl object, and the result is null when the watcher has none.
		android.app.Activity newNativeActivity = mActivityWatcher
				.getCurrentActivity();
		if (newNativeActivity == null)
		{
			mCurrentActivity = null;
		}
		else
		{
			android.app.Activity currentNativeActivity = null;
			if (mCurrentActivity != null)
				currentNativeActivity = mCurrentActivity.getNativeActivity();
			if (currentNativeActivity != newNativeActivity)
			{
				mCurrentActivity = ActivityImpl.createWithNativeActivity(newNativeActivity);
			}
		}
		return mCurrentActivity;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.fenrato.testing.api.ApplicationInternal#setInstrumentation(android.app.Instrumentation )
	 */
	@Override
	public void setInstrumentation(Instrumentation instrumentation)
	{
		// Stored for the runOnMainSync call in prepareWebView. Extensions are loaded here so
		// getExtensionForView can find them during later scans.
		this.mInstrumentation = instrumentation;

		// Initialize the prepare webview extension manager
		PrepareWebViewExtensionManager extensionMan = mDependencyProvider
				.getSingleton(PrepareWebViewExtensionManager.class);
		extensionMan.setInstrumentation(instrumentation);
		extensionMan.loadExtensions();
	}

	public Instrumentation getInstrumentation()
	{
		return mInstrumentation;
	}

	/**
	 * Adds a PrepareWebViewListener.
	 *
	 * @param listener
	 *            the listener to be added
	 */
	@Override
	public void addPrepareWebviewListener(PrepareWebViewListener listener)
	{
		if (listener == null)
			throw new NullPointerException("PrepareWebViewListener can't be null");
		// Guarded because listeners may be added while reportWebViewReady copies the list.
		synchronized (this.prepareWebViewListeners)
		{
			this.prepareWebViewListeners.add(listener);
		}
	}

	/**
	 * Removes a PrepareWebViewListener.
	 *
	 * @param listener
	 *            the listener to be removed
	 */
	@Override
	public void removePrepareWebviewListener(PrepareWebViewListener listener)
	{
		synchronized (this.prepareWebViewListeners)
		{
			this.prepareWebViewListeners.remove(listener);
		}
	}

	/**
	 * Each field holds the listener currently registered on the current activity's fragment
	 * manager, so it can be unregistered on the next change. Only one of the two is assigned for a
	 * given activity.
	 */
	FragmentManager.OnBackStackChangedListener mBackStackChangedListener;
	android.support.v4.app.FragmentManager.OnBackStackChangedListener mSupportBackStackChangedListener;

	@TargetApi(11)
	@Override
	public void onActivityChange(ActivityWatcher sender,
			final android.app.Activity newActivity)
	{
		// Remove old listeners
		removeFragmentBackStackListenersFromCurrentActivity();

		if (LOCAL_LOGV)
		{
			Log.v(TAG, "New Activity detected:" + newActivity.getTitle());
		}

		// Add a new listener
		ReflectionUtils refUtils = mDependencyProvider.getSingleton(ReflectionUtils.class);
		// The support-library check comes first, so a FragmentActivity gets only the support
		// listener, even on API 11 and above.
		if (refUtils.instanceOf(newActivity, "android.support.v4.app.FragmentActivity"))
		{
			try
			{
				// Every reflective failure below is only logged. The activity is still wrapped and
				// scanned afterwards.
				Method getSupportFragmentManager = refUtils.getMethod(newActivity.getClass(), "getSupportFragmentManager");
				Object supportFragmentManager = getSupportFragmentManager.invoke(newActivity);

				mSupportBackStackChangedListener = new SupportBackStackChangedListener(newActivity);

				Class<?> listenerClass = Class
					.forName("android.support.v4.app.FragmentManager$OnBackStackChangedListener");
				Method addBackStackChangedListener = refUtils.getMethod(supportFragmentManager.getClass(), "addOnBackStackChangedListener", listenerClass);
				addBackStackChangedListener.invoke(supportFragmentManager, mSupportBackStackChangedListener);
			}
			catch (InvocationTargetException e)
			{
				Log.w(TAG, "Error accessing support Fragment", e);
			}
			catch (NoSuchMethodException e)
			{
				Log.w(TAG, "Error accessing support Fragment", e);
			}
			catch (IllegalAccessException e)
			{
				Log.w(TAG, "Error accessing support Fragment", e);
			}
			catch (ClassNotFoundException e)
			{
				Log.w(TAG, "Error accessing support Fragment", e);
			}
		}
		else if (mDependencyProvider.getSingleton(SystemUtils.class).getAPILevel() >= 11)
		{
			FragmentManager fragmentManager = newActivity.getFragmentManager();
			// Captures newActivity, so each back-stack change rescans that same activity's views.
			mBackStackChangedListener = new FragmentManager.OnBackStackChangedListener()
				{
					@Override
					public void onBackStackChanged()
					{
						prepareWebViews(newActivity);
					}
				};
			fragmentManager.addOnBackStackChangedListener(mBackStackChangedListener);
		}

		// The wrapper is replaced only here, after the removal step. That step reads the old
		// native activity from mCurrentActivity, so swapping first would unregister from the wrong
		// activity.
		mCurrentActivity = ActivityImpl.createWithNativeActivity(newActivity);
		// Initial scan. Later scans are driven by the back-stack listener registered above.
		prepareWebViews(newActivity);
	}

	class SupportBackStackChangedListener implements
			android.support.v4.app.FragmentManager.OnBackStackChangedListener
	{
		private android.app.Activity mNewActivity;

		public SupportBackStackChangedListener(android.app.Activity newActivity)
		{
			this.mNewActivity = newActivity;
		}

		@Override
		public void onBackStackChanged()
		{
			prepareWebViews(mNewActivity);
		}
	}

	@TargetApi(11)
	private void removeFragmentBackStackListenersFromCurrentActivity()
	{
		// With no wrapped activity, nothing is unregistered and both fields keep their values.
		if (mCurrentActivity != null)
		{
			ReflectionUtils refUtils = mDependencyProvider.getSingleton(ReflectionUtils.class);
			android.app.Activity currentNativeActivity = mCurrentActivity
					.getNativeActivity();

			if (mSupportBackStackChangedListener != null)
			{
				// If the old activity is not a FragmentActivity, the removal call is skipped, but
				// the field is still reset below.
				if (refUtils.instanceOf(currentNativeActivity, "android.support.v4.app.FragmentActivity"))
				{
					try
					{
						Method getSupportFragmentManager = refUtils.getMethod(currentNativeActivity.getClass(), "getSupportFragmentManager");
						Object newFragmentManager = getSupportFragmentManager.invoke(currentNativeActivity);
						Method removeMethod = refUtils.getMethod(newFragmentManager.getClass(), "removeOnBackStackChangedListener", android.support.v4.app.FragmentManager.OnBackStackChangedListener.class);
						removeMethod.invoke(newFragmentManager, mSupportBackStackChangedListener);
					}
					catch (IllegalAccessException ex)
					{
						Log.w(TAG, "Error accessing support Fragment", ex);
					}
					catch (InvocationTargetException ex)
					{
						Log.w(TAG, "Error accessing support Fragment", ex);
					}
					catch (NoSuchMethodException ex)
					{
						Log.w(TAG, "Error accessing support Fragment", ex);
					}
				}

				mSupportBackStackChangedListener = null;
			}

			if (mBackStackChangedListener != null)
			{
				// Same API 11 guard as when adding, since getFragmentManager needs that level.
				if (mDependencyProvider.getSingleton(SystemUtils.class)
					.getAPILevel() >= 11)
				{
					FragmentManager fragmentManager = currentNativeActivity
							.getFragmentManager();
					fragmentManager
							.removeOnBackStackChangedListener(mBackStackChangedListener);
				}
				mBackStackChangedListener = null;
			}
		}
	}

	private void prepareWebViews(android.app.Activity newActivity)
	{
		Window window = newActivity.getWindow();
		// peekDecorView returns null when the decor view has not been created yet, and unlike
		// getDecorView it does not create one. In that case the scan is skipped with a log entry.
		View decorView = window.peekDecorView();
		if (decorView == null)
		{
			Log.e(TAG, "Window has no decor view -- can't search for WebViews");
		}
		else
		{
			if (LOCAL_LOGV)
			{
				Log.d(TAG, "Decor view's handler: " + decorView.getHandler());
			}
			View windowContentView = decorView
					.findViewById(android.R.id.content);
			// The content root itself may be a WebView. It is also offered to the extensions, and
			// its subtree is scanned if it is a group.
			if (windowContentView instanceof android.webkit.WebView)
			{
				prepareWebView((android.webkit.WebView) windowContentView);
			}

			// Now check if we can extend the WebView
			PrepareWebViewExtensionManager extensionMan = mDependencyProvider
					.getSingleton(PrepareWebViewExtensionManager.class);
			PrepareWebViewExtension extension = extensionMan.getExtensionForView(windowContentView);
			if (extension != null)
			{
				extension.prepareWebView(windowContentView);
			}

			if (windowContentView instanceof ViewGroup)
			{
				ViewGroup viewGroup = (ViewGroup) windowContentView;
				prepareWebViewsUnder(viewGroup);
			}
		}
	}

	/**
	 * Depth-first walk. Each child is prepared if it is a WebView, offered to an extension, then
	 * descended into if it is a ViewGroup. For content, then a LinearLayout, then a WebView, the
	 * LinearLayout is handled at depth 1 and the WebView at depth 2. android.webkit.WebView is
	 * itself a ViewGroup, so its children are walked too.
	 */
	private void prepareWebViewsUnder(ViewGroup contentView)
	{
		// The count is read once, so the loop covers the children present when the walk of this
		// group starts.
		int count = contentView.getChildCount();
		for (int i = 0; i < count; i++)
		{

			View childView = contentView.getChildAt(i);
			if (childView instanceof android.webkit.WebView)
			{
				// Found a webview
				if (LOCAL_LOGV)
				{
					Log.d(TAG, "Found WebView " + childView);
				}
				prepareWebView((android.webkit.WebView) childView);
			}

			// Now check if we can extend the WebView
			PrepareWebViewExtensionManager extensionMan = mDependencyProvider
					.getSingleton(PrepareWebViewExtensionManager.class);
			PrepareWebViewExtension extension = extensionMan.getExtensionForView(childView);
			if (extension != null)
			{
				extension.prepareWebView(childView);
			}

			// It might also be a group. Search under its children.
			if (childView instanceof ViewGroup)
			{
				ViewGroup viewGroup = (ViewGroup) childView;
				prepareWebViewsUnder(viewGroup);
			}
		}
	}

	private void reportWebViewReady(android.webkit.WebView webView)
	{
		ArrayList<PrepareWebViewListener> listeners;
		synchronized (this.prepareWebViewListeners)
		{
			// The list is copied under the lock, so listener callbacks run without holding it and
			// can add or remove listeners.
			listeners = new ArrayList<PrepareWebViewListener>(prepareWebViewListeners);
		}
		for (PrepareWebViewListener l : listeners)
		{
			l.onWebViewPrepared(webView);
		}
	}

	private void prepareWebView(final android.webkit.WebView webView)
	{
		if (LOCAL_LOGV)
			Log.d(TAG, "prepareWebView ");

		// runOnMainSync blocks until the runnable finishes. Both branches therefore return only
		// after preparation and notification are done, and listeners are always called on the UI
		// thread.
		if (this.mDependencyProvider
				.getSingleton(ThreadUtils.class).executingOnUIThread())
		{
			if (LOCAL_LOGV)
				Log.d(TAG, "executingOnUIThread ");
			// Currently on the UI thread. Prepare the WebView immediately.
			WebView.prepareWebView(mDependencyProvider, webView);
			reportWebViewReady(webView);
		}
		else
		{
			// Not on the UI thread - run the webview preparation
			// task on the UI thread and wait for it.
			this.mInstrumentation.runOnMainSync(new Runnable()
				{
					@Override
					public void run()
					{
						if (LOCAL_LOGV)
							Log.d(TAG, "runOnMainSync ");
						WebView.prepareWebView(mDependencyProvider, webView);
						reportWebViewReady(webView);
					}
				});
		}
	}
}
