package com.meldalio.tv.adapter;

import android.os.Parcelable;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import eu.inloop.viewmodel.support.ViewModelStatePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * Constructs {@link Fragment} views from {@link Section}s by their items position that maps
 * accordingly to sections positions and sizes.
 */
public class ViewFragmentPagerAdapter extends ViewModelStatePagerAdapter {

  /**
   * Returned by getSectionIndexByItem when the position lies beyond the last item.
   */
  public static final int NOT_FOUND = -1;

  /**
   * Creates a {@link Section} of size one by a {@link Func1}
   *
   * @param title describes the current section
   * @param function is a function which is capable to return a {@link Fragment} from a given position
   * @return the created {@link Section} object
   */
  public static Section newSection(CharSequence title, Func1 function) {
    return new Section(1, title, function);
  }

  /**
   * Creates a {@link Section} by a {@link Func1}
   *
   * @param size number of items in the section
   * @param title describes the current section
   * @param function is a function which is capable to return a {@link Fragment} from a given position
   * @return the created {@link Section} object
   */
  public static Section newSection(int size, CharSequence title, Func1 function) {
    return new Section(size, title, function);
  }

  /**
   * A run of consecutive pager items sharing one title; positions handed to the function are local
   * to the section and start at 0.
   */
  public static final class Section {
    /**
     * size of this section.
     */
    private final int size;
    /**
     * Section title.
     */
    private final CharSequence title;
    /**
     * implementation to return a {@link Fragment} from a given position
     */
    private final Func1 function;

    private Section(int size, CharSequence title, Func1 function) {
      this.title = title;
      this.size = size;
      this.function = function;
    }

    public int getSize() {
      return size;
    }

    public CharSequence getTitle() {
      return title;
    }

    /**
     * position is local to the section; any value at or past size throws.
     */
    private Fragment get(int position) {
      if(position >= size) {
        throw new IndexOutOfBoundsException();
      }
      return function.get(position);
    }
  }

  /**
   * implementation that returns a {@link Fragment} from a given position.
   */
  public interface Func1 {
    Fragment get(int position);
  }

  /**
   * Optional listener notified with the position of the primary item
   */
  @Nullable
  private Consumer<Integer> primaryItemListener;

  /**
   * stores the currently hold {@link Fragment}s
   * to have some quick access by item position see {@link ViewPager#getCurrentItem()}
   * to {@link #findFragment(ViewPager)}.
   */
  private final SparseArray<Fragment> fragments = new SparseArray<>();

  /**
   * list of added sections
   */
  private final List<Section> sections = new ArrayList<>();

  /**
   * Constructs the {@link ViewFragmentPagerAdapter} with given {@link Fragment}
   * {@link FragmentManager} and the list of {@link Section}s.
   *
   * @param fm maps the created {@link Fragment}s to it's parent and brokers their communication and interaction. It's valid not to be null.
   * @param sections describes a map for a given position the correct {@link Fragment} should be built. It's valid not to be null.
   */
  public ViewFragmentPagerAdapter(@NonNull FragmentManager fm,
                                  @NonNull List<Section> sections) {
    super(fm);
    // The sections are copied into this adapter's own list, so later changes to the caller's list
    // are not seen.
    this.sections.addAll(sections);
  }

  /**
   * Constructs the {@link ViewFragmentPagerAdapter} with given {@link Fragment}
   * {@link FragmentManager} and the list of {@link Section}s.
   *
   * @param fm maps the created {@link Fragment}s to it's parent and brokers their communication and interaction. It's valid not to be null.
   * @param sections describes a map for a given position the correct {@link Fragment} should be built. It's valid not to be null.
   */
  public ViewFragmentPagerAdapter(@NonNull FragmentManager fm,
                                  @NonNull Section... sections) {
    this(fm, Arrays.asList(sections));
  }

  /**
   * Two-step build that delegates the item creation
   * to the underling {@link #sections}.
   *
   * @param position the position of the item
   * @return the {@link Fragment} for the given
   * {@code position} or throws a {@link RuntimeException}
   * if no such item for that position can be found.
   */
  @Override
  public final Fragment getItem(@IntRange(from = 0l) int position) {
    // Walks the sections, counting items until the flat position is reached. With section sizes 2
    // and 3, position 3 maps to the second section at local index 1. Sections of size 0 are passed
    // over. Positions at or past getCount() throw.
    final int sectionCount = sections.size();
    for(int s = 0, stride = 0; s < sectionCount; ++s) {
      for(int i = 0; i < sections.get(s).size; ++i) {
        if(stride == position) {
          return sections.get(s).get(i);
      }
        ++stride;
      }
    }
    throw new RuntimeException();
  }

