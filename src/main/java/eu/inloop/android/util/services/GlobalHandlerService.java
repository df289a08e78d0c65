package eu.inloop.android.util.services;

import android.content.Context;

import eu.inloop.android.util.SL;
import eu.inloop.android.util.interfaces.IService;

/**
 * Older entry to the application message bus: what is sent here reaches the listeners of
 * {@link GlobalMessageService}.
 */
public class GlobalHandlerService implements IService {

    public GlobalHandlerService(Context context) {
    }

    public boolean sendEmptyMessage(int what) {
        return SL.get(GlobalMessageService.class).sendEmptyMessage(what);
    }
}
