/*
 * Subclass of the platform ImageView that adds nothing of its own; each constructor passes its
 * arguments straight to the matching platform constructor.
 */
package eu.inmite.android.fw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Framework base for the application's image views.
 */
public class ImageView extends android.widget.ImageView {

	public ImageView(Context context) {
		super(context);
	}

	public ImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
