package eu.inmite.android.fw.activity2;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import eu.inloop.android.util.interfaces.IBackReceiver;
import eu.inmite.android.fw.ITitleProvider;

/**
 * BaseActivity with several features:
 * - displaying breadcrumb
 * - hiding keyboard
 * - APIs that helps with Fragment Back Stack
 */
public abstract class BaseActivity extends AppCompatActivity {
	/**
	 * Transform {@link Intent} to {@link Bundle} that can be passed into Fragment as arguments
	 * This method will transverse through all intent extras and convert them into fragment arguments
	 *
	 * @param intent Intent that would be transformed
	 * @return Bundle with intent data or empty bundle.
	 */
	public static Bundle intentToFragmentArguments(Intent intent) {
		// Always returns a non-null Bundle; a null intent yields an empty one.
		Bundle arguments = new Bundle();
		if (intent == null) {
			return arguments;
		}

		final Uri data = intent.getData();
		if (data != null) {
			// The "_uri" and "_action" keys must match those read back in
			// fragmentArgumentsToIntent.
			arguments.putParcelable("_uri", data);
		}

		final String action = intent.getAction();
		if (action != null) {
			arguments.putString("_action", action);
		}

		final Bundle extras = intent.getExtras();
		if (extras != null) {
			// Extras are copied last, so an extra named "_uri" or "_action" overwrites the values
			// stored above.
			arguments.putAll(intent.getExtras());
		}

		return arguments;
	}

	/**
	 * Transform {@link Bundle} arguments to {@link Intent} which can be return in onActivityResult
	 *
	 * @param arguments Bundle of all fragment arguments
	 * @return Intent with all bundle data or empty if nothing was passed.
	 */
	public static Intent fragmentArgumentsToIntent(Bundle arguments) {
		Intent intent = new Intent();
		if (arguments == null) {
			return intent;
		}

		final Uri data = arguments.getParcelable("_uri");
		if (data != null) {
			intent.setData(data);
		}

		final String action = arguments.getString("_action");
		if (action != null) {
			intent.setAction(action);
		}

		// All arguments become extras. The two internal keys are then removed, so data and action
		// travel only via setData and setAction.
		intent.putExtras(arguments);
		intent.removeExtra("_uri");
		intent.removeExtra("_action");

		return intent;
	}

	/**
	 * Inspect connectivity state.
	 *
	 * @return true if connection available, otherwise false.
	 */
	public boolean isConnectionAvailable() {
		final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		final NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		// SUSPENDED also counts as available, so true does not guarantee traffic is flowing.
		return ni != null && (ni.getState() == NetworkInfo.State.CONNECTED
				|| ni.getState() == NetworkInfo.State.SUSPENDED);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The home item still falls through to the superclass after onHomePressed.
			onHomePressed();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Called when the user touches the HOME button in the action bar or his own home button in an overridden
	 * {@link #onOptionsItemSelected(android.view.MenuItem)} method.
	 */
	protected void onHomePressed() {
		Fragment fragment = getCurrentFragment();
		if (fragment != null && fragment instanceof IBackReceiver) {
			IBackReceiver fragmentReceiver = ((IBackReceiver)fragment);
			// true tells the fragment the trigger was the home button, not the back key.
			boolean consumed = fragmentReceiver.onBackPressed(true);
			if (consumed) {
				// end - fragment did what needed
				return;
			}
		}
		// default behaviour
		goToBack();
	}

	@Override
	public void onBackPressed() {

		// ask if any fragment is capable process back button
		Fragment fragment = getCurrentFragment();
		if (fragment != null && fragment instanceof IBackReceiver) {
			IBackReceiver fragmentReceiver = ((IBackReceiver)fragment);
			// false marks the back key; home presses pass true.
			boolean consumed = fragmentReceiver.onBackPressed(false);
			if (consumed) {
				// end - fragment did what needed
				return;
			}
		}

		super.onBackPressed();
	}

	public boolean goToBackFragment() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			// The current fragment is removed before popping; removeCurrentFragment does nothing
			// unless overridden.
			removeCurrentFragment();
			getSupportFragmentManager().popBackStack();
			return true;
		}
		return false;
	}

	public boolean goToBack() {
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			removeCurrentFragment();
			getSupportFragmentManager().popBackStack();
		} else if (!isTaskRoot()) {
			finish();
		} else {
			return false;
		}

		return true;
	}

	public void clearFragmentsBackStack() {
		// A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry immediately.
		getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	}


	/**
	 * Children Activities should implement this method to provide currently visible fragment.
	 * This fragment is than provided in the {@link #onBackPressed()} method so fragment can
	 * decide if wishes to consume this tap.
	 *
	 * @return Currently visible {@link Fragment} or null if not supported.
	 */
	public Fragment getCurrentFragment() {
		// With the default null, back and home presses skip fragment handling entirely.
		return null;
	}

	public void removeCurrentFragment() {
		// empty by default
	}

	protected CharSequence getFragmentBreadCrumbTitle(final Fragment fragment, final Bundle arguments) {
		CharSequence title = null;

		// A positive resource id from ITitleProvider wins over any argument title; zero or
		// negative falls through.
		if (fragment instanceof ITitleProvider) {
			final int titleRsId = ((ITitleProvider) fragment).getTitle();
			if (titleRsId > 0) {
				return getString(titleRsId);
			}
		}


		if (arguments != null) {
			// The argument may hold literal text or a resource id; any other type yields null.
			final Object titleResource = arguments.get(ITitleProvider.TITLE_EXTRA_BUNDLE_KEY);
			if (titleResource instanceof CharSequence) {
				title = (CharSequence) titleResource;
			} else if (titleResource instanceof Number) {
				title = getString((int) titleResource);
			}
		}

		return title;
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	/**
	 * Tries to hide the status bar
	 *
	 * @param hide if the statur bar should be hidden
	 */
	protected final void hideStatusBar(final boolean hide) {

		if (hide) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			// setFlags only changes bits inside the mask, so this call clears FLAG_FULLSCREEN.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}

		// Immersive system UI flags need API 19; older devices rely on the window flag alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			int flags = hide ?
					View.SYSTEM_UI_FLAG_IMMERSIVE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN : View
					.SYSTEM_UI_FLAG_VISIBLE;

			getWindow().getDecorView().setSystemUiVisibility(flags);

		}
	}
}
