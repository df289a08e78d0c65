/*
 * Shows one video-on-demand search result row with an image, title, year, categories and summary.
 * onFinishInflate binds the five child views and fetches the image loader, settings and language
 * services from SL. setData uses all of them, so it only works after inflation. For a non-null
 * item, all five views are filled on every call.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

public class VodSearchResultView extends LinearLayout implements ViewAdapter.ISettableView<BaseVodEntity> {

    @Bind(R.id.title)
    TextView vTitle;

    @Bind(R.id.date)
    TextView vDate;

    @Bind(R.id.category)
    TextView vCategory;

    @Bind(R.id.image)
    ImageView vImage;

    @Bind(R.id.summary)
    TextView vSummary;

    private ImageLoaderService mImageLoader;
    private AppSettingsService mAppSettings;
    private LanguageService mLanguageService;

    public VodSearchResultView(Context context) {
        super(context);
    }

    public VodSearchResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VodSearchResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The single-argument bind looks up the children of this view itself.
        ButterKnife.bind(this);
        mImageLoader = SL.get(ImageLoaderService.class);
        mAppSettings = SL.get(AppSettingsService.class);
        mLanguageService = SL.get(LanguageService.class);
    }

    @Override
    public void setData(BaseVodEntity item) {
        // A null item leaves the previously shown values untouched.
        if (item != null) {
            item.loadSafeImage(vImage, mAppSettings, mImageLoader);
            vTitle.setText(item.getSafeTitle(mAppSettings, mLanguageService));
            // The view bound as the date shows the item's year.
            vDate.setText(item.getYear());
            vCategory.setText(item.getCategoriesSeparated());
            vSummary.setText(item.getSafeSummary(mAppSettings, mLanguageService));
        }
    }
}
