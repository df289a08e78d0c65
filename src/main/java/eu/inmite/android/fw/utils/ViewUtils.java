package eu.inmite.android.fw.utils;

import android.widget.TextView;

/**
 * View helpers.
 */
public class ViewUtils {

	/**
	 * Sets the compound drawables of the text view from resource ids; 0 leaves that side empty.
	 */
	public static void setCompoundDrawables(TextView view, int left, int top, int right, int bottom) {
		view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}
}
