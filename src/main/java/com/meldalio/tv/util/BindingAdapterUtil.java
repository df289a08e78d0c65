/*
 * Holds static data-binding adapters that layout XML reaches through the attribute names in each
 * @BindingAdapter. They join two strings with the second one coloured, set a LinearLayout weight,
 * load an image URL through the ImageLoaderService found via SL, and tint an ImageView's drawable.
 */
package com.meldalio.tv.util;

import android.databinding.BindingAdapter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.ImageLoaderService;

import eu.inloop.android.util.SL;

public class BindingAdapterUtil {

	/**
	 * Both parts are trimmed before joining, so the span offsets line up with the built text. For
	 * example, " Now" and "News " become "Now News", and characters 4 to 8 ("News") get the
	 * magenta colour.
	 */
	@BindingAdapter({"leftText", "rightText"})
	public static void setText(@NonNull TextView textView, @NonNull String lhs, @NonNull String rhs)
	{
		lhs = lhs.trim();
		rhs = rhs.trim();

		SpannableStringBuilder titleBuilder = new SpannableStringBuilder().append(lhs).append(" ").append(rhs);

		//Set span for Header

		titleBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(textView.getContext(), R.color.telekom_magenta)), lhs.length() + 1, lhs.length() + rhs.length() + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

		textView.setText(titleBuilder);
	}

	/**
	 * Only takes effect when the view already has LinearLayout.LayoutParams, meaning its parent is
	 * a LinearLayout. Otherwise the call does nothing.
	 */
	@BindingAdapter("android:layout_weight")
	public static void setLayoutWeight(@NonNull LinearLayout view, float weight)
	{
		if (view.getLayoutParams() != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
			lp.weight = weight;
			// Setting the params again makes the view request a new layout, so the changed weight
			// is applied.
			view.setLayoutParams(lp);
		}
	}

	/**
	 * With requireAll = false the adapter also runs when only some of the attributes are given.
	 * Missing int resources arrive as 0.
	 */
	@BindingAdapter(requireAll = false, value = {"imageUrl", "placeHolder", "error"})
	public static void setImage(@NonNull ImageView imageView, @NonNull String imageUrl, @DrawableRes int placeHolder, @DrawableRes int error)
	{
		SL.get(ImageLoaderService.class).loadImage(imageView, imageUrl, null, placeHolder, error);
	}

	@BindingAdapter({"android:tint"})
	public static void setTint(@NonNull ImageView imageView, @ColorInt int color) {

		Drawable d;
		// On API 21 and above DrawableCompat tints the drawable directly. On older versions the
		// drawable is first mutated so the colour filter does not reach other views sharing the
		// same drawable state. SRC_IN paints the colour only over the drawable's opaque pixels.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
			DrawableCompat.setTint(imageView.getDrawable(), color);
		} else {
			d = imageView.getDrawable().mutate();
			d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		}
	}

}
