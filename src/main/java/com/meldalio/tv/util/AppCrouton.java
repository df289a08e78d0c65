/*
 * Shows short coloured Crouton banners (red-style error, OK-style confirm, warning) that the user
 * can tap away. Each public overload only turns its input into text: a string resource id is
 * resolved through the activity, and an API response is turned into a message by
 * ApiSupportMethods.extractErrorMessage with a fallback resource. It also picks a background
 * colour and a target ViewGroup, either the one passed in or the one findRoot locates. Every path
 * ends in show, which builds the style and displays the banner.
 */
package com.meldalio.tv.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.ProjectBaseActivity;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.BaseResponse;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class AppCrouton {

	/**
	 * Display time grows with message length, so a 30-character message stays up for 30 × 100 =
	 * 3000 ms.
	 */
	public static final int MS_PER_CHAR = 100;

	/**
	 * Prefers the container a ProjectBaseActivity exposes for banners. It falls back to the view
	 * with id root_container when the activity is of another type or returns null.
	 */
	private static ViewGroup findRoot(Activity activity) {
		if(activity instanceof ProjectBaseActivity) {
			ViewGroup croutonViewGroup = ((ProjectBaseActivity) activity).getCroutonViewGroup();
			if(croutonViewGroup != null) {
				return croutonViewGroup;
			}
		}
		return (ViewGroup) activity.findViewById(R.id.root_container);
	}

	public static void error(Activity activity, String text) {
		show(activity, text, R.color.background_error, findRoot(activity));
	}

	public static void confirm(Activity activity, String text) {
		show(activity, text, R.color.background_ok, findRoot(activity));
	}

	public static void warning(Activity activity, String text) {
		show(activity, text, R.color.background_warning, findRoot(activity));
	}

	public static void error(Activity activity, int stringRsId) {
		error(activity, activity.getString(stringRsId));
	}

	public static void confirm(Activity activity, int stringRsId) {
		confirm(activity, activity.getString(stringRsId));
	}

	public static void warning(Activity activity, int stringRsId) {
		warning(activity, activity.getString(stringRsId));
	}

	public static void error(Activity activity, BaseResponse baseResponse, int baseErrorMessage) {
		error(activity, ApiSupportMethods.extractErrorMessage(activity, baseErrorMessage, baseResponse));
	}

	public static void error(Activity activity, String text, ViewGroup viewGroup) {
		show(activity, text, R.color.background_error, viewGroup);
	}

	public static void confirm(Activity activity, String text, ViewGroup viewGroup) {
		show(activity, text, R.color.background_ok, viewGroup);
	}

	public static void warning(Activity activity, String text, ViewGroup viewGroup) {
		show(activity, text, R.color.background_warning, viewGroup);
	}

	public static void error(Activity activity, int stringRsId, ViewGroup viewGroup) {
		error(activity, activity.getString(stringRsId), viewGroup);
	}

	public static void confirm(Activity activity, int stringRsId, ViewGroup viewGroup) {
		confirm(activity, activity.getString(stringRsId), viewGroup);
	}

	public static void warning(Activity activity, int stringRsId, ViewGroup viewGroup) {
		warning(activity, activity.getString(stringRsId), viewGroup);
	}

	public static void error(Activity activity, BaseResponse baseResponse, int baseErrorMessage, ViewGroup viewGroup) {
		error(activity, ApiSupportMethods.extractErrorMessage(activity, baseErrorMessage, baseResponse), viewGroup);
	}

	/**
	 * A null text throws a NullPointerException at text.length(), before any banner is built.
	 */
	private static void show(Activity activity, String text, int colorRsId, ViewGroup viewGroup) {
		Configuration config = new Configuration.Builder().setDuration(text.length() * MS_PER_CHAR).build();
		// The Crouton is held in a final local so the click listener below can refer to the same
		// instance to hide it.
		final Crouton c = Crouton.makeText(activity, text, new Style.Builder().setBackgroundColor(colorRsId).setConfiguration(config).build(), viewGroup);
		c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Crouton.hide(c);
			}
		}).show();
	}
}
