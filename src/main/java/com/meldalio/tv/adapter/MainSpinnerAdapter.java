/*
 * Backs a spinner whose entries are Triplets of a title, a description and an optional Func. The
 * closed spinner shows the title, or when a Func is present it shows the text that Func returns,
 * computed again each time the view is bound. The dropdown inflates a fresh row per position with
 * title and description. When highlighting is on, it colours the row whose index matches the
 * stored selection. Callers keep that index in step through setSelection, which accepts only
 * positions of items already added. The static block supplies the default layouts and ids used by
 * the shorter constructors.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.IntRange;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.meldalio.magiogo.R;

public class MainSpinnerAdapter extends ArrayAdapter<MainSpinnerAdapter.Triplet<CharSequence,
        CharSequence, MainSpinnerAdapter.Func>> {

    @IdRes
    private static final int DROPDOWN_ID_TITLE;
    @IdRes
    private static final int DROPDOWN_ID_DESCRIPTION;
    @LayoutRes
    private static final int DROPDOWN_LAYOUT;
    private static final int VIEW_ID_TITLE;
    private static final int VIEW_LAYOUT;

    static {
        VIEW_LAYOUT = R.layout.spinner_main;
        VIEW_ID_TITLE = R.id.title;

        DROPDOWN_LAYOUT = R.layout.item_spinner_main;
        DROPDOWN_ID_TITLE = R.id.title;
        DROPDOWN_ID_DESCRIPTION = R.id.description;
    }

    @LayoutRes
    private int dropDownLayout;
    @IdRes
    private int dropDownIdTitle;
    @IdRes
    private int dropDownIdDescription;

    private boolean highlightSelection;
    @IdRes
    private int parentTextViewId;
    private int selection;

    public MainSpinnerAdapter(@NonNull Context context, @LayoutRes int resource,
                              @IdRes int textViewResourceId, @LayoutRes int dropDownLayout,
            @IdRes int dropDownIdTitle, @IdRes int dropDownIdDescription) {
        // The superclass inflates resource for the closed view, and textViewResourceId is kept so
        // getView can find that same TextView again.
        super(context, resource, textViewResourceId);
        this.selection = 0;
        this.highlightSelection = true;
        this.parentTextViewId = textViewResourceId;

        this.dropDownLayout = dropDownLayout;
        this.dropDownIdTitle = dropDownIdTitle;
        this.dropDownIdDescription = dropDownIdDescription;
    }

    public MainSpinnerAdapter(@NonNull Context context) {
        this(context, VIEW_LAYOUT, VIEW_ID_TITLE, DROPDOWN_LAYOUT, DROPDOWN_ID_TITLE,
                DROPDOWN_ID_DESCRIPTION);
    }

    public MainSpinnerAdapter(@NonNull Context context, @LayoutRes int resource,
                              @IdRes int textViewResourceId) {
        this(context, resource, textViewResourceId, DROPDOWN_LAYOUT, DROPDOWN_ID_TITLE,
                DROPDOWN_ID_DESCRIPTION);
    }

    @NonNull
    public View getView(@IntRange(from = 0L) int position, @Nullable View convertView, @NonNull
            ViewGroup parent) {
        // Any text the superclass binds here is replaced below by the triplet's title or Func
        // result.
        View view = super.getView(position, convertView, parent);
        TextView text = (TextView) view.findViewById(this.parentTextViewId);
        Triplet<CharSequence, CharSequence, MainSpinnerAdapter.Func> triplet = getItem(position);
        if (text != null) {
            if (triplet.third == null) {
                text.setText(getItem(position).first);
            } else {
                // Called on every bind, so the closed spinner shows the Func's current value
                // rather than a cached one.
                CharSequence title = getItem(position).third.call();
                text.setText(title);
            }
        }
        return view;
    }

    @NonNull
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup
            parent) {
        // convertView is ignored, so every dropdown row is newly inflated and its colours never
        // carry over from another position.
        View view = LayoutInflater.from(this.getContext()).inflate(this
                        .dropDownLayout,
                parent, false);
        TextView title = (TextView) view.findViewById(this.dropDownIdTitle);
        TextView description = (TextView) view.findViewById(this.dropDownIdDescription);
        boolean active = position == this.selection;
        Triplet<CharSequence, CharSequence, MainSpinnerAdapter.Func> triplet = this.getItem
                (position);
        if (title != null) {
            title.setText(triplet.first);
            if (this.highlightSelection) {
                title.setTextColor(active ? ContextCompat.getColor(this.getContext(), R.color
                        .indicator_active) : ContextCompat.getColor(this.getContext(), R.color
                        .black));
            }
        }

        if (description != null) {
            description.setText(triplet.second);
            // TextUtils.isEmpty treats null and "" alike, so a triplet without a description
            // collapses that view.
            description.setVisibility(TextUtils.isEmpty(triplet.second) ? View.GONE : View
                    .VISIBLE);
        }

        // With highlighting off, the row keeps whatever background its layout defines.
        if (this.highlightSelection) {
            view.setBackgroundColor(active ? ContextCompat.getColor(this.getContext(), R.color
                    .background_active) : ContextCompat.getColor
                    (this.getContext(), R.color.transparent));
        }
        return view;
    }

    /**
     * Only the layout changes, and the title and description ids stay the same; a layout lacking
     * those ids just leaves those fields unset thanks to the null checks.
     */
    public void setDropDownViewResource(@LayoutRes int resource) {
        this.dropDownLayout = resource;
    }

    public void setSelection(@IntRange(from = 0L) int selection) {
        // Valid range is 0 to getCount()-1: with 3 items, 2 is accepted and 3 throws, and on an
        // empty adapter every value throws.
        if (selection <= this.getCount() - 1 && selection >= 0) {
            this.selection = selection;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    public void setHighlightSelection(boolean isHighlighted) {
        this.highlightSelection = isHighlighted;
    }

    public interface Func {
        CharSequence call();
    }

    /**
     * object is an extra payload the adapter itself never reads, and the private constructor makes
     * create the only way to build one.
     */
    public static class Triplet<T1, T2, T3> {
        public final T1 first;
        public final T2 second;
        public final T3 third;
        public final Object object;

        private Triplet(@Nullable T1 first, @Nullable T2 second, @Nullable T3 third, @Nullable
        Object
                object) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.object = object;
        }

        public static <A, B, C> MainSpinnerAdapter.Triplet<A, B, C> create(@Nullable A f, @Nullable
                B s, @Nullable C t) {
            return new MainSpinnerAdapter.Triplet<>(f, s, t, null);
        }

        public static <A, B, C> MainSpinnerAdapter.Triplet<A, B, C> create(@Nullable A f, @Nullable
                B s, @Nullable C t, @Nullable Object obj)  {
            return new MainSpinnerAdapter.Triplet<>(f, s, t, obj);
        }
    }
}
