// Stand-in for android-styled-dialogs 2.x (com.avast): only the members this app calls.
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;

/**
 * Dialog with a title, a message and up to two buttons. A click is reported with the request code
 * to the target fragment if it implements the listener, otherwise to the activity if it does, and
 * then the dialog is dismissed.
 */
public class SimpleDialogFragment extends BaseDialogFragment {

    public static final String TAG = "simple_dialog";

    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_POSITIVE_BUTTON = "positive_button";
    private static final String ARG_NEGATIVE_BUTTON = "negative_button";
    private static final String ARG_REQUEST_CODE = "request_code";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        builder.setTitle(args.getCharSequence(ARG_TITLE));
        builder.setMessage(args.getCharSequence(ARG_MESSAGE));
        CharSequence positiveButtonText = args.getCharSequence(ARG_POSITIVE_BUTTON);
        if (positiveButtonText != null) {
            builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IPositiveButtonDialogListener listener = getDialogListener(IPositiveButtonDialogListener.class);
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode());
                    }
                    dismiss();
                }
            });
        }
        CharSequence negativeButtonText = args.getCharSequence(ARG_NEGATIVE_BUTTON);
        if (negativeButtonText != null) {
            builder.setNegativeButton(negativeButtonText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    INegativeButtonDialogListener listener = getDialogListener(INegativeButtonDialogListener.class);
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode());
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    private int getRequestCode() {
        return getArguments().getInt(ARG_REQUEST_CODE);
    }

    private <T> T getDialogListener(Class<T> listenerClass) {
        Fragment target = getTargetFragment();
        if (listenerClass.isInstance(target)) {
            return listenerClass.cast(target);
        }
        if (listenerClass.isInstance(getActivity())) {
            return listenerClass.cast(getActivity());
        }
        return null;
    }

    public static class SimpleDialogBuilder {

        private final Context mContext;
        private final FragmentManager mFragmentManager;
        private final Bundle mArgs = new Bundle();
        private Fragment mTargetFragment;
        private int mRequestCode;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            mContext = context;
            mFragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(int titleId) {
            return setTitle(mContext.getText(titleId));
        }

        public SimpleDialogBuilder setTitle(CharSequence title) {
            mArgs.putCharSequence(ARG_TITLE, title);
            return this;
        }

        public SimpleDialogBuilder setMessage(int messageId) {
            return setMessage(mContext.getText(messageId));
        }

        public SimpleDialogBuilder setMessage(CharSequence message) {
            mArgs.putCharSequence(ARG_MESSAGE, message);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textId) {
            return setPositiveButtonText(mContext.getText(textId));
        }

        public SimpleDialogBuilder setPositiveButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_POSITIVE_BUTTON, text);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textId) {
            return setNegativeButtonText(mContext.getText(textId));
        }

        public SimpleDialogBuilder setNegativeButtonText(CharSequence text) {
            mArgs.putCharSequence(ARG_NEGATIVE_BUTTON, text);
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public SimpleDialogBuilder setTargetFragment(Fragment fragment, int requestCode) {
            mTargetFragment = fragment;
            mRequestCode = requestCode;
            return this;
        }

        public DialogFragment show() {
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            mArgs.putInt(ARG_REQUEST_CODE, mRequestCode);
            fragment.setArguments(mArgs);
            if (mTargetFragment != null) {
                fragment.setTargetFragment(mTargetFragment, mRequestCode);
            }
            fragment.show(mFragmentManager, TAG);
            return fragment;
        }
    }
}
