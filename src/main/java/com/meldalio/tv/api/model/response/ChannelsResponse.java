/*
 * Paged response of ChannelsItem items, adding nothing to PagedResponseObject.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.ChannelsItem;

public class ChannelsResponse extends PagedResponseObject<ChannelsItem> {

}
