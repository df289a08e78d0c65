/*
 * Shows a dialog that asks for a new position for one channel and reports the move to the fragment
 * that opened it. show replaces any dialog under the same request-code tag and passes the
 * arguments built by getBundle. onCreate reads those arguments back. build then inflates the
 * layout, binds the views, fills them in initStrings and wires the buttons. The OK button checks
 * the typed number against 1..max before moveChannel calls the target's callback, while
 * InputFilterMinMax drops keystrokes that would push the number out of range.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.settings.FavouriteChangePositionEvent;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;

import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.UIUtils;

public class ChangeChannelPositionDialog extends ProjectBaseDialogFragment {

    /**
     * The request code is appended to form the fragment tag, e.g. requestCode 3 gives
     * "changePositionOfChannelDialog-3", so show can find an earlier dialog for the same request.
     */
    public static final String TAG = "changePositionOfChannelDialog-";
    public static final String ARGUMENT_CHANNEL_NAME = "ARGUMENT_CHANNEL_NAME";
    public static final String ARGUMENT_CURRENT_POSITION = "ARGUMENT_CURRENT_POSITION";
    public static final String ARGUMENT_MAX_POSITION = "ARGUMENT_MAX_POSITION";

    @Bind(R.id.channel_name) TextView vChannelName;
    @Bind(R.id.current_position) TextView vCurrentPositionTitle;
    @Bind(R.id.et_current_position) TextView vCurrentPositionValue;
    @Bind(R.id.new_position) TextView vNewPositionTile;
    @Bind(R.id.et_new_position) EditText vNewPositionValue;

    private String mChannelName;
    private int mCurrentPosition;
    private int mMaxPosition;

    public static void show(@NonNull FragmentManager fragmentManager, @NonNull Fragment targetFragment, int requestCode, @NonNull Bundle bundle) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // A dialog already shown under this tag is dismissed first, so repeated calls do not stack
        // dialogs.
        DialogFragment fragment = (DialogFragment) fragmentManager.findFragmentByTag(TAG + requestCode);
        if (fragment != null) {
            fragment.dismiss();
        }
        DialogFragment newFragment = new ChangeChannelPositionDialog();
        newFragment.setArguments(bundle);
        // The request code travels with the target fragment, and moveChannel sends the result to
        // this target.
        newFragment.setTargetFragment(targetFragment, requestCode);
        newFragment.show(ft, TAG + requestCode);
    }

    @NonNull
    public static Bundle getBundle(@NonNull String channelName, int currentPosition, int maxPosition) {
        Bundle bundle = new Bundle();
        bundle.putString(ARGUMENT_CHANNEL_NAME, channelName);
        bundle.putInt(ARGUMENT_CURRENT_POSITION, currentPosition);
        bundle.putInt(ARGUMENT_MAX_POSITION, maxPosition);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the dialog has to be created through show with
        // a bundle from getBundle.
        mChannelName = getArguments().getString(ARGUMENT_CHANNEL_NAME);
        mCurrentPosition = getArguments().getInt(ARGUMENT_CURRENT_POSITION);
        mMaxPosition = getArguments().getInt(ARGUMENT_MAX_POSITION);

        if (savedInstanceState != null) { // if recreated, dismiss it
            dismiss();
        }
    }

    @NonNull
    @Override
    protected Builder build(@NonNull Builder builder) {
        Context context = UIUtils.getDialogThemeContext(getContext());
        builder.setTitle(getUpdatableString(R.string.change_channel_position_dialog_title));

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_change_channel_position, null, false);
        // Binding must come before initStrings, which writes into the bound fields.
        ButterKnife.bind(this, view);
        initStrings();
        builder.setView(view);

        // Empty or out-of-range input returns without dismissing, so the dialog stays open. The
        // field holds only digits, which is why parseInt is called directly, but a deletion can
        // leave a value the filter would not accept, so the range is checked again here.
        builder.setPositiveButton(getUpdatableString(R.string.ok), v -> {
            String newPosition = vNewPositionValue.getText().toString();
            if (TextUtils.isEmpty(newPosition)) {
                return;
            }
            int toPosition = Integer.parseInt(newPosition);
            if (toPosition < 1 || toPosition > mMaxPosition) {
                return;
            }
            // Reached only for values in 1..mMaxPosition. The analytics event is sent only after
            // the move has been passed on, and then the dialog closes.
            moveChannel(mCurrentPosition, toPosition);
            GAHelper.sendEvent(new FavouriteChangePositionEvent("dialog"));
            dismiss();
        });

        builder.setNegativeButton(getUpdatableString(R.string.cancel), v -> dismiss());

        return builder;
    }

    /**
     * Relies on fields set in onCreate: mMaxPosition sets the filter's upper bound, and the
     * current position is shown as plain text, e.g. 5 shows "5".
     */
    private void initStrings() {
        vChannelName.setText(mChannelName);
        vCurrentPositionTitle.setText(getUpdatableString(R.string.change_channel_position_dialog_current));
        vCurrentPositionValue.setText(String.valueOf(mCurrentPosition));
        vNewPositionTile.setText(getUpdatableString(R.string.change_channel_position_dialog_new));
        // Set min/max values for et_new_position
        vNewPositionValue.setFilters(new InputFilter[] { new InputFilterMinMax(1, mMaxPosition) });
    }

    /**
     * Does nothing when there is no target or the target does not implement the callback; the OK
     * handler still dismisses the dialog afterwards.
     */
    private void moveChannel(int fromPosition, int toPosition) {
        if (getTargetFragment() != null && getTargetFragment() instanceof ChangeChannelPositionDialogCallback) {
            ((ChangeChannelPositionDialogCallback)getTargetFragment()).onMoveChannel(fromPosition, toPosition);
        }
    }

    public interface ChangeChannelPositionDialogCallback {
        /**
         * Receives the position the dialog was opened with and a new position already checked to
         * lie in 1..max.
         */
        void onMoveChannel(int mCurrentPosition, int newPosition);
    }

    /**
     * Rejects edits that would leave the entered number outside the given range.
     */
    class InputFilterMinMax implements InputFilter {
        private int mMin;
        private int mMax;

        public InputFilterMinMax(int min, int max) {
            this.mMin = min;
            this.mMax = max;
        }

        @Override
        public CharSequence filter(@NonNull CharSequence source, int start, int end, @NonNull Spanned dest, int dstart, int dend) {
            // Builds the text the field would hold after the edit: the replaced range dstart..dend
            // is cut from dest and the whole source is inserted at dstart. Example: dest "1",
            // cursor at 1, source "6", max 15 gives "16", which is out of range, so "" is returned
            // and the keystroke is dropped. With max 20 the filter returns null and the edit
            // stands.
            try {
                // Convert newValue in int
                String newVal = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
                int input = Integer.parseInt(newVal.substring(0, dstart) + source.toString() + newVal.substring(dstart, newVal.length()));
                if (isInRange(mMin, mMax, input)) return null;
            } catch (NumberFormatException nfe) { }
            // Returning "" replaces the edit with nothing; non-numeric results end here too. For a
            // deletion the source is already empty, so deletions always go through, including one
            // that empties the field.
            return "";
        }

        /**
         * Accepts the bounds in either order and includes both ends. With first 1 and second 1 the
         * else branch runs and only 1 passes; with second 0 the accepted range becomes 0..1.
         */
        private boolean isInRange(int first, int second, int value) {
            boolean inRange = true;
            if (second > first) {
                if (value < first || value > second) inRange = false;
            } else { // max value could be less than min value
                if (value < second || value > first) inRange = false;
            }
            return inRange;
        }
    }
}
