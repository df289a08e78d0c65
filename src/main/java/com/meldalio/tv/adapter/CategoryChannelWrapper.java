/*
 * Wraps either a category header or a channel entry so both can sit in one list, tagging each with
 * a view type and a unique id. Category items carry a name and a category id, while channel items
 * carry a ChannelsBrief and leave the category fields unset.
 */
package com.meldalio.tv.adapter;

import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meldalio.tv.api.model.ChannelsBrief;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.atomic.AtomicInteger;

public class CategoryChannelWrapper {

    public static final int TYPE_CATEGORY = 1;
    public static final int TYPE_CHANNEL = 2;

    @NonNull
    private static final AtomicInteger sNextGeneratedId = new AtomicInteger();

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_CATEGORY, TYPE_CHANNEL})
    public @interface ItemType {
    }

    /**
     * Read directly by the adapter's getItemViewType to choose the row layout.
     */
    public int mType;
    private final int mId;
    private ChannelsBrief mChannelsBrief;
    private String mCategoryName;
    private int mCategoryId;

    public CategoryChannelWrapper(@ItemType int type, @NonNull String categoryName, int categoryId) {
        this.mType = type;
        mId = sNextGeneratedId.getAndIncrement();
        this.mCategoryName = categoryName;
        this.mCategoryId = categoryId;
    }

    public CategoryChannelWrapper(@ItemType int type, @NonNull ChannelsBrief channelsBrief) {
        this.mType = type;
        mId = sNextGeneratedId.getAndIncrement();
        this.mChannelsBrief = channelsBrief;
    }

    @NonNull
    public static CategoryChannelWrapper createCategoryItem(@NonNull String categoryName, int categoryId) {
        return new CategoryChannelWrapper(TYPE_CATEGORY, categoryName, categoryId);
    }

    @NonNull
    public static CategoryChannelWrapper createChannelItem(@NonNull ChannelsBrief channelsBrief) {
        return new CategoryChannelWrapper(TYPE_CHANNEL, channelsBrief);
    }

    /**
     * Null for channel items, which are built without a name.
     */
    @Nullable
    public String getCategoryName() {
        return mCategoryName;
    }

    public int getCategoryId() {
        return mCategoryId;
    }

    /**
     * Null for category items, which are built without a channel.
     */
    @Nullable
    public ChannelsBrief getChannelsBrief() {
        return mChannelsBrief;
    }

    @Override
    public int hashCode() {
        return mId;
    }
}
