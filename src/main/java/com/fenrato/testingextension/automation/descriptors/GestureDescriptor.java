/*
 * Handles the "android.touches" command by replaying a recorded multi-touch gesture on the current
 * activity. initWithJsonCoder Base64-decodes the "touches" string into the recording screen size
 * and a list of steps, each with a delay, an action and pointer coordinates. performOperation
 * pauses the Recorder, scales every coordinate from the recording screen to the current one and
 * builds one event per step sharing a single down time. It sends them all to the decor view,
 * reports the outcome and resumes the Recorder. encodeWithJsonCoder writes the same structure back
 * in the same Base64 form.
 */
package com.fenrato.testingextension.automation.descriptors;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.ActivityWatcher;
import com.fenrato.testing.api.automation.MotionEventAutomation;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.HandlesCommand;
import com.fenrato.testingextension.Result;
import com.fenrato.testingextension.automation.Descriptor;
import com.fenrato.testingextension.automation.QueryDescriptor;
import com.fenrato.testingrecorder.Recorder;
import com.fenrato.testingrecorder.gestures.GestureTouch;
import com.fenrato.testingrecorder.gestures.PointerTouch;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@HandlesCommand(value="android.touches", requiredParams={ "query" })
public class GestureDescriptor extends QueryDescriptor {

    // Keys inside the decoded JSON; only kTOUCHES is a key of the command itself.
    private static final String kRECORDING_DISPLAY_WIDTH = "recordingDisplayWidth";
    private static final String kRECORDING_DISPLAY_HEIGHT = "recordingDisplayHeight";

    private static final String kTOUCHES = "touches";

    private static final String kGESTURE = "gesture";
    private static final String kPOINTERS = "pointers";
    private static final String kDELAY = "delay";
    private static final String kACTION = "action";

    private int recordingDisplayWidth;
    private int recordingDisplayHeight;

    // Null when decoding failed, which makes performOperation report a failure.
    private ArrayList<GestureTouch> touches;

    public GestureDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    @Override
    protected void performOperation(Query wrapper, Descriptor.Callback callback) {
        Recorder recorder = mDependencyProvider.getSingleton(Recorder.class);
        // Paused before dispatch and resumed at the end on both the success and the caught-failure
        // path.
        recorder.pause();

        try {
            MotionEventAutomation motionAutomation = mDependencyProvider.getSingleton(MotionEventAutomation.class);
            ActivityWatcher activityWatcher  = mDependencyProvider.getSingleton(ActivityWatcher.class);
            Activity currentActivity = activityWatcher.getCurrentActivity();
            // Events go to the current activity's decor view; the query argument is not used to
            // pick a target.
            View view = activityWatcher.getCurrentActivity().getWindow().getDecorView();

            //calculate ratio for scaling based on the recording device screen resolution
            DisplayMetrics metrics = new DisplayMetrics();
            currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Example: current width 1080 and recorded width 720 give xRatio 1.5, so a recorded x
            // of 100 plays at 150. A zero recorded size gives an infinite ratio through float
            // division.
            float xRatio = (float)metrics.widthPixels / getRecordingDisplayWidth();
            float yRatio = (float)metrics.heightPixels / getRecordingDisplayHeight();

            //MotionEventAutomation dispatches events in one go
            long downTime = SystemClock.uptimeMillis();
            ArrayList<MotionEventAutomation.EventData> data = new ArrayList<MotionEventAutomation.EventData>();
            if (this.getTouches() == null) {
                // Reached after a failed decode; the catch below turns it into a failed Result.
                throw new IllegalStateException("touches could not be read");
            }
            for (GestureTouch gstrTouch : this.getTouches()) {
                int pntCount =gstrTouch.pointerTouches.size();
                int[] pointerIds = new int[pntCount];
                MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pntCount];
                for (int ii = 0; ii < pntCount; ii++ ) {
                    PointerTouch pntrTouch = gstrTouch.pointerTouches.get(ii);
                    // Recorded pointer ids are kept as they are, so multi-touch steps stay matched
                    // to the same fingers.
                    pointerIds[ii] = pntrTouch.pointerId;
                    MotionEvent.PointerCoords crd = new MotionEvent.PointerCoords();

                    //need to scale the coordinates as the played device resolution may be different than the reported one
                    crd.x = pntrTouch.x * xRatio;
                    crd.y = pntrTouch.y * yRatio;
                    // Pressure is not recorded, so every pointer uses 1.
                    crd.pressure = 1; //just some default press for all
                    coords[ii] = crd;
                }
                // The recorded action code and delay are passed through unchanged; only
                // coordinates are scaled.
                data.add(new MotionEventAutomation.EventData(downTime, gstrTouch.action, pntCount, pointerIds, coords, (int) gstrTouch.delay));
            }
            MotionEventAutomation.EventData[] dataArray = data.<MotionEventAutomation.EventData>toArray(new MotionEventAutomation.EventData[data.size()]);

            // The whole gesture is handed over as one array rather than event by event.
            motionAutomation.dispatchEvents(view, dataArray);

            Result sucess = new Result(true, "success");
            callback.reportResult(sucess);
        }
        catch (Exception ex) {
                // Any exception, including a missing activity, becomes a failed Result with its
                // message.
                callback.reportResult(new Result(false, ex.getMessage()));
        }

