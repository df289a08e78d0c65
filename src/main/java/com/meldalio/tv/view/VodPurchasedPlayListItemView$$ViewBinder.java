/*
 * Connects VodPurchasedPlayListItemView's single title field to the R.id.title child in the given
 * source, and clears it on unbind.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodPurchasedPlayListItemView$$ViewBinder<T extends VodPurchasedPlayListItemView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'vTitleView'");
        target.vTitleView = finder.castView(view, R.id.title, "field 'vTitleView'");
    }

    @Override
    public void unbind(T target) {
        // Dropping the reference lets the target stop holding its child view.
        target.vTitleView = null;
    }
}
