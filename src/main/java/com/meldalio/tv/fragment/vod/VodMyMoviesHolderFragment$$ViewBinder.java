/*
 * Binds the views of the my-movies holder fragment from a layout source into its fields by
 * resource id, and clears those fields again in unbind. The three tab labels, the sliding tab
 * strip and the pager are looked up as required views. The detail container is looked up as
 * optional, so vDetail stays null in layouts that lack it, and the fragment checks for that before
 * each use.
 */
package com.meldalio.tv.fragment.vod;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.view.SlidingTabStrip;

public class VodMyMoviesHolderFragment$$ViewBinder<T extends com.meldalio.tv.fragment.vod.VodMyMoviesHolderFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tabVodFavorite, "field 'vTabFavorite'");
    target.vTabFavorite = (TextView) finder.castView(view, R.id.tabVodFavorite, "field 'vTabFavorite'");
    view = (View) finder.findRequiredView(source, R.id.tabVodPurchased, "field 'vTabPurchased'");
    target.vTabPurchased = (TextView) finder.castView(view, R.id.tabVodPurchased, "field 'vTabPurchased'");
    view = (View) finder.findRequiredView(source, R.id.tabVodHistory, "field 'vTabHistory'");
    target.vTabHistory = (TextView) finder.castView(view, R.id.tabVodHistory, "field 'vTabHistory'");
    view = (View) finder.findRequiredView(source, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
    target.vSlidingTabStrip = (SlidingTabStrip) finder.castView(view, R.id.slidingTabStrip, "field 'vSlidingTabStrip'");
    view = (View) finder.findRequiredView(source, R.id.pager, "field 'vPager'");
    target.vPager = (ViewPager) finder.castView(view, R.id.pager, "field 'vPager'");
    // The optional lookup passes no description and may return null, which is then cast and stored
    // as is.
    view = (View) finder.findOptionalView(source, R.id.detail, null);
    target.vDetail = (ViewGroup) finder.castView(view, R.id.detail, "field 'vDetail'");
  }

  @Override
  public void unbind(T target) {
    target.vTabFavorite = null;
    target.vTabPurchased = null;
    target.vTabHistory = null;
    target.vSlidingTabStrip = null;
    target.vPager = null;
    target.vDetail = null;
  }
}
