package com.meldalio.tv.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;
import java.util.regex.Pattern;

public class Util {

    /**
     * Shared source of the random unique tags of activities, fragments and view models.
     */
    public static final Random sRandom = new Random();

    private static final Pattern DIACRITICAL_MARKS = Pattern.compile("\\p{InCombiningDiacriticalMarks}+");

    /**
     * Upper-cases the first character only, e.g. "samsung" gives "Samsung".
     */
    public static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String commaDelimited(Collection<?> items) {
        return commaDelimited(items, false);
    }

    /**
     * Joins the items' string values with commas. With addSpace the separator is ", " for text
     * shown to the user, without it "," for request parameters.
     */
    public static String commaDelimited(Collection<?> items, boolean addSpace) {
        return TextUtils.join(addSpace ? ", " : ",", items);
    }

    /**
     * Strips accents, e.g. "Žltý kôň" gives "Zlty kon", so searches match with or without them.
     */
    public static String removeDiakritics(String s) {
        if (s == null) {
            return null;
        }
        return DIACRITICAL_MARKS.matcher(Normalizer.normalize(s, Normalizer.Form.NFD)).replaceAll("");
    }

    /**
     * An empty address is not valid.
     */
    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void openWeb(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the dialer with the number filled in; the user still confirms the call.
     */
    public static void dial(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", number, null)));
    }

    /**
     * Returns a copy without blank entries, which hold no image to show. Null stays null.
     */
    public static List<String> removePlaceholderItems(List<String> items) {
        if (items == null) {
            return null;
        }
        List<String> result = new ArrayList<>(items.size());
        for (String item : items) {
            if (item != null && item.trim().length() > 0) {
                result.add(item);
            }
        }
        return result;
    }
}
