/*
 * Exposes search results grouped by day through the paged-response interface, taking the count and
 * the items from the first day only.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.ProgramList;
import com.meldalio.tv.api.model.SearchDateItem;

import java.util.List;

public class SearchResponse extends BaseResponse implements IPagedResponse {
		
	public List<SearchDateItem> days;
	public int offset;
	
	public List<SearchDateItem> getDays() {
		return days;
	}


	public void setDays(List<SearchDateItem> days) {
		this.days = days;
	}

	@Override
	public String toString() {
		return "SearchResponse{" +
				"days=" + days +
				'}';
	}

	@Override
	public int getTotalCount() {
		// With no days, the total count and offset report 0 and getItems returns null; otherwise
		// the stored offset and the first day's values are used.
		return getDays() != null && getDays().size() > 0 ? getDays().get(0).getTotalCount() : 0;
	}

	@Override
	public int getOffset() {
		return getDays() != null && getDays().size() > 0 ? offset: 0;
	}

	@Override
	public List<ProgramList> getItems() {
		return getDays() != null && getDays().size() > 0 ? getDays().get(0).getItems() : null;
	}
}
