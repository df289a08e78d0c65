/*
 * Merges two recording results, go and iptv, into one response: either part succeeding or being
 * user side is enough, and error texts and codes from both parts are joined.
 */
package com.meldalio.tv.api.model.response;

import android.text.TextUtils;

import com.meldalio.tv.api.model.RecordingItem;

import java.util.ArrayList;
import java.util.List;

public class RecordingsResponse extends BaseResponse {
		
	private RecordingItem go, iptv;

	public RecordingItem getGo() {
		return go;
	}

	public RecordingItem getIptv() {
		return iptv;
	}

	
	@Override
	public String toString() {
		return "RecordingsResponse{" +
				"go=" + go +
				", iptv=" + iptv +
				'}';
	}

	@Override
	public Boolean isSuccess() {
		return (go != null && go.isSuccess()) || (iptv != null && iptv.isSuccess());
	}

	@Override
	public boolean isUserSide() {
		return (go != null && go.isUserSide()) || (iptv != null && iptv.isUserSide());
	}

	@Override
	public String getErrorMessage() {
		List<String> errors = new ArrayList<>();
		// Null parts and empty messages are skipped, so a go message "A" with no iptv part gives
		// just "A".
		if(go != null && !TextUtils.isEmpty(go.getErrorMessage())) {
			errors.add(go.getErrorMessage());
		}

		if(iptv != null && !TextUtils.isEmpty(iptv.getErrorMessage())) {
			errors.add(iptv.getErrorMessage());
		}

		return TextUtils.join("\n", errors);
	}

	@Override
	public String getErrorCode() {
		String code = "";
		if(go != null) {
			code = go.getErrorCode();
		}
		if (iptv != null) {
			// The "|" goes in only after a non-empty go code, so codes "E1" and "E2" give "E1|E2".
			code += (code.isEmpty() ? "" : "|") +iptv.getErrorCode();
		}

		return code;
	}
}
