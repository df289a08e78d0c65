/*
 * Response exposing one ProgramDetail through a public field, with no accessors.
 */
package com.meldalio.tv.api.model.response;

import com.meldalio.tv.api.model.ProgramDetail;

public class DetailResponse extends BaseResponse {
    public ProgramDetail detail;
}
