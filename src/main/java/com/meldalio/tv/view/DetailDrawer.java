/*
 * Drawer layout that leaves touches in the area beside an open end-side drawer to its children
 * instead of intercepting them; every other touch gets the default drawer handling.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class DetailDrawer extends DrawerLayout {

	public DetailDrawer(@NonNull Context context) {
		super(context);
	}

	public DetailDrawer(@NonNull Context context, @NonNull AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DetailDrawer(@NonNull Context context, @NonNull AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(@NonNull MotionEvent ev) {
		// Example: with a layout width of 1080 and a second child 400 wide, the end drawer open
		// and a touch at x=500 (below 680), the touch is not intercepted, while a touch at x=800
		// goes to the default logic.
		return isDrawerOpen(GravityCompat.END) && ev.getX() < getWidth() - getChildAt(1).getWidth() ? false : super.onInterceptTouchEvent(ev);
	}

}
