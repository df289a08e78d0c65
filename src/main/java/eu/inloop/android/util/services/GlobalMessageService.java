package eu.inloop.android.util.services;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import eu.inloop.android.util.interfaces.IService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Application-wide message bus on the main thread. Messages may be sent from any thread; each one
 * is handed to the listeners registered for its what and then to those registered for all
 * messages. Every listener gets it whatever the others return.
 */
public class GlobalMessageService implements IService {

    private final CopyOnWriteArrayList<Handler.Callback> mGlobalListeners = new CopyOnWriteArrayList<>();
    private final SparseArray<CopyOnWriteArrayList<Handler.Callback>> mListeners = new SparseArray<>();
    private final Handler mHandler;

    public GlobalMessageService(Context context) {
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dispatch(msg);
                return true;
            }
        });
    }

    private void dispatch(Message msg) {
        final List<Handler.Callback> listeners;
        synchronized (mListeners) {
            listeners = mListeners.get(msg.what);
        }
        if (listeners != null) {
            for (Handler.Callback listener : listeners) {
                // one removed by an earlier listener of this message no longer gets it
                if (listeners.contains(listener)) {
                    listener.handleMessage(msg);
                }
            }
        }
        for (Handler.Callback listener : mGlobalListeners) {
            if (mGlobalListeners.contains(listener)) {
                listener.handleMessage(msg);
            }
        }
    }

    /**
     * Registers the listener for all messages.
     */
    public void addListener(Handler.Callback listener) {
        mGlobalListeners.addIfAbsent(listener);
    }

    /**
     * Registers the listener for the messages with the given what.
     */
    public void addListener(int what, Handler.Callback listener) {
        synchronized (mListeners) {
            CopyOnWriteArrayList<Handler.Callback> listeners = mListeners.get(what);
            if (listeners == null) {
                listeners = new CopyOnWriteArrayList<>();
                mListeners.put(what, listeners);
            }
            listeners.addIfAbsent(listener);
        }
    }

    /**
     * Unregisters a listener added by {@link #addListener(Handler.Callback)}.
     */
    public void removeListener(Handler.Callback listener) {
        mGlobalListeners.remove(listener);
    }

    /**
     * Unregisters a listener added by {@link #addListener(int, Handler.Callback)}.
     */
    public void removeListener(int what, Handler.Callback listener) {
        synchronized (mListeners) {
            final List<Handler.Callback> listeners = mListeners.get(what);
            if (listeners != null) {
                listeners.remove(listener);
            }
        }
    }

    /**
     * Drops everything waiting for the given what: the listeners registered for it and the
     * messages with it not yet delivered.
     */
    public void removeListeners(int what) {
        synchronized (mListeners) {
            mListeners.remove(what);
        }
        mHandler.removeMessages(what);
    }

    public Handler getHandler() {
        return mHandler;
    }

    public Message obtainMessage(int what) {
        return mHandler.obtainMessage(what);
    }

    public Message obtainMessage(int what, int arg1, int arg2) {
        return mHandler.obtainMessage(what, arg1, arg2);
    }

    public boolean sendEmptyMessage(int what) {
        return mHandler.sendEmptyMessage(what);
    }

    public boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        return mHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }

    public void removeMessages(int what) {
        mHandler.removeMessages(what);
    }
}
