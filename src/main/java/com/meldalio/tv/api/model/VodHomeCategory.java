package com.meldalio.tv.api.model;

import java.io.Serializable;
import java.util.List;

/**
 * Section of the VOD home. It carries its own assets, or subcategories whose assets stand in for
 * them. Serializable, because it travels in fragment arguments.
 */
public class VodHomeCategory implements Serializable {
    private long id;
    private String name;
    private String title;
    private List<VodHomeCategory> subCategories;
    private List<BaseVodEntity> assets;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public List<VodHomeCategory> getSubCategories() {
        return subCategories;
    }

    public List<BaseVodEntity> getAssets() {
        return assets;
    }

    @Override
    public String toString() {
        return "VodHomeCategory{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", subCategories=" + subCategories +
                ", assets=" + assets +
                '}';
    }
}
