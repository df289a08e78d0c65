package com.meldalio.tv.adapter;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * {@link PagerAdapter} that tags its page {@link View}s by position so that
 * they can be found again on the hosting {@link ViewPager}.
 *
 * <p>Subclasses call {@link #attachTag(View, int)} for each created page; the page can
 * then be looked up with {@link #findView(ViewPager)} or {@link #findView(ViewPager, int)}.</p>
 */
public abstract class ViewPagerAdapter extends PagerAdapter {

  /**
   * It's used to find the matching {@link View}s based on their pager position.
   */
  private final String TAG = getClass().getName();

  /**
   * Convenience method to find out a {@link View} that is bound to current item position on the given pager.
   *
   * <p>If the viewPager doesn't contain an adapter of type {@link ViewPagerAdapter} then the result
   * will be null.</p>
   *
   * @param viewPager a {@link ViewPager} that contains the current pager
   * @return the current view displayed as a page
   */
  @Nullable
  public static <T extends View> T findViewFrom(@NonNull ViewPager viewPager) {
    // Returns null when the pager's adapter is not a ViewPagerAdapter, so callers need not check
    // the adapter type.
    return !(viewPager.getAdapter() instanceof ViewPagerAdapter) ?
      null : ((ViewPagerAdapter)viewPager.getAdapter()).findView(viewPager);
  }

  /**
   * Convenience method to find out a {@link View} by given {@code position} on the given pager.
   *
   * <p>If the viewPager doesn't contain an adapter of type {@link ViewPagerAdapter} then the result
   * will be null.</p>
   *
   * @param viewPager a {@link ViewPager} that contains the current pager
   * @param position the position of a {@link View} on the pager
   * @return the view displayed at the given position
   */
  @Nullable
  public static <T extends View> T findViewFrom(@NonNull ViewPager viewPager, @IntRange(from = 0L) int position) {
    return !(viewPager.getAdapter() instanceof ViewPagerAdapter) ?
      null : ((ViewPagerAdapter)viewPager.getAdapter()).findView(viewPager, position);
  }

  /**
   * Convenience method to find out a {@link View} that is bound to current item position on the given pager.
   *
   * <p>If the current adapter doesn't match then null is returned.</p>
   *
   * @param viewPager a {@link ViewPager} whose adapter is this {@link ViewPagerAdapter}
   * @return the displayed view of the current pager, or {@code null} if this adapter is not assigned.
   */
  @Nullable
  public final <T extends View> T findView(@NonNull ViewPager viewPager) {
    // Looks up the page at the pager's current item; null if that page was never tagged.
    return findView(viewPager, viewPager.getCurrentItem());
  }

  /**
   * Convenience method to find out a {@link View} by given {@code position} on the given pager.
   *
   * <p>If the current adapter doesn't match then null is returned.</p>
   *
   * @param viewPager a {@link ViewPager} whose adapter is this {@link ViewPagerAdapter}
   * @param position is the position of a {@link View} on the pager
   * @return the view at the given position, or {@code null} if this adapter is not assigned.
   */
  @Nullable
  public final <T extends View> T findView(@NonNull ViewPager viewPager, @IntRange(from = 0L) int position) {
    // findViewWithTag compares tags with equals, so the freshly built string matches the one set
    // in attachTag. It searches the pager's whole subtree and returns the first match.
    return viewPager.getAdapter() != this ?
      null : (T)(viewPager.findViewWithTag(getTagForPosition(position)));
  }

  /**
   * Assigns a {@link View} to a position on the pager by adding a tag
   * to the view.
   *
   * <p>Use this {@link #attachTag(android.view.View, int)} in the overriden methods like
   * {@link #instantiateItem(android.view.ViewGroup, int)}.</p>
   *
   * @param view to find by the given {@code position}
   * @param position is the custom position the found view can be assigned to
   */
  protected final void attachTag(@NonNull View view, @IntRange(from = 0L) int position) {
    // Replaces any tag already on the view, so a view is found under one position only.
    view.setTag(getTagForPosition(position));
  }

  /**
   * @param position is a index of a {@link View} on pager
   * @return the formated string usable as a custom id for the {@link View}
   */
  private String getTagForPosition(@IntRange(from = 0L) int position) {
    // The tag is the runtime class name plus the position, e.g. "com.example.PagesAdapter_2".
    // Using the concrete class keeps nested pagers with different adapter classes from matching
    // each other's pages.
    return String.format("%s_%d", TAG, position);
  }
}