        recorder.resume();
    }

    public ArrayList<GestureTouch> getTouches() {
        return touches;
    }

    public void setTouches(ArrayList<GestureTouch> touches) {
        this.touches = touches;
    }

    public int getRecordingDisplayHeight() {
        return recordingDisplayHeight;
    }

    public void setRecordingDisplayHeight(int recordingDisplayHeight) {
        this.recordingDisplayHeight = recordingDisplayHeight;
    }

    public int getRecordingDisplayWidth() {
        return recordingDisplayWidth;
    }

    public void setRecordingDisplayWidth(int recordingDisplayWidth) {
        this.recordingDisplayWidth = recordingDisplayWidth;
    }

    @Override
    public void initWithJsonCoder(JSONCoder jsonCoder) {
        super.initWithJsonCoder(jsonCoder);
        // Decodes with the URL-safe alphabet and the platform default charset, the same ones
        // encodeWithJsonCoder uses.
        String touchesStr = new String(Base64.decode(jsonCoder.decodeStringForKey(kTOUCHES), Base64.URL_SAFE));
        try {
            JSONObject touchesJSON = new JSONObject(touchesStr);
            // A missing key throws JSONException, which leaves touches null below.
            this.recordingDisplayHeight = touchesJSON.getInt(kRECORDING_DISPLAY_HEIGHT);
            this.recordingDisplayWidth = touchesJSON.getInt(kRECORDING_DISPLAY_WIDTH);
            this.touches = new ArrayList<GestureTouch>();
            JSONArray gestureArray = touchesJSON.getJSONArray(kGESTURE);

            // Each gesture entry is one step: a delay, an action code and a "pointers" array of
            // {x, y, id} objects.
            for (int ii = 0; ii < gestureArray.length(); ii++) {
                JSONObject gstTouchJSON = (JSONObject) gestureArray.get(ii);
                ArrayList<PointerTouch> pntrTouches = new ArrayList<PointerTouch>();
                JSONArray pntrTouchesArr = gstTouchJSON.getJSONArray(kPOINTERS);
                for (int jj = 0; jj < pntrTouchesArr.length() ; jj++) {
                    JSONObject pntrTouchJSON = (JSONObject)pntrTouchesArr.get(jj);
                    // Coordinates are read as doubles and narrowed to float; ids must be integers.
                    float x = (float)pntrTouchJSON.getDouble("x");
                    float y = (float)pntrTouchJSON.getDouble("y");
                    int pointerId = pntrTouchJSON.getInt("id");
                    PointerTouch pntTouch = new PointerTouch(x, y, pointerId);
                    pntrTouches.add(pntTouch);
                }
                int delay = gstTouchJSON.getInt(kDELAY);
                int action = gstTouchJSON.getInt(kACTION);
                GestureTouch gstTouch = new GestureTouch(delay, pntrTouches, action);
                touches.add(gstTouch);
            }
        } catch (JSONException e) {
            // Any JSON error discards the whole gesture by nulling touches rather than keeping a
            // partial list.
            e.printStackTrace();
            this.touches = null;
        }
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder jsonCoder) {
        super.encodeWithJsonCoder(jsonCoder);
        try {
            // Builds the same structure initWithJsonCoder reads: "gesture",
            // "recordingDisplayHeight" and "recordingDisplayWidth" in one object.
            JSONObject touchesJSON = new JSONObject();
            JSONArray gestureArray = new JSONArray();
            for (GestureTouch gstrTouch : touches) {
                JSONObject gstrJSON = new JSONObject();
                gstrJSON.put(kDELAY, gstrTouch.delay);
                gstrJSON.put(kACTION, gstrTouch.action);
                JSONArray pointerArray = new JSONArray();
                for ( PointerTouch pntr : gstrTouch.pointerTouches) {
                    JSONObject pointerJSON = new JSONObject();
                    pointerJSON.put("x", pntr.x);
                    pointerJSON.put("y", pntr.y);
                    pointerJSON.put("id", pntr.pointerId);
                    pointerArray.put(pointerJSON);
                }
                gstrJSON.put(kPOINTERS, pointerArray);
                gestureArray.put(gstrJSON);
            }
            touchesJSON.put(kGESTURE, gestureArray);
            touchesJSON.put(kRECORDING_DISPLAY_HEIGHT, recordingDisplayHeight);
            touchesJSON.put(kRECORDING_DISPLAY_WIDTH, recordingDisplayWidth);
            // Stored as URL-safe Base64 of the JSON text in the default charset, matching the
            // decode path.
            jsonCoder.encode(kTOUCHES, Base64.encodeToString(touchesJSON.toString().getBytes(), Base64.URL_SAFE));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
