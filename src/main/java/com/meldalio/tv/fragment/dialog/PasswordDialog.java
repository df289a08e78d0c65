/*
 * Presents a PIN-style password prompt whose input is capped at a configured length and hands the
 * actual check to a PasswordDialogCallback. For each check the callback is looked up in order: the
 * target fragment, then the hosting activity, then one set through setCallBack. Cancelling instead
 * notifies every one of these that is present. Instances are kept in the FragmentManager under a
 * tag built from the request code, so repeated show calls reuse a dialog that is already attached.
 * With auto-validation on, reaching the full length schedules a delayed check on a Handler, which
 * dismisses the dialog once the callback accepts the password.
 */
package com.meldalio.tv.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.AppSettingsService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.utils.UIUtils;

public class PasswordDialog extends ProjectBaseDialogFragment {

	/**
	 * Argument keys read in build and the text watcher; the show overloads write only the length,
	 * so the others must arrive through the Bundle overload.
	 */
	public static final String ARGUMENT_DIALOG_PASSWORD_LENGTH = "passwordLength";
	public static final String ARGUMENT_DIALOG_TITLE = "title";
	public static final String ARGUMENT_DIALOG_MESSAGE = "message";
    public static final String ARGUMENT_AUTO_VALIDATION = "autoValidation";

	/**
	 * Delay in milliseconds between the field reaching full length and the automatic check, passed
	 * to sendEmptyMessageDelayed.
	 */
	private static final int DELAY_DYNAMIC_VERIFICATION = 500;

	/**
	 * Expected and maximum input length, read from the arguments in build; it drives the hint
	 * wording, the LengthFilter and the auto-validation threshold.
	 */
	private int mPasswordLength = 0;
	private EditText password;
	private ImageView passwordImage;
	private PasswordDialogCallback mCallback;

	/**
	 * Created in build and fed by the text watcher; onDismiss drops its pending messages.
	 */
	private DynamicVerificationHandler mDynamicVerificationHandler;

    /**
     * Last-resort callback, asked to authorize only when neither the target fragment nor the
     * activity implements PasswordDialogCallback; as a plain field it is not kept in the
     * arguments.
     */
    public void setCallBack(PasswordDialogCallback callback) {
        this.mCallback = callback;
    }

	/**
	 * Uses request code 0 and no target fragment, which is the code that
	 * isDialogOpen(FragmentManager) checks.
	 */
	public static PasswordDialog show(FragmentManager fragmentManager, int passwordLength) {
		return show(fragmentManager, null, passwordLength);
	}

