/*
 * One EPG programme: channel and programme ids, logo, short description and sponsor logo on top of
 * BaseProgram. As an IIDProgramProvider it reports its own id as the EPG id and null as the
 * recording id. Each getSafe method first checks BaseProgram's canShowContent and, when that is
 * false, returns the localized parental_protected text instead of the real name or description.
 */
package com.meldalio.tv.api.model;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.request.tv.IIDProgramProvider;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.LanguageService;

import java.io.Serializable;

public class ProgramEpg extends BaseProgram implements IIDProgramProvider, Serializable {

    private String logoUrl;
    /**
     * Public as well as settable through setChannelId, so code may write it either way.
     */
    public long channelId;
    private String shortDescription;
    private String sponsorLogoUrl;
    private long id;

    public ProgramEpg() {}

    /**
     * Sets only the two ids; the other fields declared here stay null.
     */
    public ProgramEpg(long channelId, long id) {
        this.channelId = channelId;
        this.id = id;
    }

    @Override
    public long getEpgId() {
        return getId();
    }

    @Override
    public String getRecordingId() {
        return null;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    @Override
    public long getChannelId() {
        return channelId;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public long getId() {
        return id;
    }

    public String getSafeName(AppSettingsService settingsService, LanguageService languageService) {
        if (!canShowContent(settingsService)) {
            return languageService.getString(R.string.parental_protected);
        } else {
            return getName();
        }
    }

    public String getShortDdescription() {
        return shortDescription;
    }

    public String getSafeShortDescription(AppSettingsService settingsService, LanguageService languageService) {
        if (!canShowContent(settingsService)) {
            return languageService.getString(R.string.parental_protected);
        } else {
            // Keeps at most the first 50 characters: a 120-character text yields 50, a
            // 30-character one comes back whole, and null stays null.
            return shortDescription == null ? null : shortDescription.substring(0, Math.min(50, shortDescription.length()));
        }
    }

    public String getSafeShortDescriptionSingleLine(AppSettingsService settingsService, LanguageService languageService) {
        if (!canShowContent(settingsService)) {
            return languageService.getString(R.string.parental_protected);
        } else {
            // Returns the full description with no 50-character cut.
            return shortDescription == null ? null : shortDescription;
        }
    }

    public String getSponsorLogoUrl() {
        return sponsorLogoUrl;
    }

    @Override
    public String toString() {
        return "ProgramEpg{" +
                "id=" + id +
                ", shortDescription='" + shortDescription + '\'' +
                ", sponsorLogoUrl='" + sponsorLogoUrl + '\'' +
                ", channelId=" + channelId +
                '}';
    }
}
