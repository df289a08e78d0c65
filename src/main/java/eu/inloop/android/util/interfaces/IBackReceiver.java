package eu.inloop.android.util.interfaces;

/**
 * Implemented by screens that want the back press before their activity.
 */
public interface IBackReceiver {
    /**
     * @param isHomeButton true when the action bar home button was pressed, false for the back key
     * @return true if the press was consumed
     */
    boolean onBackPressed(boolean isHomeButton);
}
