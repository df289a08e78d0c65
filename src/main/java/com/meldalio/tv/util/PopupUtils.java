/*
 * Builds the invoice popup and places a popup above an anchor view. invoice returns a PopupWindow
 * that is not yet shown, with a close button and dismissal on outside touch. showAbove then
 * measures it and shows it.
 */
package com.meldalio.tv.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meldalio.magiogo.R;

public class PopupUtils {

	public static PopupWindow invoice(@NonNull Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.popup_invoice, null);
		PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		Drawable popWindowColor = ContextCompat.getDrawable(context, R.drawable.faktura_background);
		popupWindow.setBackgroundDrawable(popWindowColor);
		// The close button dismisses only while the popup is showing, so a repeated tap is
		// ignored.
		layout.findViewById(R.id.close).setOnClickListener(v -> {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		});
		popupWindow.setOutsideTouchable(true);
		return popupWindow;
	}

	public static void showAbove(@NonNull View view, @NonNull PopupWindow popupWindow) {
		final int[] viewLocation = new int[2];
		view.getLocationInWindow(viewLocation);
		// The content is measured unconstrained so its height is known before it is shown for the
		// first time.
		popupWindow.getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int popWindowX = viewLocation[0];
		// Moves up from the anchor's window position by the popup height and then by the anchor
		// height. For example, an anchor at y 500 that is 40 px tall, with a 200 px popup, gives
		// 500 − 200 − 40 = 260.
		int popWindowY = viewLocation[1] - popupWindow.getContentView().getMeasuredHeight() - view.getMeasuredHeight();

		popupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, popWindowX, popWindowY);
	}
}
