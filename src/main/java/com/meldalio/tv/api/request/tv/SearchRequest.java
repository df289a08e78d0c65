/*
 * Builds uncached paged requests to search/search that look up either a free-text query or a
 * category name, never both. The constructor throws unless exactly one of the two is non-empty.
 * getUrlParams sends whichever one is set, plus an optional date formatted as yyyy-MM-dd. The
 * short constructor starts at offset zero with no date.
 */
package com.meldalio.tv.api.request.tv;

import android.text.TextUtils;
import android.text.format.Time;

import com.google.gson.stream.JsonReader;
import com.meldalio.tv.api.ApiSupportMethods;
import com.meldalio.tv.api.model.response.SearchResponse;
import com.meldalio.tv.api.request.common.BasePagedRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.ConfigService;

import eu.inloop.android.util.SL;

import java.text.SimpleDateFormat;
import java.util.Map;

public class SearchRequest extends BasePagedRequest<SearchResponse> {

	private final Time mTime;
	private final SimpleDateFormat mSimpleDateFormat;
	private final String mQuery;
	private final String mCategoryName;

	public SearchRequest(String query, String categoryName, ApiService.CallApiListener<SearchResponse> resultListener) {
		this(query, categoryName, 0, null, resultListener);
	}

	public SearchRequest(String query, String categoryName, int offset, Time date,
			ApiService.CallApiListener<SearchResponse> resultListener) {
		super(SL.get(ConfigService.class).getApiUrl() + "search/search", offset, 0, 0, resultListener);
		// Equal isEmpty results mean both are empty or both are set, and either case throws. For
		// example, query "news" with a null category passes, while "news" with category "sport"
		// throws.
		if (TextUtils.isEmpty(query) == TextUtils.isEmpty(categoryName)) {
			throw new IllegalStateException("Query and category can't be set an the same time");
		}
		// SimpleDateFormat is not thread-safe, so each request keeps its own instance.
		mSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		mTime = date;
		setShouldCache(false);
		mQuery = query;
		mCategoryName = categoryName;
	}

	@Override
	protected Map<String, String> getUrlParams() {
		Map<String, String> urlParams = super.getUrlParams();
		// The constructor has ensured that exactly one of the two is non-empty, so this branch
		// always sends exactly one of query or categoryName.
		if (!TextUtils.isEmpty(mQuery)) {
			urlParams.put("query", mQuery);
		} else {
			urlParams.put("categoryName", mCategoryName);
		}
		if (mTime != null) {
			// toMillis(true) converts the Time to epoch milliseconds while ignoring
			// daylight-saving flags. The result is formatted in the default time zone, so a Time
			// set in another zone can land on a neighbouring day.
			urlParams.put("date", mSimpleDateFormat.format(mTime.toMillis(true)));
		}
		return urlParams;
	}

	@Override
	protected SearchResponse parse(JsonReader jsonString) {
		return ApiSupportMethods.sGson.fromJson(jsonString, SearchResponse.class);
	}

}
