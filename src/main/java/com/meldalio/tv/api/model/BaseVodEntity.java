/*
 * Serializable video-on-demand item with cover, title, summary, categories, purchase window and
 * duration, which also acts as an IIDProgramProvider by reporting its own id as the EPG id.
 * Playability and remaining time come from comparing the purchase window with the current clock.
 * The safe accessors run the parental check first and swap the title, summary or cover for a
 * locked placeholder when the content may not be shown, and update copies every field from another
 * entity.
 */
package com.meldalio.tv.api.model;

import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.widget.ImageView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ImageLoaderService;
import com.meldalio.tv.service.LanguageService;

import java.io.Serializable;
import java.util.List;

public class BaseVodEntity implements IIDProgramProvider, Serializable {

    private List<Category> categories;
    private long id;
    private String coverUrl;
    private String title;
    private String year;
    @Nullable
    private Long purchasedFrom;
    @Nullable
    private Long purchasedTo;
    private String summary;
    private int parentalRating;
    private Long duration;

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    public long getEntityId() {
        return id;
    }

    public void setEntityId(long pid){
        id = pid;
    }

    public String getSummary() {
        return summary;
    }

    public List<Category> getCategories() {
        return categories;

    }

    public int getParentalRating() {
        return parentalRating;
    }

    /**
     * Joins category names with ", " and no trailing separator, e.g. "Drama, Comedy"; returns an
     * empty string when categories is null or empty.
     */
    public String getCategoriesSeparated() {
        StringBuilder sb = new StringBuilder();
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                if (i != 0 && i < categories.size()) {
                    sb.append(", ");
                }
                sb.append(categories.get(i).getName());
            }
        }
        return sb.toString();
    }

    public boolean isPlayable() {
        long now = System.currentTimeMillis();
        // Both bounds are exclusive here, unlike BaseProgram.isArchived.
        return purchasedFrom != null && purchasedTo != null && now > purchasedFrom && now < purchasedTo;
    }

    /**
     * Integer division truncates, so 9,000,000 ms left gives "2h" and 2,700,000 ms gives "45m";
     * the result is an empty string when purchasedTo is null.
     */
    public String getRemainingTextShort() {
        String value = "";
        if (purchasedTo != null) {
            long remainingTime = purchasedTo - System.currentTimeMillis();
            if (remainingTime / (1000 * 60 * 60) > 0) {
                value = remainingTime / (1000 * 60 * 60) + "h";
            } else {
                value = remainingTime / (1000 * 60) + "m";
            }
        }
        return value;
    }

    /**
     * For IIDProgramProvider, the entity id doubles as the EPG id, while every VOD entity reports
     * channel id -1 and a null recording id.
     */
    @Override
    public long getEpgId() {
        return id;
    }

    @Override
    public long getChannelId() {
        return -1L;
    }

    @Override
    public String getRecordingId() {
        return null;
    }

    /**
     * Copies every field, including the categories list reference, so both entities share that
     * list afterwards.
     */
    public void update(BaseVodEntity entity) {
        this.categories = entity.getCategories();
        id = entity.getEntityId();
        coverUrl = entity.getCoverUrl();
        title = entity.getTitle();
        year = entity.getYear();
        purchasedFrom = entity.getPurchasedFrom();
        purchasedTo = entity.getPurchasedTo();
        summary = entity.getSummary();
        parentalRating = entity.getParentalRating();

        duration = entity.getDuration();
    }

    /**
     * Returns the localized parental_protected text in place of the title when canShowContent is
     * false.
     */
    public String getSafeTitle(AppSettingsService appSettingsService, LanguageService languageService) {
        if (!canShowContent(appSettingsService)) {
            return languageService.getString(R.string.parental_protected);
        } else {
            return getTitle();
        }
    }

    public String getSafeSummary(AppSettingsService appSettingsService, LanguageService languageService) {
        if (!canShowContent(appSettingsService)) {
            return languageService.getString(R.string.parental_protected);
        } else {
            return getSummary();
        }
    }

    /**
     * Locked content gets the lock drawable instead of the cover; otherwise the cover URL loads
     * with a colour placeholder.
     */
    public void loadSafeImage(ImageView imageView, AppSettingsService appSettingsService, ImageLoaderService imageLoaderService){
        if (!canShowContent(appSettingsService)) {
            imageLoaderService.loadImage(imageView, R.drawable.placeholder_lock);
        } else {
            imageLoaderService.loadImage(imageView, getCoverUrl(), R.color.picture_placeholder);
        }
    }

    /**
     * Delegates to the static evaluateCanShowContent reached through ProgramEpg, passing this
     * entity's parentalRating.
     */
    public boolean canShowContent(AppSettingsService appSettingsService) {
        return ProgramEpg.evaluateCanShowContent(appSettingsService, parentalRating);
    }

    @Nullable
    public Long getPurchasedFrom() {
        return purchasedFrom;
    }

    @Nullable
    public Long getPurchasedTo() {
        return purchasedTo;
    }

    @Override
    public String toString() {
        // Leaves out summary, parentalRating and duration.
        return "BaseVodEntity{" +
                "categories=" + categories +
                ", id=" + id +
                ", coverUrl='" + coverUrl + '\'' +
                ", title='" + title + '\'' +
                ", year='" + year + '\'' +
                ", purchasedFrom=" + purchasedFrom +
                ", purchasedTo=" + purchasedTo +
                '}';
    }

    /**
     * Category entry with id, image, name and title; getCategoriesSeparated uses only the name.
     */
    public static class Category implements Serializable {

        private long id;
        private String img;
        private String name;
        private String title;

        public long getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public String toString() {
            return "Category{" +
                    "id=" + id +
                    ", img='" + img + '\'' +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    '}';
        }
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * Durations shorter than a minute are rounded up to one minute.
     */
    @Nullable
    public Long getDurationInMinutes() {
        // E.g. 30,000 ms gives 1, 150,000 ms gives 2 after truncation, 0 gives 0, and null stays
        // null.
        return duration == null ? null : duration > 0 && duration < DateUtils.MINUTE_IN_MILLIS ? 1L : duration / DateUtils.MINUTE_IN_MILLIS;
    }


}
