/*
 * Carries the outcome of a command (success flag, reason, an optional value and an optional
 * screenshot) and turns it into an Android Message whose Bundle holds a JSON string under the key
 * "result". Callers build one from the constructor or a factory, may call setValue or set both
 * screenshot fields directly, and then call getMessage. JSONResult keeps an already parsed JSON
 * reply and sends it back as it is, adding only the screenshot.
 */
package com.fenrato.testing.api;

import android.os.Bundle;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

public class Result
{
    public boolean isSuccess;
    public String reason;
    private boolean mHasValue;
    private Object mValue;
    /**
     * No setter exists for the screenshot, so callers set this flag together with mScreenshot;
     * getMessage reads the flag.
     */
    public boolean mHasScreenshot;
    public String mScreenshot;

    public Result(boolean success, String reason)
    {
        this.isSuccess = success;
        this.reason = reason;
        this.mHasValue = false;
        this.mValue = null;
        this.mHasScreenshot = false;
        this.mScreenshot = null;
    }

    public void setValue(Object value)
    {
        this.mHasValue = true;
        this.mValue = value;
    }

    /**
     * Builds {"result":{"code":100|200,"reason":...}} and adds a top-level "params" object only
     * when a value or a screenshot is present.
     */
    public Message getMessage()
    {
        final Message message = Message.obtain();
        final Bundle data = new Bundle();

        try
        {
            final JSONObject resultValue = new JSONObject();
            // 100 means success, 200 means failure
            resultValue.put("code", this.isSuccess ? 100 : 200);
            resultValue.put("reason", this.reason);
            final JSONObject result = new JSONObject();
            result.put("result", resultValue);
            final JSONObject params = new JSONObject();
            if (this.mHasValue)
            {
                params.put("value", this.mValue);
            }
            if (this.mHasScreenshot)
            {
                params.put("screenshot", this.mScreenshot);
            }
            // An empty params object is left out, so a plain success becomes
            // {"result":{"code":100,"reason":"success"}}.
            if (this.mHasValue || this.mHasScreenshot)
            {
                result.put("params", params);
            }
            data.putString("result", result.toString());
        }
        catch (final JSONException e)
        {
            // The fallback strings carry a fixed reason and never the screenshot; only a
            // successful result keeps its value.
            if (this.isSuccess)
            {
                if (this.mHasValue)
                {
                    data.putString("result", "{\"result\":{\"code\":100,\"reason\":\"success\"},\"params\":{\"value\":\"" + this.mValue.toString() + "\"}}");
                }
                else
                {
                    data.putString("result", "{\"result\":{\"code\":100,\"reason\":\"success\"}}");
                }
            }
            else
            {
                data.putString("result", "{\"result\":{\"code\":200,\"reason\":\"failure\"}}");
            }
        }

        message.setData(data);

        return message;
    }

    public static Result SuccessfulResult()
    {
        return new Result(true, "success");
    }

    /// The factory method constructor.
    ///
    /// - parameter jsonResult The `JSONObject` containing the result of the method call
    ///
    /// - throws If the `jsonResult` does not have a "result" key
    ///
    /// - returns A new `Result` for the server.
    public static Result createWithJSONResult(JSONObject jsonResult) throws IllegalArgumentException
    {
        final JSONObject result = jsonResult.optJSONObject("result");

        if (result == null)
        {
            throw new IllegalArgumentException("Encoded result must have 'result' key");
        }

        // A missing code defaults to 200, so the reply counts as a failure unless it says 100.
        int code = result.optInt("code", 200);
        String reason = result.optString("reason", null);

        // A missing reason is filled in from the code: for example, {"result":{"code":100}} gives
        // reason "success".
        if (reason == null)
        {
            if (code == 100)
            {
                reason = "success";
            }
            else
            {
                reason = "failure";
            }
        }

        // Keeps the whole input object, including "params", so the reply is sent back unchanged.
        return new Result.JSONResult(code == 100, reason, jsonResult);
    }

    /// Convenience constructor for a successful result with a single
    /// parameter of type `boolean`.
    ///
    /// - parameter paramName  The name of the parameter
    /// - parameter paramValue The value of the parameter
    ///
    /// - returns A new instance of `Result`
    public static Result SuccessfulResultWithBooleanParam(String paramName, boolean paramValue) throws JSONException
    {
        // For example, ("enabled", true) gives {"enabled":true}, which is then placed under
        // "params".
        final String paramsJson = String.format("{\"%s\":%b}", paramName, paramValue);
        final String jsonStr = String.format("{\"result\":{\"reason\":\"success\",\"code\":100},\"params\":%s}", paramsJson);
        return createWithJSONResult(new JSONObject(jsonStr));
    }

    public static class JSONResult extends Result
    {
        /**
         * Sent back by getMessage, so setValue has no effect on this subclass's output.
         */
        private final JSONObject mJson;

        JSONResult(boolean success, String reason, JSONObject json)
        {
            super(success, reason);
            this.mJson = json;
        }

        @Override
        public Message getMessage()
        {
            final Message message = Message.obtain();

            try
            {
                // Adds an empty params object to the stored JSON itself, so the change stays for
                // every later call.
                if (!this.mJson.has("params"))
                {
                    this.mJson.put("params", new JSONObject());
                }

                final JSONObject params = this.mJson.optJSONObject("params");

                // A screenshot goes into params; if put fails, the stack trace is printed and the
                // JSON is still sent.
                if (this.mHasScreenshot)
                {
                    params.put("screenshot", this.mScreenshot);
                }
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }

            final Bundle data = new Bundle();
            data.putString("result", this.mJson.toString());
            message.setData(data);

            return message;
        }
    }
}