  /**
   * Ensures that all newly created {@link Fragment}
   * can be realized fast and by their current
   * {@code position}.
   *
   * @param container the underling container, see {@link ViewPager}
   * @param position the position of the item
   * @return an object representing the created item
   */
  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    // Cached by position so findFragment can return the page without asking the FragmentManager;
    // the entry lives until destroyItem or restoreState.
    Fragment fragment = (Fragment) super.instantiateItem(container, position);
    fragments.put(position, fragment);
    return fragment;
  }

  /**
   * Notifies the optional primary item listener
   * about the position of the primary item.
   *
   * @param container the underling container, see {@link ViewPager}
   * @param position the position of the item
   * @param object an object representing the created item
   */
  @Override
  public void setPrimaryItem(ViewGroup container, int position, Object object) {
    super.setPrimaryItem(container, position, object);
    // ViewPager may call this on every layout pass, so the listener can receive the same position
    // many times.
    if(null != primaryItemListener) {
      primaryItemListener.accept(position);
    }
  }

  /**
   * Two-step calculation that delegates the count calculation
   * to the underling {@link #sections}.
   *
   * @return the count of the sub items
   */
  @Override
  public final int getCount() {
    // Must match the positions getItem accepts; both come from the same section sizes.
    int sum = 0;
    for(final Section fs : sections) {
      sum += fs.size;
    }
    return sum;
  }

  /**
   * @param container the containing pager view
   * @param position the page to be removed
   * @param object the same object that was returned by {@link #instantiateItem(ViewGroup, int)}
   */
  @Override
  public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
    super.destroyItem(container, position, object);
    // Drops the cache entry so findFragment returns null for a page no longer instantiated.
    fragments.remove(position);
  }

  /**
   * Ensures that all {@link Fragment} cached items get cleaned.
   *
   * @param state an {@link Object} that contains the state that was returned by
   *              {@link #saveState}
   * @param loader the {@link ClassLoader} to use for restoring the adapter state
   */
  @Override
  public void restoreState(Parcelable state, ClassLoader loader) {
    super.restoreState(state, loader);
    // Entries cached before the restore are discarded; they come back as pages pass through
    // instantiateItem again.
    fragments.clear();
  }

  /**
   * Returns the title that belong to the current given position.
   *
   * @param position the position of the item
   * @return the title of the current given position.
   */
  @Override
  public CharSequence getPageTitle(@IntRange(from = 0l) int position) {
    // All items of one section share that section's title.
    return getSectionByItem(position).getTitle();
  }

  /**
   * Returns the fragment displayed in the
   * current pager item on the {@code viewPager}.
   *
   * <p>If the current adapter doesn't match then null is returned.</p>
   *
   * @param viewPager a {@link ViewPager} whose adapter is this {@link ViewFragmentPagerAdapter}
   * @return the displayed fragment of the current pager, or {@code null} if this adapter is not assigned.
   */
  @Nullable
  public final <T extends Fragment> T findFragment(@NonNull ViewPager viewPager) {
    return findFragment(viewPager, viewPager.getCurrentItem());
  }

  /**
   * Returns the fragment displayed in the given pager item.
   *
   * <p>If the current adapter doesn't match then null is returned.</p>
   *
   * @param viewPager a {@link ViewPager} whose adapter is this {@link ViewFragmentPagerAdapter}
   * @param position is the item position of the pager
   * @return the displayed fragment of the given pager item, or {@code null} if this adapter is not assigned.
   */
  @Nullable
  public final <T extends Fragment> T findFragment(@NonNull ViewPager viewPager, @IntRange(from = 0l) int position) {
    // Returns null both for a foreign adapter and for a position whose page is not currently
    // instantiated. The cast is unchecked, so a wrong T fails at the caller's assignment.
    return viewPager.getAdapter() != this ?
      null : (T) fragments.get(position);
  }

  /**
   * Returns the fragment displayed in the
   * current pager item on the {@code viewPager}.
   *
   * <p>If the viewPager doesn't contain an adapter of
   * type {@link ViewFragmentPagerAdapter} then the result
   * will be null.</p>
   *
   * @param viewPager a {@link ViewPager} that contains the current pager
   * @return the current fragment displayed as a page
   */
  @Nullable
  public static <T extends Fragment> T findFragmentFrom(@NonNull ViewPager viewPager) {
    // Lets callers that hold only the pager reach the fragment without knowing the adapter type.
    return !(viewPager.getAdapter() instanceof ViewFragmentPagerAdapter) ?
      null : ((ViewFragmentPagerAdapter)viewPager.getAdapter()).findFragment(viewPager);
  }

  /**
   * Returns the fragment displayed in the
   * given pager item on the {@code viewPager}.
   *
   * <p>If the viewPager doesn't contain an adapter of
   * type {@link ViewFragmentPagerAdapter} then the result
   * will be null.</p>
   *
   * @param viewPager a {@link ViewPager} that contains the current pager
   * @param position the item position of the pager
   * @return the fragment displayed at the given position
   */
  @Nullable
  public static <T extends Fragment> T findFragmentFrom(@NonNull ViewPager viewPager, @IntRange(from = 0l) int position) {
    return !(viewPager.getAdapter() instanceof ViewFragmentPagerAdapter) ?
      null : ((ViewFragmentPagerAdapter)viewPager.getAdapter()).findFragment(viewPager, position);
  }

  /**
   * Browse to the {@link Section} that belongs to the item with the given {@code position}.
   *
   * @param position of the item
   * @return the section that belongs to the item with the given {@code position}, or {@code null}.
   */
  public Section getSectionByItem(@IntRange(from = 0l) int position) {
    final int sectionCount = sections.size();
    // Same walk as getItem, but an unmatched position yields null instead of throwing.
    for(int s = 0, stride = 0; s < sectionCount; ++s) {
      for(int i = 0; i < sections.get(s).size; ++i) {
        if(stride == position) {
          return sections.get(s);
        }
        ++stride;
      }
    }
    return null;
  }

  /**
   * Explicitly set the primary item {@link Consumer} listener.
   *
   * @param primaryItemListener the listener, can be {@code null}.
   */
  public void setPrimaryItemListener(@Nullable Consumer<Integer> primaryItemListener) {
    this.primaryItemListener = primaryItemListener;
  }

  /**
   * Browse the position of the {@link Section} that
   * belongs to the item with the given {@code position}.
   *
   * @param position of the item
   * @return the position of the section that belongs
   * to the item with the given {@code position}
   * or {@link #NOT_FOUND}.
   */
  public int getSectionIndexByItem(@IntRange(from = 0l) int position) {
    final int sectionCount = sections.size();
    // Same walk, returning the section's index in the list, e.g. 1 for position 3 with sizes 2 and
    // 3.
    for(int s = 0, stride = 0; s < sectionCount; ++s) {
      for(int i = 0; i < sections.get(s).size; ++i) {
        if(stride == position) {
          return s;
        }
        ++stride;
      }
    }
    return NOT_FOUND;
  }

  /**
   * Replaces all {@link Section}s with the given {@code sections}.
   * This method signals the existing PagerAdapter that the data
   * set has changed.
   * 
   * @param sections can be {@code null}.
   */
  public void setSections(@Nullable List<Section> sections) {
    // Clearing first means a null argument leaves the adapter with no pages.
    this.sections.clear();
    if(null != sections) {
      this.sections.addAll(sections);
    }
    // Lets the pager query the count and pages again for the new layout.
    notifyDataSetChanged();
  }

  /**
   * Replaces all {@link Section}s with the given {@code sections}.
   * This method signals the existing PagerAdapter that the data
   * set has changed.
   *
   * @param sections can be {@code null}.
   */
  public void setSections(@Nullable Section... sections) {
    if(null == sections) {
      // A null array is treated like an empty one, so both leave no sections.
      setSections(Collections.emptyList());
    } else {
      setSections(Arrays.asList(sections));
    }
  }

  /**
   * Clears all {@link Section}s.
   * This method signals the existing PagerAdapter that the data
   * set has changed.
   */
  public void clear() {
    // Same effect as setSections with an empty list.
    sections.clear();
    notifyDataSetChanged();
  }
}
