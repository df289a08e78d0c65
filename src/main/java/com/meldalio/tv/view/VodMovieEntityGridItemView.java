/*
 * Renders one VOD entity tile in a grid: a poster, a title, a year and categories separated by a
 * point divider, and a badge with the remaining time for playable items. onFinishInflate binds the
 * views and fetches the settings, image and language services, so setData must come after
 * inflation. The entity decides what may be shown, through its "safe" image and title helpers and
 * canShowContent, each given the app settings. selectItem and deSelectItem toggle a selection
 * overlay independently of setData.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class VodMovieEntityGridItemView extends FrameLayout implements ViewAdapter.ISettableView<BaseVodEntity> {

    @Bind(R.id.image)
    ImageView vImage;

    @Bind(R.id.grid_entity_bottom)
    ViewGroup vBottom;

    @Bind(R.id.select)
    View vSelect;

    @Bind(R.id.title)
    TextView vTitle;

    @Bind(R.id.date)
    TextView vYear;

    @Bind(R.id.category)
    TextView vCategory;

    @Bind(R.id.point_divider)
    View vPointDivider;

    @Bind(R.id.movieBadge)
    ViewGroup vMovieBadge;

    @Bind(R.id.txtRemains)
    TextView vRemains;

    private AppSettingsService mAppSettingsService;

    private ImageLoaderService mImageLoaderService;

    /**
     * Set to true on attach to a window and to false on detach.
     */
    private boolean isAdded;

    /**
     * Read from the grid_image_height float dimension in onFinishInflate.
     */
    private float mImageHeightRatio;

    private LanguageService mLanguageService;

    public VodMovieEntityGridItemView(Context context) {
        super(context);
    }

    public VodMovieEntityGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VodMovieEntityGridItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);

        mLanguageService = SL.get(LanguageService.class);
        mAppSettingsService = SL.get(AppSettingsService.class);
        mImageLoaderService = SL.get(ImageLoaderService.class);

        TypedValue typedValue = new TypedValue();
        getResources().getValue(R.dimen.grid_image_height, typedValue, true);
        mImageHeightRatio = typedValue.getFloat();
    }

    @Override
    public void setData(BaseVodEntity item) {
        // A null item leaves every view showing what it showed before.
        if (item != null) {
            item.loadSafeImage(vImage, mAppSettingsService, mImageLoaderService);
            vTitle.setText(item.getSafeTitle(mAppSettingsService, mLanguageService));

            // When the settings forbid showing content, the year and categories are blanked and
            // the divider hidden. No details from an earlier item stay visible.
            if (!item.canShowContent(mAppSettingsService)) {
                vYear.setText("");
                vCategory.setText("");
                vPointDivider.setVisibility(GONE);
            } else {
                String categories = item.getCategoriesSeparated();
                vYear.setText(item.getYear());
                vCategory.setText(categories);

                // The divider appears only when both sides have text. Year "2015" with categories
                // "Drama" shows it, while an empty year or an empty category string hides it.
                if (TextUtils.isEmpty(item.getYear()) || TextUtils.isEmpty(categories)) {
                    vPointDivider.setVisibility(GONE);
                } else {
                    vPointDivider.setVisibility(VISIBLE);
                }
            }

            // Only playable items get the badge with the short remaining-time text. Other items
            // hide the badge and keep whatever text vRemains held.
            if (item.isPlayable()) {
                vMovieBadge.setVisibility(VISIBLE);
                vRemains.setText(item.getRemainingTextShort());
            } else {
                vMovieBadge.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Shows the overlay bound to R.id.select. deSelectItem hides it with GONE.
     */
    public void selectItem() {
        vSelect.setVisibility(View.VISIBLE);
    }

    public void deSelectItem() {
        vSelect.setVisibility(View.GONE);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAdded = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAdded = false;
    }
}
