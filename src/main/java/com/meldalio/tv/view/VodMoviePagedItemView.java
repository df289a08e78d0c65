/*
 * Shows one video-on-demand item as a pager page: an image and a title, and, when the item's
 * content may be shown, its categories, length and year, separated by dot dividers, plus a click
 * that opens the detail screen. onFinishInflate binds the child views and fetches three services
 * from SL. setData uses both the views and the services, so it only works after inflation has
 * finished. onMeasure sizes the page from its width and ignores the height it is offered.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.fragment.vod.VodDetailFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;
import eu.inmite.android.fw.utils.UIUtils;

public class VodMoviePagedItemView extends FrameLayout implements ViewAdapter.ISettableView<BaseVodEntity> {

    @Bind(R.id.image)
    ImageView vImage;

    @Bind(R.id.title)
    TextView vTitle;
    @Bind(R.id.category)
    TextView vCategory;
    @Bind(R.id.length)
    TextView vLength;
    @Bind(R.id.year)
    TextView vYear;

    @Bind(R.id.point_divider1)
    View vPointDivider1;
    @Bind(R.id.point_divider2)
    View vPointDivider2;

    private LanguageService mLanguageService;
    private AppSettingsService mAppSettingsService;
    private ImageLoaderService mImageLoaderService;

    public VodMoviePagedItemView(Context context) {
        super(context);
    }

    public VodMoviePagedItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VodMoviePagedItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Uses this view as both the binding target and the root for looking up children; the
        // bound fields stay null until this line runs.
        ButterKnife.bind(this, this);
        // The services are fetched once per inflated view and reused on every setData call.
        mLanguageService = SL.get(LanguageService.class);
        mAppSettingsService = SL.get(AppSettingsService.class);
        mImageLoaderService = SL.get(ImageLoaderService.class);
    }

    @Override
    public void setData(final BaseVodEntity item) {
        // A null item changes nothing, so whatever was shown before stays on screen.
        if (item != null) {
            item.loadSafeImage(vImage, mAppSettingsService, mImageLoaderService);
            vTitle.setText(item.getSafeTitle(mAppSettingsService, mLanguageService));
            // When content may not be shown, only the image and title are set; the else branch
            // blanks the metadata and turns clicks off.
            if (item.canShowContent(mAppSettingsService)) {
                String categories = item.getCategoriesSeparated();
                vCategory.setText(categories);

                Long durationInMinutes = item.getDurationInMinutes();
                if (durationInMinutes != null) {
                    // For example, a duration of 95 is shown as "95 min".
                    vLength.setText(durationInMinutes.toString() + " min");
                } else {
                    vLength.setText("");
                }
                vYear.setText(item.getYear());

                // The first divider follows the categories, so it needs non-empty categories and
                // at least one of length or year after them. For example, "Drama" with only a year
                // of "2010" shows it, while empty categories hide it whatever else is present.
                if (!TextUtils.isEmpty(categories) && (durationInMinutes != null || !TextUtils.isEmpty(item.getYear()))) {
                    vPointDivider1.setVisibility(VISIBLE);
                } else {
                    vPointDivider1.setVisibility(GONE);
                }

                // The second divider sits between length and year, so it is shown only when both
                // are present.
                if (durationInMinutes != null && !TextUtils.isEmpty(item.getYear())) {
                    vPointDivider2.setVisibility(VISIBLE);
                } else {
                    vPointDivider2.setVisibility(GONE);
                }
                // The listener captures the final item, so a click opens the detail for the item
                // bound at that moment; each setData call replaces the listener.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // open detail
                        Bundle b = VodDetailFragment.getBundle(item.getEntityId(), 0);
                        DetailActivity.call(getContext(), VodDetailFragment.class, b);
                    }
                });
            } else {
                vCategory.setText("");
                vLength.setText("");
                vYear.setText("");
                vPointDivider1.setVisibility(GONE);
                vPointDivider2.setVisibility(GONE);
                // Removing the listener alone leaves the view clickable, because an earlier
                // setOnClickListener call made it clickable; the next line turns that off.
                setOnClickListener(null);
                setClickable(false);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize returns the spec's size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));

        // Height follows a 2.4:1 aspect ratio of the width, capped at 300dp
        int childWidthSize = getMeasuredWidth();
        // Worked example at density 2, where the cap is 600px: a width of 720 gives 720 / 2.4 =
        // 300, which is used; a width of 1800 gives 750, which is capped to 600. The int cast
        // drops any fraction.
        int childHeightSize = (int) Math.min(childWidthSize / 2.4, UIUtils.getPxFromDpi(getContext(), 300));

        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(childHeightSize, MeasureSpec.EXACTLY);

        // Passing EXACTLY specs makes FrameLayout measure its children against the computed size
        // and record that size as its own.
        super.onMeasure(childWidthMeasureSpec, childHeightMeasureSpec);
    }
}
