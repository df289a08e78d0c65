/*
 * Paged response of ChannelsBrief items with no members of its own.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.ChannelsBrief;

public class ChannelsBriefResponse extends PagedResponseObject<ChannelsBrief> {
}
