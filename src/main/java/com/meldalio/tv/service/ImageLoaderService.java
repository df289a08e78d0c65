package com.meldalio.tv.service;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import eu.inloop.android.util.interfaces.IService;

/**
 * Loads images into views through Picasso, which caches them and cancels a view's earlier
 * request when the view is reused.
 */
public class ImageLoaderService implements IService {

    private final Context mContext;

    public ImageLoaderService(Context context) {
        mContext = context.getApplicationContext();
    }

    public void loadImage(ImageView imageView, String url) {
        load(url).into(imageView);
    }

    public void loadImage(ImageView imageView, String url, @DrawableRes int placeholder) {
        load(url).placeholder(placeholder).into(imageView);
    }

    public void loadImage(ImageView imageView, String url, @Nullable Callback callback) {
        load(url).into(imageView, callback);
    }

    /**
     * A placeholder or error of 0 means none.
     */
    public void loadImage(ImageView imageView, String url, @Nullable Callback callback, @DrawableRes int placeholder, @DrawableRes int error) {
        RequestCreator request = load(url);
        if (placeholder != 0) {
            request.placeholder(placeholder);
        }
        if (error != 0) {
            request.error(error);
        }
        request.into(imageView, callback);
    }

    public void loadImage(ImageView imageView, @DrawableRes int resource) {
        Picasso.with(mContext).load(resource).into(imageView);
    }

    /**
     * With fit the image is decoded at the view's size, keeping its aspect ratio, which spares
     * memory for large full-screen drawables.
     */
    public void loadImage(ImageView imageView, @DrawableRes int resource, boolean fit) {
        RequestCreator request = Picasso.with(mContext).load(resource);
        if (fit) {
            request.fit().centerInside();
        }
        request.into(imageView);
    }

    private RequestCreator load(String url) {
        // Picasso rejects a blank path; a null one just shows the placeholder.
        if (url != null && url.trim().length() == 0) {
            url = null;
        }
        return Picasso.with(mContext).load(url);
    }
}
