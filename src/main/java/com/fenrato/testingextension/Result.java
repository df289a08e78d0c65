/*
 * Turns a command outcome into an Android Message with what set to 301 and a JSON string under
 * "result" in its data bundle. Result builds {"result":{"code":...,"reason":...}} and adds a
 * params object only when a value or a screenshot has been set. JSONResult sends a JSON object it
 * was given instead, adding the screenshot under its params. LargeResult serializes another result
 * at construction, writes that JSON to a cache file through the content resolver, and sends only
 * flags and the cache id in arg1 and arg2. The static factories build success results and turn
 * encoded JSON back into a JSONResult.
 */
package com.fenrato.testingextension;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.fenrato.testing.executionagent.provider.CacheFileHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Result {

    public boolean isSuccess;
    public String reason;
    /**
     * getMessage sends mScreenshot only while this flag is true, so setting mScreenshot alone has
     * no effect.
     */
    public boolean mHasScreenshot;
    public String mScreenshot;

    private boolean mHasValue;
    private Object mValue;

    /**
     * Presence is tracked apart from the value, so even a null value makes getMessage include a
     * params object, though JSONObject.put with null adds no value key.
     */
    public void setValue(Object value) {
        mHasValue = true;
        mValue = value;
    }

    public static class JSONResult extends Result {
        private final JSONObject mJson;

        JSONResult(boolean success, String reason, JSONObject json) {
            super(success, reason);
            mJson = json;
        }

        @Override
        public Message getMessage() {
            Message message = Message.obtain();
            message.what = 301;
            try {
                // Changes the held JSON object itself, creating params when absent, so repeated
                // calls reuse and update the same object.
                if (!mJson.has("params")) {
                    mJson.put("params", new JSONObject());
                }
                JSONObject params = mJson.optJSONObject("params");
                if (mHasScreenshot) {
                    params.put("screenshot", mScreenshot);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final Bundle b = new Bundle();
            b.putString("result", mJson.toString());
            message.setData(b);
            return message;
        }
    }

    public Result(boolean isSuccess, String reason) {
        this.isSuccess = isSuccess;
        this.reason = reason;
        mHasValue = false;
        mValue = null;
        mHasScreenshot = false;
        mScreenshot = null;
    }

    public Message getMessage() {
        Message message = Message.obtain();
        message.what = 301;

        Bundle b = new Bundle();

        try {
            JSONObject result = new JSONObject();
            // Code 100 means success and 200 means failure, the same codes createWithJSONResult
            // reads back.
            result.put("code", isSuccess ? 100 : 200);
            result.put("reason", reason);

            JSONObject json = new JSONObject();
            json.put("result", result);

            JSONObject params = new JSONObject();
            if (mHasValue) {
                params.put("value", mValue);
            }
            if (mHasScreenshot) {
                params.put("screenshot", mScreenshot);
            }

            // Leaves out params entirely when nothing was set, e.g. SuccessfulResult gives
            // {"result":{"code":100,"reason":"success"}}.
            if (mHasValue || mHasScreenshot) {
                json.put("params", params);
            }

            b.putString("result", json.toString());
        } catch (JSONException e) {
            // Fallback when building the JSON throws: a fixed string that keeps the code but
            // replaces the reason with "success" or "failure" and drops any screenshot.
            if (isSuccess) {
                if (mHasValue) {
                    b.putString("result", "{\"result\":{\"code\":100,\"reason\":\"success\"},\"params\":{\"value\":\"" + mValue.toString() + "\"}}");
                } else {
                    b.putString("result", "{\"result\":{\"code\":100,\"reason\":\"success\"}}");
                }
            } else {
                b.putString("result", "{\"result\":{\"code\":200,\"reason\":\"failure\"}}");
            }
        }

        message.setData(b);
        return message;
    }

    public static Result SuccessfulResult() {
        return new Result(true, "success");
    }

    /**
     * Example: ("checked", true) builds
     * {"result":{"reason":"success","code":100},"params":{"checked":true}} and parses it into a
     * JSONResult; paramName goes in unescaped, so characters that need escaping in JSON make
     * parsing throw JSONException.
     */
    public static Result SuccessfulResultWithBooleanParam(String paramName, boolean paramValue) throws JSONException {
        String template = "%s";
        String jsonTemplate = "{\"result\":" + template + ",\"params\":" + template + "}";
        String result = "{\"reason\":\"success\",\"code\":100}";
        String params = String.format("{\"%s\":%b}", paramName, paramValue);

        String json = String.format(jsonTemplate, result, params);
        return Result.createWithJSONResult(new JSONObject(json));
    }

    public static Result createWithJSONResult(JSONObject json) {
        JSONObject result = json.optJSONObject("result");
        if (result == null)
            throw new IllegalArgumentException("Encoded result must have 'result' key");

        // A missing code defaults to 200, a failure, and a missing reason follows from the code,
        // e.g. {"result":{"code":100}} gives a success with reason "success".
        int code = result.optInt("code", 200);
        String reason = result.optString("reason", null);
        if (reason == null) {
            if (code == 100) {
                reason = "success";
            } else {
                reason = "failure";
            }
        }

        // Only code 100 counts as success, and the whole input object, not only its result part,
        // is what getMessage later sends.
        return new JSONResult(code == 100, reason, json);
    }

    public static class LargeResult extends Result {

        private static final int LARGE_RESULT = 1;
        private static final int NOT_LARGE_RESULT = 0;
        /**
         * One id taken from ExecutionAgentProtocol is shared by every LargeResult, so all large
         * results are written under the same cache id.
         */
        private static final CacheFileHelper.CacheId CACHE_ID = ExecutionAgentProtocol.INSTANCE.getResultCacheFileId();

        public LargeResult(Context context, Result result) {
            // The wrapper itself is always a success, and the wrapped result's real outcome
            // travels inside the cached JSON.
            super(true, "success");
            cache(context, result);
        }

        @Override
        public Message getMessage() {
            Message message = Message.obtain();
            message.what = 301;
            // arg1 of 1 marks a large result whose JSON has to be read from the cache file,
            // because this message carries no data bundle.
            message.arg1 = LARGE_RESULT;
            message.arg2 = CacheFileHelper.CacheId.toInt(CACHE_ID);
            return message;
        }

        private void cache(Context context, Result result) {
            // Uses the wrapped result's own serialization, so subclasses such as JSONResult keep
            // their format and screenshot in the cached text.
            Message message = result.getMessage();
            String commandResult = message.getData().getString("result");

            ContentResolver contentResolver = context.getContentResolver();
            CacheFileHelper.write(contentResolver, commandResult, CACHE_ID);
        }
    }
}
