/*
 * call puts the image URLs and the start index into the intent, and onCreate reads them back.
 * onCreate also hides the status bar and gives the list to a pager adapter. The adapter builds one
 * ImageView per page and loads its image through ImageLoaderService.
 */
package com.meldalio.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.ImageLoaderService;

import eu.inloop.android.util.SL;
import eu.inmite.android.fw.activity2.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen gallery. Swiping moves between the images, back closes it.
 */
public class ImageViewerActivity extends BaseActivity {

    private static final String STR_PARAM_IMAGE_URLS = "imageUrls";
    /**
     * Extra keys shared by call and onCreate.
     */
    private static final String INT_PARAM_POSITION = "position";

    public static void call(Activity activity, List<String> imageUrls, int position) {
        Intent intent = new Intent(activity, ImageViewerActivity.class);
        // Copied into an ArrayList, the type the extra needs; later changes to the caller's list
        // are not seen.
        intent.putStringArrayListExtra(STR_PARAM_IMAGE_URLS, new ArrayList<>(imageUrls));
        intent.putExtra(INT_PARAM_POSITION, position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideStatusBar(true);
        setContentView(R.layout.activity_image_viewer);

        // Non-null when started through call, which always puts this extra.
        final List<String> imageUrls = getIntent().getStringArrayListExtra(STR_PARAM_IMAGE_URLS);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ImagePagerAdapter(imageUrls));
        // The pager restores its own page after recreation, so the start page is set only once.
        if (savedInstanceState == null) {
            pager.setCurrentItem(getIntent().getIntExtra(INT_PARAM_POSITION, 0));
        }
    }

    private static class ImagePagerAdapter extends PagerAdapter {

        private final List<String> mImageUrls;

        ImagePagerAdapter(List<String> imageUrls) {
            mImageUrls = imageUrls;
        }

        @Override
        public int getCount() {
            return mImageUrls.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are built in code, each a new ImageView added to the pager and removed again
            // in destroyItem.
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The loader is looked up from SL for each page and fills the view from the URL at
            // this position.
            SL.get(ImageLoaderService.class).loadImage(imageView, mImageUrls.get(position));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the ImageView returned by instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holds because instantiateItem returns the page view itself as its key object.
            return view == object;
        }
    }
}
