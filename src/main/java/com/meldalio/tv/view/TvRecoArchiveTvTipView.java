/*
 * A card for one archived TV tip. onFinishInflate binds the child views and fetches three services
 * from the SL locator. setData then uses those services to show the tip's image, title and start
 * time, and to open its detail on click, so it must run after inflation. A null tip hides the
 * card.
 */
package com.meldalio.tv.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivityFade;
import com.meldalio.tv.api.model.TvTip;
import com.meldalio.tv.fragment.tv.TVDetailFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.services.GlobalMessageService;

public class TvRecoArchiveTvTipView extends FrameLayout {

	@Bind(R.id.image)
	ImageView vImage;

	@Bind(R.id.title)
	TextView vTitle;

	@Bind(R.id.dateTimeView)
	DateTimeView vDateTimeView;
	private LanguageService mLanguageService;
	private AppSettingsService mAppSettingsService;
	private ImageLoaderService mImageLoaderService;

	public TvRecoArchiveTvTipView(Context context) {
		super(context);
	}

	public TvRecoArchiveTvTipView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public TvRecoArchiveTvTipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
		mLanguageService = SL.get(LanguageService.class);
		mAppSettingsService = SL.get(AppSettingsService.class);
		mImageLoaderService = SL.get(ImageLoaderService.class);
	}

	public void setData(final TvTip tvTip) {
		if (tvTip != null) {

			tvTip.loadSafeImage(vImage, mAppSettingsService, mImageLoaderService);
			vTitle.setText(tvTip.getSafeTitle(mAppSettingsService, mLanguageService));
			vDateTimeView.setOnDarkBackground();
			vDateTimeView.setShowEndTime(false);
			vDateTimeView.setData(tvTip.getStart(), tvTip.getEnd());

			// The date label inside DateTimeView is reached by id and rebuilt from its current
			// typeface with NORMAL style, which keeps the font family but drops any bold or italic
			// that DateTimeView set.
			TextView textView = (TextView) vDateTimeView.findViewById(R.id.date);
			Typeface typeface = textView.getTypeface();
			Typeface newTypeface = Typeface.create(typeface, Typeface.NORMAL);
			textView.setTypeface(newTypeface);

			// channelLogo is looked up in this card's own hierarchy rather than through a bound
			// field, and gets a white background.
			ImageView imageView = (ImageView) findViewById(R.id.channelLogo);
			imageView.setBackgroundColor(getResources().getColor(R.color.white));

			setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// On tablets the click posts msg_open_tvchannels through GlobalMessageService,
					// with the tip id as entityId plus its channel id, for another handler to act
					// on; on phones it opens TVDetailFragment in a fading detail activity, passing
					// -1 as the third bundle argument.
					if (getResources().getBoolean(R.bool.is_tablet)) {
						Bundle bundle = new Bundle();
						bundle.putLong("entityId", tvTip.getId());
						bundle.putLong("channelId", tvTip.getChannelId());
						GlobalMessageService handlerService = SL.get(GlobalMessageService.class);
						Message message = handlerService.obtainMessage(R.id.msg_open_tvchannels);
						message.setData(bundle);
						handlerService.sendMessage(message);
					}
					else {
						DetailActivityFade.call(getContext(), TVDetailFragment.class,
								TVDetailFragment.getBundle(tvTip.getId(), tvTip.getChannelId(), -1));
					}
				}
			});
		} else {
			setVisibility(GONE);
		}
	}

}
