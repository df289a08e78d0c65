/*
 * Declares accessors through which implementers supply a channel id, an EPG id and a recording id.
 */
package com.meldalio.tv.api.request.tv;

public interface IIDProgramProvider {

	public long getChannelId();

	public long getEpgId();

	public String getRecordingId();

}
