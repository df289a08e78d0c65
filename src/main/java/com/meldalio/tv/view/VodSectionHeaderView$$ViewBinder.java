/*
 * Connects VodSectionHeaderView's show-more button and title fields to the children with ids
 * btnShowMore and txtSectionTitle, casting each to its field type. unbind sets both fields to null
 * again.
 */
package com.meldalio.tv.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;

public class VodSectionHeaderView$$ViewBinder<T extends VodSectionHeaderView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.btnShowMore, "field 'vBtnMore'");
        target.vBtnMore = finder.castView(view, R.id.btnShowMore, "field 'vBtnMore'");
        view = finder.findRequiredView(source, R.id.txtSectionTitle, "field 'vTitle'");
        target.vTitle = finder.castView(view, R.id.txtSectionTitle, "field 'vTitle'");
    }

    @Override
    public void unbind(T target) {
        target.vBtnMore = null;
        target.vTitle = null;
    }
}
