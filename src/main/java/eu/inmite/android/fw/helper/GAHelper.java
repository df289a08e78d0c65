/*
 * Static wrapper for Google Analytics that logs every event and screen view and sends them only
 * while tracking is enabled. The calls must come in order: setContext supplies the context that
 * enable passes to GoogleAnalytics.getInstance, and getTracker builds its tracker from that
 * analytics instance and the tracking-id string resource. Because sEnabled only becomes true
 * through enable, which sets sAnalytics in the same call, the send methods never reach getTracker
 * before the analytics instance exists.
 */
package eu.inmite.android.fw.helper;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.parent.TrackEvent;

import eu.inloop.android.util.LogManager2;

/**
 * Helper class that help with Google Analytics configuration and send event actions to Analytics
 */
public class GAHelper {

    private static boolean sEnabled = false;
    private static Context mContext;
    private static GoogleAnalytics sAnalytics;
    private static Tracker sTracker;

    /**
     * Calling this before setContext hands a null context to GoogleAnalytics.getInstance.
     */
    public static void enable(boolean enable) {
        sEnabled = enable;
        sAnalytics = GoogleAnalytics.getInstance(mContext);
    }

    public static void setContext(@NonNull Context context){
        mContext  = context;
    }

    /**
     * Get (and create if necessary) the tracker.
     *
     * @return tracker
     */
    @NonNull
    public static synchronized Tracker getTracker() {
        // The tracker is created lazily once and reused; synchronized keeps two threads from
        // creating two trackers.
        if (sTracker == null) {
            sTracker = sAnalytics.newTracker(mContext.getString(R.string.ga_trackingId));
        }
        return sTracker;
    }

    public static void sendEvent(@NonNull String category, @NonNull String action, @Nullable String label, @Nullable Long value) {
        // Logging happens whether or not tracking is enabled, so disabled builds still show what
        // would be sent.
        LogManager2.v("Track event Category: "+ category+" Action: "+ action+" Label: "+ label+" Value: "+ value);
        if (sEnabled) {
            final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label);
            // A null value leaves the event without a value field.
            if (value != null) {
                eventBuilder.setValue(value);
            }

            getTracker().send(eventBuilder.build());
        }
    }

    /**
     * Same flow as the four-argument overload, with the fields read from the TrackEvent.
     */
    public static void sendEvent(@NonNull TrackEvent trackEvent) {
        LogManager2.v("Track event Category: "+ trackEvent.getCategory()
                +" Action: "+ trackEvent.getAction()+" Label: "
                + trackEvent.getLabel()+" Value: "+ trackEvent.getValue());
        if (sEnabled) {
            final HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder()
                    .setCategory(trackEvent.getCategory())
                    .setAction(trackEvent.getAction())
                    .setLabel(trackEvent.getLabel());
            if (trackEvent.getValue() != null) {
                eventBuilder.setValue(trackEvent.getValue());
            }
            getTracker().send(eventBuilder.build());
        }
    }

    public static void sendView(@NonNull String appScreen) {
        LogManager2.v("Track appScreen: " + appScreen);
        if (sEnabled) {
            // Sets the screen name field on the shared tracker, so it stays set for later hits
            // until replaced; the screen view hit then carries it.
            getTracker().set("&cd", appScreen);
            getTracker().send(new HitBuilders.ScreenViewBuilder()
                    .build()
            );
        }
    }
}
