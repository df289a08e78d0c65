/*
 * Holds one recommended program as delivered, read through getters only. The display helpers take
 * the settings and UI services as parameters. Each one asks BaseProgram.evaluateCanShowContent,
 * using the tip's parentalRating, whether the content may be shown. When it may not, the title
 * becomes the localized parental-protected text and the image becomes the lock placeholder.
 */
package com.meldalio.tv.api.model;

import android.widget.ImageView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.service.LanguageService;

import java.io.Serializable;

/**
 * Recommended TV program. start and end are epoch milliseconds.
 */
public class TvTip implements Serializable {
    private long id;
    private long channelId;
    private String channelName;
    private String logoUrl;
    private String title;
    private String detail;
    private String img;
    private long start;
    private long end;
    /**
     * Only this field decides locking; it is passed with the settings to BaseProgram on every
     * check.
     */
    private int parentalRating;

    public long getId() {
        return id;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDetail() {
        return detail;
    }

    public String getImg() {
        return img;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    /**
     * Locked content shows the localized parental-protected text instead of the title.
     */
    public String getSafeTitle(AppSettingsService appSettingsService, LanguageService languageService) {
        // Check runs on every call and nothing is cached in the tip, so a settings change applies
        // at the next bind.
        if (!canShowContent(appSettingsService)) {
            return languageService.getString(R.string.parental_protected);
        } else {
            return getTitle();
        }
    }

    /**
     * Locked content gets the lock placeholder rather than the tip's image.
     */
    public void loadSafeImage(ImageView imageView, AppSettingsService appSettingsService, ImageLoaderService imageLoaderService) {
        if (!canShowContent(appSettingsService)) {
            imageLoaderService.loadImage(imageView, R.drawable.placeholder_lock);
        } else {
            // A null or blank img leaves the picture_placeholder colour in the view, because
            // ImageLoaderService turns a blank URL into null.
            imageLoaderService.loadImage(imageView, getImg(), R.color.picture_placeholder);
        }
    }

    public boolean canShowContent(AppSettingsService appSettingsService) {
        // Shared with the other program types through BaseProgram, so tips and programs lock under
        // the same rule.
        return BaseProgram.evaluateCanShowContent(appSettingsService, parentalRating);
    }

    @Override
    public String toString() {
        return "TvTip{" +
                "id=" + id +
                ", channelId=" + channelId +
                ", channelName='" + channelName + '\'' +
                ", title='" + title + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
