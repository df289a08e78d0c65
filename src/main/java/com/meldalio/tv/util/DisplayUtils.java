/*
 * Measures the full physical display and works out its aspect ratio. getMetrics reads the raw
 * size, getNormalizedMetrics turns it to landscape, and getRatio compares the width/height ratio
 * with each Ratio constant within PRECISION.
 */
package com.meldalio.tv.util;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DisplayUtils {

	/**
	 * The tolerance is tight. 1920×1080 gives 1.7778 and matches _16_9, but 1366×768 gives 1.7786,
	 * which is about 0.0009 away, so it ends as UNKNOWN.
	 */
	private static final float PRECISION = 0.0001f;


	public enum Ratio {
		_4_3(4/3f),
		_16_9(16/9f),
		_16_10(16/10f),
		UNKNOWN(0f);


		final float ratio;

		Ratio(float ratio) {
			this.ratio = ratio;
		}
	}

	@NonNull
	public static Pair<Integer, Integer> getMetrics(@NonNull Context context) {
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		Point size = new Point();

		// API 17+ reports the real size including system decorations. Older versions call the
		// hidden getRawWidth/getRawHeight through reflection, and report 0×0 if that fails.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getRealSize(size);
		} else {
			try {
				final Method getRawW = Display.class.getMethod("getRawWidth");
				final Method getRawH = Display.class.getMethod("getRawHeight");
				size.x = (Integer) getRawW.invoke(display);
				size.y = (Integer) getRawH.invoke(display);
			} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
				size.x = 0;
				size.y = 0;
			}
		}
		return new Pair<>(size.x, size.y);
	}

	@NonNull
	public static Pair<Integer, Integer> getNormalizedMetrics(@NonNull Context context) {
		Pair<Integer, Integer> size = getMetrics(context);
		// in portrait mode we switch width x height so that width is the longer side
		if (size.first <= size.second) {
			size = new Pair<>(size.second, size.first);
		}
		return size;
	}

	@NonNull
	public static Ratio getRatio(@NonNull Context context) {
		Pair<Integer, Integer> physicalSize = getNormalizedMetrics(context);
		// A 0×0 size gives 0f/0 = NaN. MathUtils.compare returns 1 for NaN against every constant,
		// so getRatio returns UNKNOWN.
		float displayRatio = ((float) physicalSize.first) / physicalSize.second;

		for (Ratio ratio : Ratio.values()) {
			if (MathUtils.compare(displayRatio, ratio.ratio, PRECISION) == 0) {
				return ratio;
			}
		}
		return Ratio.UNKNOWN;
	}
}
