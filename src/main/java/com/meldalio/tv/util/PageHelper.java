/*
 * Works out the item offset at which a page starts. The page size comes from ConfigService and can
 * be overridden.
 */
package com.meldalio.tv.util;

import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

public class PageHelper {

    private int mItemPerPage;

    public PageHelper() {

        mItemPerPage = SL.get(ConfigService.class).getItemsPerPage();
    }

    public void setItemPerPage(int itemPerPage) {
        mItemPerPage = itemPerPage;
    }

    public int calculateOffset(int itemPosition) {
        // Integer division rounds down to a page boundary one position ahead. With 20 per page,
        // position 18 gives 0 and position 19 gives 20. A page size of zero throws
        // ArithmeticException.
        return ((itemPosition + 1) / mItemPerPage) * mItemPerPage;
    }


    public int getItemPerPage() {
        return mItemPerPage;
    }

}
