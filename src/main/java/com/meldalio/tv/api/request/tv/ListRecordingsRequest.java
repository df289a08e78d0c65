/*
 * Builds paged requests to television/listRecordings for one storage platform and parses replies
 * into a ListRecordingsResponse. Only the first page, at offset zero, is cached. Its cache key
 * joins the URL, platform, page size and offset in a form that getStaticCacheKey can rebuild
 * without a request.
 */
package com.meldalio.tv.api.request.tv;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.enums.StorageTypeEnum;
import com.meldalio.tv.api.model.response.ListRecordingsResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.Map;

public class ListRecordingsRequest extends BasePagedRequest<ListRecordingsResponse> {

	private final static String sUrl = SL.get(ConfigService.class).getApiUrl() + "television/listRecordings";
	private final StorageTypeEnum platform;

	public ListRecordingsRequest(StorageTypeEnum platform, int offset,
			ApiService.CallApiListener<ListRecordingsResponse> resultListener) {
		super(sUrl, offset, Integer.MAX_VALUE, 0, resultListener);
		this.platform = platform;
		// Offset 0 enables caching, and every later page is fetched uncached.
		setShouldCache(offset==0);
	}

	public static String getStaticCacheKey(StorageTypeEnum platform, int itemsPerPage, int offset) {
		// The platform follows sUrl with no separator. For example, platform P with 20 items per
		// page at offset 40 gives sUrl + "P/20/40".
		return sUrl + platform.toString() + "/" + itemsPerPage + "/" + offset;
	}

	@Override
	public String getCacheKey() {
		// mItemPerPage and mOffset come from BasePagedRequest, so the key follows whatever page
		// size the base class holds.
		return getStaticCacheKey(platform, mItemPerPage, mOffset);
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = super.getUrlParams();
		params.put("platform", platform.toString());
		// Only goAndIpTv sends planned=true, and every other platform sends planned=false.
		if (platform.equals(StorageTypeEnum.goAndIpTv)) {
			params.put("planned", "true");
		} else {
			params.put("planned", "false");
		}
		return params;
	}

	@Override
	protected ListRecordingsResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, ListRecordingsResponse.class);
	}

}
