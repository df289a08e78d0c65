// Stand-in for simonvt android-numberpicker: only the members this app calls.
package net.simonvt.numberpicker;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform number picker under this library's name; its Formatter and setters are the ones
 * the app uses.
 */
public class NumberPicker extends android.widget.NumberPicker {

    public NumberPicker(Context context) {
        super(context);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
