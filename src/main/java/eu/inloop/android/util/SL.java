package eu.inloop.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Service locator: one lazily created instance per class, built with its (Context) constructor
 * from the context given to {@link #init(Context)}.
 */
public class SL {

    private static final Map<Class<?>, Object> sServices = new HashMap<>();
    private static Context sContext;

    /**
     * Sets the context services are created with and drops any instances made with an earlier
     * one.
     */
    public static synchronized void init(Context context) {
        sContext = context;
        sServices.clear();
    }

    /**
     * The instance of the class, created on first request. A service may ask for other services
     * from its constructor.
     */
    public static synchronized <T> T get(Class<T> clazz) {
        Object service = sServices.get(clazz);
        if (service == null) {
            if (sContext == null) {
                throw new IllegalStateException("SL.init() was not called before SL.get(" + clazz.getName() + ")");
            }
            try {
                service = clazz.getConstructor(Context.class).newInstance(sContext);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot create " + clazz.getName() + " with its (Context) constructor", e);
            }
            sServices.put(clazz, service);
        }
        return clazz.cast(service);
    }
}
