/*
 * Base for GET requests that page through results: each instance fixes an offset at construction
 * and a page size read from ConfigService, and getUrlParams turns them into offset and limit
 * parameters.
 */
package com.meldalio.tv.api.request.common;

import com.android.volley.Request;
import com.meldalio.tv.api.model.response.ISuccessResponse;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.api.request.parent.IPagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePagedRequest<T extends ISuccessResponse> extends BaseJsonRequest<T> implements IPagedRequest {

	protected final int mItemPerPage;
	protected final transient int mOffset;

	public BasePagedRequest(String url, int offset, long maximumCacheAge, long refreshCacheAfter, ApiService.CallApiListener<T> resultListener) {
		super(Request.Method.GET, url, maximumCacheAge, refreshCacheAfter, resultListener);
        // The page size is read once here, so a later change in ConfigService does not affect a
        // request that already exists.
        mItemPerPage = SL.get(ConfigService.class).getItemsPerPage();
        mOffset = offset;
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> params = new HashMap<String, String>(6);
		// offset -1 disables paging
		if (mOffset != -1) {
			// With offset 20 and a page size of 10 this sends offset "20" and limit "10"; for -1
			// the map stays empty.
			params.put("offset", mOffset + "");
			params.put("limit", mItemPerPage + "");
		}
		return params;
	}


}
