/*
 * Swaps the icon of a SearchView's search button by finding its inner ImageView through the
 * appcompat id.
 */
package com.meldalio.tv.util;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;

import com.meldalio.magiogo.R;

public class MenuUtils {

    @IdRes
    private static final int ID_SEARCH_IMAGE = R.id.search_button;

    /**
     * If the SearchView has no view with that id, the call does nothing.
     */
    public static void setSearchIcon(@NonNull SearchView searchView, @DrawableRes int res) {
        ImageView imv = (ImageView) searchView.findViewById(ID_SEARCH_IMAGE);
        if (imv != null) {
            imv.setImageResource(res);
        }
    }
}