	public static PasswordDialog show(FragmentManager fragmentManager, Fragment targetFragment, int passwordLength) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARGUMENT_DIALOG_PASSWORD_LENGTH, passwordLength);
		return show(fragmentManager, targetFragment, 0, bundle);
	}
	
	public static PasswordDialog show(FragmentManager fragmentManager, Fragment targetFrafment, int requestCode, int passwordLength) {
		Bundle bundle = new Bundle();
		bundle.putInt(ARGUMENT_DIALOG_PASSWORD_LENGTH, passwordLength);
		return show(fragmentManager, targetFrafment, requestCode, bundle);
	}

	/**
	 * If a dialog already exists under the tag, the existing instance is returned with its
	 * original arguments and the passed bundle is ignored; only the target fragment is updated.
	 * For example, calling show(fm, 4) twice with code 0 returns the same instance, and it is
	 * shown again only when it is not already added.
	 */
	public static PasswordDialog show(FragmentManager fragmentManager, Fragment targetFrafment, int requestCode, Bundle bundle) {
		LogManager2.v("PasswordDialog.show()");
		FragmentTransaction ft = fragmentManager.beginTransaction();
		PasswordDialog fragment = (PasswordDialog) fragmentManager.findFragmentByTag("passwordDialog-" + requestCode);
		if (fragment == null) {
			fragment = new PasswordDialog();
			// A null bundle becomes an empty one, which leaves the length at getInt's default of
			// 0.
			fragment.setArguments(bundle == null ? new Bundle() : bundle);
		}

		fragment.setTargetFragment(targetFrafment, requestCode);
		if (!fragment.isAdded()) {
			fragment.show(ft, "passwordDialog-" + requestCode);
		}
		return fragment;
	}

	public static boolean isDialogOpen(FragmentManager fragmentManager) {
		PasswordDialog f = PasswordDialog.getOpenedDialog(fragmentManager, 0);
        return f != null && f.isAdded();
	}

	public static boolean isDialogOpen(FragmentManager fragmentManager, int requestedCode) {
		PasswordDialog f = PasswordDialog.getOpenedDialog(fragmentManager, requestedCode);
		return f != null && f.isAdded();
	}

	public static PasswordDialog getOpenedDialog(FragmentManager fragmentManager, int requestedCode) {
		return (PasswordDialog) fragmentManager.findFragmentByTag("passwordDialog-" + requestedCode);
	}
	
	@Override
	public void onAttach(Activity activity) {
        super.onAttach(activity);
		// Marks the first resume after attaching, so onResume leaves the field alone that time.
		mCreated = true;
	}

	private boolean mCreated;

	@Override
	public void onResume() {
		super.onResume();
		// On each later resume, for example when coming back after the app was paused, any typed
		// digits are cleared; the first resume after onAttach only resets the flag.
		if (!mCreated && password != null) {
			password.setText("");
		}
		mCreated = false;
	}

	/**
	 * Unlike verifyPassword, which asks only the first matching callback, this tells each of the
	 * target fragment, the activity and the set callback that is present, so more than one
	 * listener may receive onPasswordCancel.
	 */
	private void handleCancel() {
		if (getTargetFragment() != null && getTargetFragment() instanceof PasswordDialogCallback) {
			((PasswordDialogCallback) getTargetFragment()).onPasswordCancel (getTargetRequestCode());
		}
		if (getActivity() != null && getActivity() instanceof PasswordDialogCallback) {
			((PasswordDialogCallback) getActivity()).onPasswordCancel (getTargetRequestCode());
		}
		if (mCallback != null) {
			mCallback.onPasswordCancel (getTargetRequestCode());
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Removes any queued automatic check so it cannot run after the dialog is gone.
		if (mDynamicVerificationHandler != null) {
			mDynamicVerificationHandler.removeMessages(1);
		}
	}
	
	@Override
	protected Builder build(Builder builder) {
		AppSettingsService appSettingsService = SL.get(AppSettingsService.class);
		mDynamicVerificationHandler = new DynamicVerificationHandler(appSettingsService);

		Context context = UIUtils.getDialogThemeContext(getContext());
		mPasswordLength = getArguments().getInt(ARGUMENT_DIALOG_PASSWORD_LENGTH);
		String dialogTitle = getArguments().getString(ARGUMENT_DIALOG_TITLE);
		if (dialogTitle == null) {
			dialogTitle = getUpdatableString(R.string.pref_password_enter);
		}
		builder.setTitle(dialogTitle);
		
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_password, null, false);
		TextView message = (TextView) view.findViewById(R.id.message);
		if (getArguments().getString(ARGUMENT_DIALOG_MESSAGE) != null) {
			message.setText(getArguments().getString(ARGUMENT_DIALOG_MESSAGE));
		} else {
			message.setVisibility(View.GONE);
		}
		password = (EditText) view.findViewById(R.id.password1);
        String hintText;
        // Picks a plural form from the length: 1 uses the one string, 2 to 4 the few string, and 0
        // or 5 and up the other string. With length 4, the few string is formatted with 4.
        if (mPasswordLength == 1) {
            hintText = getUpdatableString(R.string.pref_password_hint_one);
        } else if (mPasswordLength > 1 && mPasswordLength < 5) {
            hintText = getUpdatableString(R.string.pref_password_hint_few);
        } else {
            hintText = getUpdatableString(R.string.pref_password_hint_other);
        }
        String hint = String.format(hintText, mPasswordLength);
		password.setHint(hint);
		passwordImage = (ImageView) view.findViewById(R.id.passwordImage1);

		TextWatcher tw = createTextWatcher();

		password.addTextChangedListener(tw);
		// The error icon starts hidden and appears only after a rejected OK press.
		passwordImage.setVisibility(View.GONE);
		// The filter drops input beyond the length, so with 4 a fifth digit is ignored and the
		// field never passes the length the watcher checks for.
		InputFilter[] filters = new InputFilter[]{
                new InputFilter.LengthFilter(mPasswordLength)
		};
		password.setFilters(filters);

		builder.setView(view);
		builder.setPositiveButton(getUpdatableString(R.string.ok), new View.OnClickListener() {
			public void onClick(View v) {
				String passwordText = password.getText().toString();
				// A manual OK checks whatever was typed, even if it is shorter than the length; a
				// rejection shows the error icon and keeps the dialog open.
				if (verifyPassword(passwordText)) {
					successFinish();
				} else {
					passwordImage.setVisibility(View.VISIBLE);
					passwordImage.setImageResource(R.drawable.ic_error);
				}
			}

		});

		builder.setNegativeButton(getUpdatableString(R.string.cancel), new View.OnClickListener() {
			public void onClick(View v) {
				// Dismissing through dismiss() does not go through onCancel, so cancel listeners
				// are told here directly.
				handleCancel();
				dismiss();
			}

		});

		setCancelable(true);

		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); // shows the keyboard

		return builder;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		// Back presses and outside touches, allowed by setCancelable(true), report the cancel
		// through the same handleCancel path as the negative button.
		handleCancel();
	}

    @Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// consume the search key and a long press of the menu key

		dialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes these keys; any other key returns false and keeps its
				// default handling, such as back cancelling the dialog.
				return keyCode == KeyEvent.KEYCODE_SEARCH || (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress());
			}
		});
		return dialog;
	}

	@SuppressWarnings("unused")
	private boolean preValidatePassword() {
		boolean valid = false;
		String passwordText = password.getText().toString();
		final int passwordLength = passwordText.length();
		boolean password1Fail = passwordLength < mPasswordLength;

		if (password1Fail) {
			passwordImage.setImageResource(R.drawable.ic_error);
			passwordImage.setVisibility(View.VISIBLE);
		} else {
			valid = true;
		}
		return valid;
	}
	
	/**
	 * Only the first listener found is asked. If none of the three is present it throws
	 * IllegalStateException, which both the OK button and the automatic check can reach.
	 */
	private boolean verifyPassword(String passwordText) {
		boolean authorized = false;
		if (getTargetFragment() != null && getTargetFragment() instanceof PasswordDialogCallback) {
			LogManager2.v("PasswordDialog.verifyPassword() - use target fragment callback");
			authorized = ((PasswordDialogCallback) getTargetFragment()).onPasswordAuthorize(passwordText, getTargetRequestCode());
		} else if (getActivity() != null && getActivity() instanceof PasswordDialogCallback) {
			LogManager2.v("PasswordDialog.verifyPassword() - use parent activity callback");
			authorized = ((PasswordDialogCallback) getActivity()).onPasswordAuthorize(passwordText, getTargetRequestCode());
		} else if (mCallback != null) {
			LogManager2.v("PasswordDialog.verifyPassword() - use simple callback");
			authorized = mCallback.onPasswordAuthorize(passwordText, getTargetRequestCode());
		} else {
			throw new IllegalStateException("No callback method defined, no validation can be done!");
		}
		return authorized;
	}

	private void successFinish() {
		// Skips dismissal once the fragment is no longer attached, and logs a failure from dismiss
		// instead of rethrowing it.
		if (isAdded()) {
			try {
				dismiss();
			} catch (Exception e) {
				LogManager2.e("Error dismissing password dialog", e);
			}
		}
	}

	private TextWatcher createTextWatcher() {
		TextWatcher textWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				// Any edit hides an error icon left from before.
				passwordImage.setVisibility(View.GONE);
				// Each edit at full length queues another check, so deleting and retyping the last
				// digit can queue several. The auto-validation flag defaults to true when it is
				// absent.
				if (s.length() >= mPasswordLength && getArguments().getBoolean(ARGUMENT_AUTO_VALIDATION, true)) {
					mDynamicVerificationHandler.sendEmptyMessageDelayed(1, DELAY_DYNAMIC_VERIFICATION);
				}
			}
		};

		return textWatcher;
	}

	/**
	 * Built in build on the thread that builds the dialog; its no-argument Handler constructor
	 * ties it to that thread's Looper, so the checks run there.
	 */
	private class DynamicVerificationHandler extends Handler {
		/**
		 * Set after the first accepted automatic check, so later queued messages neither call the
		 * callback again nor dismiss a second time; the OK button does not set it.
		 */
		boolean finished = false;

		public DynamicVerificationHandler(AppSettingsService appSettingsService) {
		}

		@Override
		public void handleMessage(Message msg) {
			if (!finished) {
				verifyPasswordAndFinishIfPossible();
			}
		}

		private void verifyPasswordAndFinishIfPossible() {
			String passwordText = password.getText().toString();
			// A rejected automatic check shows nothing; the user keeps editing or presses OK.
			if (verifyPassword(passwordText)) {
				finished = true;
				successFinish();
			}
		}

	}

	/**
	 * onPasswordAuthorize returns whether the password is accepted. Both methods receive the
	 * dialog's target request code, which is 0 when none was given.
	 */
	public interface PasswordDialogCallback {
		boolean onPasswordAuthorize(String password, int requestCode);
		void onPasswordCancel (int requestCode);
	}

}
