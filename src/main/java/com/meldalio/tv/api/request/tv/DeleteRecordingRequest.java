/*
 * Builds an uncached GET request to television/deleteRecording that removes one or more recordings
 * from a given storage. The single-id constructor wraps its id in a list and delegates to the list
 * constructor. That constructor rejects an empty list, so getUrlParams can always read the first
 * element. The ids go out as one comma-joined "recordingIds" parameter next to a "storage"
 * parameter, and the reply is parsed into a BaseResponse.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeleteRecordingRequest extends BaseJsonRequest<BaseResponse> {

	final StorageTypeEnum mStorageType;
	final List<String> recordingIdList;

	public enum Platform {
		TV, GO, PLANNED;
	}

	public DeleteRecordingRequest(String recordingId, StorageTypeEnum storageType,
			ApiService.CallApiListener<BaseResponse> resultListener) {
		// Arrays.asList gives a fixed-size list with one element, so this path always passes the
		// size check.
		this(Arrays.asList(recordingId), storageType, resultListener);
	}

	public DeleteRecordingRequest(List<String> recordingIdList, StorageTypeEnum storageType,
			ApiService.CallApiListener<BaseResponse> resultListener) {
		super(Method.GET, SL.get(ConfigService.class).getApiUrl() + "television/deleteRecording", 0, 0, resultListener);
		setShouldCache(false);
		mStorageType = storageType;
		this.recordingIdList = recordingIdList;
		// The check runs after super and the field assignments, but an empty list still throws a
		// RuntimeException before the object is returned. A null list fails here with a
		// NullPointerException instead.
		if (recordingIdList.size() == 0) {
			throw new RuntimeException("At least one recording must be deleted");
		}
	}

	@Override
	protected BaseResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, BaseResponse.class);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(3);
		StringBuilder recordintId = new StringBuilder();
		// The first id is appended alone and each later id is preceded by a comma, so there is no
		// leading or trailing comma. For example, ids "a", "b" and "c" give "a,b,c".
		recordintId.append(recordingIdList.get(0));
		for (int i = 1; i < recordingIdList.size(); i++) {
			recordintId.append(",");
			recordintId.append(recordingIdList.get(i));
		}
		params.put("recordingIds", recordintId.toString());
		// The storage value is the enum's toString, and a null storage type fails here.
		params.put("storage", mStorageType.toString());
		return params;
	}
}
