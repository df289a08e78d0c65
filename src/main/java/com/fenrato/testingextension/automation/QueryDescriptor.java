/*
 * Base for descriptors that act on a single control found by a query. The query comes from a list
 * of QueryLink decoded under the "query" key, and it is encoded back the same way.
 * performOperation polls the query for up to three seconds. It then passes the query to the
 * subclass's two-argument performOperation if the control exists, and otherwise reports a failed
 * Result.
 */
package com.fenrato.testingextension.automation;

import android.util.Log;

import com.fenrato.testing.DependencyProvider;
import com.fenrato.testing.api.query.Query;
import com.fenrato.testing.api.query.QueryLink;
import com.fenrato.testing.serialization.JSONCoder;
import com.fenrato.testingextension.Result;

import java.util.List;

import org.json.JSONException;

public abstract class QueryDescriptor extends Descriptor {
    private static final boolean LOCAL_LOGD = false;
    private static final String TAG = "TestStudioExtension";
    protected static final String kQUERY = "query";
    /**
     * Wait used by performOperation when locating the control before giving up with a timeout
     * failure.
     */
    public static final long sWaitForControlTimeoutMs = 3000L;

    protected Query query;

    private static void logd(String str) {
        if(LOCAL_LOGD) {
            Log.d(TAG, str);
        }
    }

    public QueryDescriptor(DependencyProvider dependencyProvider) {
        super(dependencyProvider);
    }

    protected abstract void performOperation(Query control, Callback callback);

    @Override
    protected void performOperation(Callback callback) {
        Query control = null;
        try {
            control = getTargetForQuery(sWaitForControlTimeoutMs);
        } catch (Exception e) {
            // Any exception while locating the control becomes a failure whose reason is the
            // exception message.
            callback.reportResult(new Result(false, e.getMessage()));
            return;
        }
        // The existence check is repeated because polling also ends on timeout without the control
        // appearing, and a null query ends up here too.
        if (control != null && control.exists()) {
            performOperation(control, callback);
        } else {
            callback.reportResult(new Result(false, "Timeout Occurred: View could not be found."));
        }
    }

    public void setJsonQuery(Query query) {
        this.query = query;
    }

    public Query getTargetForQuery(long waitTimeoutMs) throws JSONException, ClassNotFoundException {

        if (this.query == null) {
            // With no decoded query there is nothing to wait for, and the caller reports the
            // timeout failure.
            return null;
        }

        if (this.query.exists() == false) {
            boolean controlExists = this.query.exists();
            long takenTime = 0L;

            // Polls every 100 ms while takenTime is at most the timeout, so 3000 ms allows 31
            // checks after the first, and takenTime counts only sleeps, so time spent inside
            // exists() lengthens the real wait.
            while ((controlExists == false) && (takenTime <= waitTimeoutMs)) {
                logd("Control does not exist yet");
                try {
                    Thread.sleep(100);
                    takenTime += 100L;
                    controlExists = this.query.exists();
                } catch (InterruptedException e) {
                    // An interrupt skips the increment, so that pass does not count toward the
                    // timeout and polling continues.
                    logd("Interrupted while waiting for control to appear");
                }
            }
        }

        return this.query;
    }

    @Override
    public void initWithJsonCoder(JSONCoder coder) {
        super.initWithJsonCoder(coder);
        List<QueryLink> queryLinks = coder.decodeListForKey(QueryLink.class, kQUERY);
        // A null list means the key was absent, which leaves no query and makes later lookups
        // return null.
        if (queryLinks == null) {
            query = null;
        } else {
            query = new Query(mDependencyProvider, queryLinks);
        }
    }

    @Override
    public void encodeWithJsonCoder(JSONCoder coder) {
        super.encodeWithJsonCoder(coder);
        // Requires a query to be set, since the links are read from it directly.
        coder.encode(kQUERY, query.getQueryLinks());
    }
}
