/*
 * Shows a list row containing only a video-on-demand item's title. onFinishInflate binds the title
 * view and fetches the language and settings services from SL. setData then uses both services
 * through getSafeTitle, so it only works after inflation.
 */
package com.meldalio.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.BaseVodEntity;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.view.ViewAdapter;

public class VodPurchasedPlayListItemView extends LinearLayout implements ViewAdapter.ISettableView<BaseVodEntity> {

    @Bind(R.id.title)
    TextView vTitleView;
    private LanguageService mLanguageService;
    private AppSettingsService mAppSettingsService;

    public VodPurchasedPlayListItemView(Context context) {
        super(context);
    }

    public VodPurchasedPlayListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VodPurchasedPlayListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // For a View, this single-argument bind looks up the children of the view itself.
        ButterKnife.bind(this);
        mLanguageService = SL.get(LanguageService.class);
        mAppSettingsService = SL.get(AppSettingsService.class);
    }

    @Override
    public void setData(BaseVodEntity baseVodEntity) {
        // A null entity leaves the previous title in place.
        if (baseVodEntity != null) {
            vTitleView.setText(baseVodEntity.getSafeTitle(mAppSettingsService, mLanguageService));
        }
    }
}
