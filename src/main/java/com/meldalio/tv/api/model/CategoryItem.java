/*
 * Category node extending SubCategoryItem with a list of child CategoryItems, which can nest to
 * any depth; toString prints only that list.
 */
package com.meldalio.tv.api.model;

import java.io.Serializable;
import java.util.List;

public class CategoryItem extends SubCategoryItem implements Serializable {


    private List<CategoryItem> subcategories;

    public List<CategoryItem> getSubcategories(){
        return subcategories;
    }

    @Override
    public String toString() {
        return "CategoryItem{" +
                "subcategories=" + subcategories +
                '}';


    }
}
