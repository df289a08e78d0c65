/*
 * Wraps the full detail of one VOD entity in public data.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.FullVodEntity;

public class VodDetailResponse extends BaseResponse {

    public FullVodEntity data;

}
