/*
 * Holds the four fields of one analytics event, which are category, action, optional label and
 * optional value. All four are set once in the constructor and then only read through getters.
 */
package com.meldalio.tv.analytics.parent;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class TrackEvent {
    @NonNull
    final private String mCategory;
    @NonNull
    final private String mAction;
    @Nullable
    final private String mLabel;
    /**
     * A boxed Long without a nullness annotation; each subclass in these files passes null.
     */
    final private Long mValue;

    /**
     * The annotations are lint hints only; the constructor stores each argument as given, without
     * checks.
     */
    public TrackEvent(@NonNull @GACategories.GACategory String category,
                      @NonNull String action,
                      @Nullable String label,
                      Long value) {
        this.mCategory = category;
        this.mAction = action;
        this.mLabel = label;
        this.mValue = value;
    }

    @NonNull
    public String getCategory() {
        return mCategory;
    }

    @NonNull
    public String getAction() {
        return mAction;
    }

    @Nullable
    public String getLabel() {
        return mLabel;
    }

    public Long getValue() {
        return mValue;
    }
}
