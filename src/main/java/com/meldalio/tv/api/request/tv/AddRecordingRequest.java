/*
 * Requests a program recording over an uncached GET and parses a RecordingsResponse that holds
 * separate GO and IPTV results. The static handleResult turns that pair into one user message. It
 * shows a confirmation when each result that reports a status succeeded, a warning naming the one
 * platform that worked when the other failed, and an error otherwise. Message texts come from
 * LanguageService plus the server's safe error messages, while raw messages are only logged.
 */
package com.meldalio.tv.api.request.tv;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.stream.JsonReader;
import com.meldalio.magiogo.R;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.RecordingsResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;
import com.meldalio.tv.util.AppCrouton;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public class AddRecordingRequest extends BaseJsonRequest<RecordingsResponse> {

    private final long mProgramId;
    private final long mChannelId;
    private RecordingType mRecordingType;
    private StorageTypeEnum mStorageType;

    public AddRecordingRequest(long programId, long channelId, RecordingType recordingType,
                               StorageTypeEnum storageType,
                               ApiService.CallApiListener<RecordingsResponse> resultListener) {
        // Zero cache ages plus setShouldCache(false) keep this state-changing call out of the
        // cache.
        super(Method.GET, SL.get(ConfigService.class).getApiUrl()+"television/addProgramRecording", 0L, 0L,
                resultListener);
        this.mProgramId = programId;
        this.mChannelId = channelId;
        this.mRecordingType = recordingType;
        this.mStorageType = storageType;
        setShouldCache(false);
    }

    @Override
    protected Map<String, String> getUrlParams() {
        HashMap<String, String> stringStringHashMap = new HashMap<>(4);
        // Both enum fields must be non-null; their toString gives the query value, e.g.
        // RecordingType.series sends type=series.
        stringStringHashMap.put("type", this.mRecordingType.toString());
        stringStringHashMap.put("storage", this.mStorageType.toString());
        stringStringHashMap.put("scheduleId", Long.toString(this.mProgramId));
        // The key is sent as "channelID", with a capital ID, unlike the "channelId" key used by
        // the manual recording request.
        stringStringHashMap.put("channelID", Long.toString(this.mChannelId));
        return stringStringHashMap;
    }

    public static void handleResult(Activity activity, RecordingsResponse recordingsResponse) {
        // Uses the ordinary "recordings added" text rather than the parking one.
        handleResult(activity, recordingsResponse, false);
    }

    public static void handleResult(Activity activity, RecordingsResponse recordingsResponse, boolean showParkingRecordingCrouton) {
        final LanguageService languageService = SL.get(LanguageService.class);

        // null means that platform sent no result, or a result with no success flag.
        Boolean goSuccess = null;
        Boolean ipTvSucess = null;

        // Neither platform answered, so the user gets the generic failure.
        if (recordingsResponse.getGo() == null && recordingsResponse.getIptv() == null) {
            LogManager2.e("Response contained null go and iptv recording");
            AppCrouton.error(activity, languageService.getString(R.string.recording_failed));
        } else {

            if (recordingsResponse.getGo() != null) {
                goSuccess = recordingsResponse.getGo().isSuccess();
            }
            if (recordingsResponse.getIptv() != null) {
                ipTvSucess = recordingsResponse.getIptv().isSuccess();
            }

            // Confirm cases: one flag is true and the other absent, or both are true.
            if (Boolean.TRUE.equals(goSuccess) && ipTvSucess == null
                    || goSuccess == null && Boolean.TRUE.equals(ipTvSucess)
                    || Boolean.TRUE.equals(goSuccess) && Boolean.TRUE.equals(ipTvSucess)) {
                AppCrouton.confirm(activity, languageService.getString(showParkingRecordingCrouton ? R.string.tv_parking_added : R.string.tv_recordings_added));
            } else if (Boolean.TRUE.equals(goSuccess) && Boolean.FALSE.equals(ipTvSucess)) {
                // Partial success: the warning carries the IPTV server's safe message in brackets.
                AppCrouton.warning(activity, languageService.getString(R.string.recording_only_magio_go) + "\n(" + recordingsResponse.getIptv().getSafeErrorMessage() + ")");
                if (recordingsResponse.getIptv() != null) {
                    LogManager2.e("Failed to set recording on IPTV: " + recordingsResponse.getIptv().getErrorMessage());
                }
            } else if (Boolean.FALSE.equals(goSuccess) && Boolean.TRUE.equals(ipTvSucess)) {
                AppCrouton.warning(activity, languageService.getString(R.string.recording_only_magio_tv) + "\n(" + recordingsResponse.getGo().getSafeErrorMessage() + ")");
                if (recordingsResponse.getGo() != null) {
                    LogManager2.e("Failed to set recording on GO: " + recordingsResponse.getGo().getErrorMessage());
                }
            } else {
                // Reached for every other mix, e.g. both false, one false and the other absent, or
                // both flags absent; a missing result adds an empty message.
                String goResponseMessage = recordingsResponse.getGo() != null ? recordingsResponse.getGo().getSafeErrorMessage() : "";
                String ipTvResponseMessage = recordingsResponse.getIptv() != null ? recordingsResponse.getIptv().getSafeErrorMessage() : "";

                // The separator is added only when both messages are non-empty, e.g. "A" and "B"
                // give "(A, B)" while "A" and "" give "(A)".
                if (!TextUtils.isEmpty(goResponseMessage) && !TextUtils.isEmpty(ipTvResponseMessage)) {
                    goResponseMessage += ", ";
                }
                AppCrouton.error(activity, languageService.getString(R.string.recording_failed) + "\n(" + goResponseMessage + ipTvResponseMessage + ")");
                if (recordingsResponse.getIptv() != null) {
                    LogManager2.e("Failed to set recording on IPTV: " + recordingsResponse.getIptv().getErrorMessage());
                }
                if (recordingsResponse.getGo() != null) {
                    LogManager2.e("Failed to set recording on GO: " + recordingsResponse.getGo().getErrorMessage());
                }
            }
        }
    }

    @Override
    protected RecordingsResponse parse(JsonReader jsonReader) {
        return ApiSupportMethods.sGson.fromJson(jsonReader, RecordingsResponse.class);
    }

    /**
     * Each value's toString is its lowercase parameter name, which getUrlParams sends as type.
     */
    public enum RecordingType {
        simple("simple"), series("series"), bookmark("bookmark"), parking("parking");

        private final String parameterName;

        RecordingType(String parameterName) {
            this.parameterName = parameterName;
        }

        @Override
        public String toString() {
            return parameterName;
        }
    }
}
