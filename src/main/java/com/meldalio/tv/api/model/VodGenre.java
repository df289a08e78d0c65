package com.meldalio.tv.api.model;

/**
 * VOD genre: title is shown to the user, name goes to analytics, img is the genre picture.
 */
public class VodGenre {
    private long id;
    private String name;
    private String title;
    private String img;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    @Override
    public String toString() {
        return "VodGenre{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                '}';
    }
}
