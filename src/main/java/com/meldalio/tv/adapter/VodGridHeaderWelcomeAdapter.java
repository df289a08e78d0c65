/*
 * Flattens VOD home categories into one sequence of grid items with a header per category. setData
 * turns each category into a CleanedCategory holding its own assets or a capped merge of its
 * subcategories' assets. The positional methods then map a flat position to a category by summing
 * item counts in order. Header clicks post messages through GlobalMessageService to open a
 * subcategory or section screen. Only getCount handles a null mData, so the other lookups expect
 * setData to have run first.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.os.Message;
import android.support.v4.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.api.model.VodHomeCategory;
import com.meldalio.tv.fragment.vod.VodMoviesCatalogueFragment;
import com.meldalio.tv.fragment.vod.VodShopMoviesFragment;
import com.meldalio.tv.view.VodSectionHeaderView;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;

import java.util.ArrayList;
import java.util.List;

public class VodGridHeaderWelcomeAdapter extends BaseVodGridHeaderAdapter {
    private LongSparseArray<CleanedCategory> mHeaderMap = new LongSparseArray<>();
    private GlobalMessageService mGlobalMessageService;
    private Context mContext;
    private List<CleanedCategory> mData;

    public VodGridHeaderWelcomeAdapter(Context context) {
        super(context);
        mContext = context;
        mGlobalMessageService = SL.get(GlobalMessageService.class);
    }

    @Override
    public long getHeaderId(int position) {
        // return the id of the category containing the position as the header id
        int c = 0;
        // With categories of 3 and 2 items, positions 0 to 2 give the first id and 3 to 4 the
        // second; an empty category never matches, and positions past the end give 0.
        for (CleanedCategory category : mData) {
            c += category.items.size();
            if (c > position) return category.subcategory.getId();
        }
        return 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this layout is cast to VodSectionHeaderView below, so it must be that
            // view type.
            convertView = mLayoutInflater.inflate(R.layout.item_grid_welcome_header, null);
        }

        final CleanedCategory list = getOffsetPosition(position);
        ((VodSectionHeaderView) convertView).setData(list.subcategory.getName(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exactly one subcategory opens that subcategory's section directly; any other
                // non-null list, empty included, opens the subcategory screen; without a
                // subcategory list, a section listing every top-level category opens with this one
                // selected.
                if (list.subcategory.getSubCategories() != null) {
                    if (list.subcategory.getSubCategories().size() == 1) {
                        ArrayList<VodHomeCategory> allCategoriesInThisSubcategory = new ArrayList<VodHomeCategory>();
                        allCategoriesInThisSubcategory.add(list.subcategory.getSubCategories().get(0));
                        openSubcategoryList(allCategoriesInThisSubcategory, list.subcategory.getSubCategories().get(0));
                    } else {
                        Message msg = mGlobalMessageService.obtainMessage(R.id.msg_open_vod_subcategories);
                        msg.setData(VodShopMoviesFragment.getBundle(list.subcategory));
                        mGlobalMessageService.sendMessage(msg);
                    }
                } else {
                    ArrayList<VodHomeCategory> allCategoriesInThisSubcategory = new ArrayList<VodHomeCategory>();
                    for (CleanedCategory cleanedCategory: mData) {
                        allCategoriesInThisSubcategory.add(cleanedCategory.subcategory);
                    }
                    openSubcategoryList(allCategoriesInThisSubcategory, list.subcategory);
                }
            }
        });
        return convertView;
    }

    private void openSubcategoryList(List<VodHomeCategory> parentCagetories, VodHomeCategory selectedCategory) {
        // The section screen gets the sibling list plus the selected category's id and name in one
        // message.
        Message msg = mGlobalMessageService.obtainMessage(R.id.msg_open_vod_section);
        msg.setData(VodMoviesCatalogueFragment.getBundle(parentCagetories,
                selectedCategory.getId(),
                selectedCategory.getName()));
        mGlobalMessageService.sendMessage(msg);
    }

    public CleanedCategory getOffsetPosition(int position) {
        // Returns the category owning the flat position, or null past the last item.
        int overallPosition = 0;
        for (CleanedCategory category : mData) {
            for (int i = 0; i < category.items.size(); i++) {
                if (overallPosition == position) return category;
                overallPosition++;
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;

        if (mData != null) {
            for (CleanedCategory subcategoryList: mData) {
                // Categories whose item list is null add nothing to the count.
                if (subcategoryList.items != null) {
                    count = count + subcategoryList.items.size();
                }
            }
        }

        return count;
    }

    @Override
    public BaseVodEntity getItem(int position) {
        int overallPosition = 0;
        BaseVodEntity entity;

        for (int i = 0; i < mData.size(); i++) {
            int previousOveralPosition = overallPosition;
            overallPosition = overallPosition + mData.get(i).items.size();
            // For categories of 3 and 2 items and position 4, the running total first exceeds 4 at
            // the second category (5), so index 4 - 3 = 1 of that category is returned.
            if (overallPosition > position) {
                entity = mData.get(i).items.get(position - previousOveralPosition);
                return entity;
            }
        }

        return null;
    }

    public VodEntityWithCategory getItemInCategory(int itemPosition) {
        int overallPosition = 0;
        VodEntityWithCategory category;

        for (int i = 0; i < mData.size(); i++) {
            int previousOveralPosition = overallPosition;
            overallPosition = overallPosition + mData.get(i).items.size();
            if (overallPosition > itemPosition) {
                // Same walk as getItem, but returns the whole item list with the offset in it,
                // e.g. position 4 gives the second list and index 1.
                category = new VodEntityWithCategory(mData.get(i).items, itemPosition - previousOveralPosition);
                return category;
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setData(List<VodHomeCategory> vodWelcome) {
        mData = getCleanedVodWelcome(vodWelcome);
        notifyDataSetChanged();
    }

    private List<CleanedCategory> getCleanedVodWelcome(List<VodHomeCategory> loadedVodWelcome) {
        List <CleanedCategory> cleanedList = new ArrayList<>();

        for (VodHomeCategory homeCategory : loadedVodWelcome) {
            CleanedCategory category;
            // Own assets, even an empty list, win; only a null asset list falls back to merging
            // subcategory assets.
            if (homeCategory.getAssets() != null) {
                category = new CleanedCategory(homeCategory, homeCategory.getAssets());
            } else {
                category = new CleanedCategory(homeCategory, getMergedItems(homeCategory.getSubCategories()));
            }

            cleanedList.add(category);
        }

        return cleanedList;
    }

    private List<BaseVodEntity> getMergedItems(List<VodHomeCategory> items) {
        // The merged list is capped at the grid column count from resources.
        int maximumCount = mContext.getResources().getInteger(R.integer.grid_columns_count);
        List<BaseVodEntity> baseVodEntities = new ArrayList<>();
        if (items == null) {
            return baseVodEntities;
        }

        for (VodHomeCategory subcategoryList : items) {
            for (BaseVodEntity entity : subcategoryList.getAssets()) {
                if (baseVodEntities.size() < maximumCount) {
                    baseVodEntities.add(entity);
                } else {
                    // break leaves only the inner loop, but each later subcategory stops at its
                    // first asset, so the result is the first maximumCount assets in order: with 4
                    // columns and subcategories of 3 and 5 assets, 3 come from the first and 1
                    // from the second.
                    break;
                }
            }
        }

        return baseVodEntities;
    }


    /**
     * Pairs a category with the items shown under its header.
     */
    private final static class CleanedCategory {

        private CleanedCategory(VodHomeCategory subcategory, List<BaseVodEntity> items){
            this.subcategory = subcategory;
            this.items = items;
        }

        VodHomeCategory subcategory;
        List<BaseVodEntity> items;
    }

    /**
     * Result of getItemInCategory: the category's item list and the item's index in it.
     */
    public static class VodEntityWithCategory {
        public int position;
        public List<BaseVodEntity> itemsInCategory;

        public VodEntityWithCategory(List<BaseVodEntity> itemsInCategory, int position) {
            this.position = position;
            this.itemsInCategory = itemsInCategory;
        }
    }

}
