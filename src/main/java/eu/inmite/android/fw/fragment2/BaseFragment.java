package eu.inmite.android.fw.fragment2;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import eu.inloop.android.util.interfaces.IBackReceiver;

/**
 * Fragment that keeps its activity as mContext from attach on and can take the back press.
 */
public class BaseFragment extends Fragment implements IBackReceiver {

	protected Context mContext;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	/**
	 * Default does not consume the press.
	 *
	 * @param isHomeButton true when the action bar home button was pressed, false for the back key
	 * @return true if the fragment handled it
	 */
	@Override
	public boolean onBackPressed(boolean isHomeButton) {
		return false;
	}

	public void hideKeyboard() {
		final View view = getView();
		if (view != null && mContext != null) {
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
