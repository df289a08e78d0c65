package eu.inloop.android.util.helper;

import android.os.AsyncTask;

/**
 * AsyncTask without progress values that runs on the shared thread pool.
 *
 * @param <P> parameter type
 * @param <R> result type
 */
public abstract class BaseAsyncTask<P, R> extends AsyncTask<P, Void, R> {

    @Override
    public abstract R doInBackground(P... params);

    /**
     * Starts the task with the given parameters.
     */
    @SafeVarargs
    public final BaseAsyncTask<P, R> start(P... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        return this;
    }
}
