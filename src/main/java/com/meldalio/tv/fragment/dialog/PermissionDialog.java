/*
 * Shows a non-cancellable prompt about the phone-state permission and passes the result to the
 * hosting activity. On OK it checks READ_PHONE_STATE: if it is still denied, the activity is asked
 * to request it; otherwise the activity is told it is granted. Either way the dialog is dismissed
 * first. onResume repeats the granted check, so coming back with the permission already given
 * closes the dialog without a tap. The activity must implement IPermissionDialogListener, or an
 * IllegalStateException is thrown.
 */
package com.meldalio.tv.fragment.dialog;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.util.PermissionUtil;

import eu.inloop.android.util.LogManager2;

public class PermissionDialog extends ProjectBaseDialogFragment {

	@Bind(R.id.permission_dialog_message)
	TextView permissionMessage;

	public static PermissionDialog newInstance() {
		return new PermissionDialog();
	}

	@Override
	protected Builder build(Builder builder) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_permission, null, false);
		// Binding must come before initStrings, which writes to the bound permissionMessage field.
		ButterKnife.bind(this, view);

		initStrings(view);
		builder.setView(view);
		builder.setPositiveButton(getUpdatableString(R.string.ok), new View.OnClickListener() {
			public void onClick(View v) {
				if(PermissionUtil.isPermissionDenied(getActivity(), Manifest.permission.READ_PHONE_STATE)){
					callOnRequestPermission();
				}else{
					callOnPermissionGranted();
				}
			};
		});

		return builder;
	}

	private void initStrings(@NonNull View view) {
		// The message string is formatted with the app name as its argument.
		String text = getUpdatableString(R.string.permission_dialog_message, getString(R.string.app_name));
		permissionMessage.setText(text);
	}

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogManager2.i("PermissionDialog onCreateDialog");
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// Back presses and outside touches are both disabled, leaving the OK button or the granted
		// check in onResume as the only ways out.
		dialog.setCancelable(false);
		setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	private void callOnPermissionGranted() {
		// The type check comes first, so a host without the interface throws before the dialog is
		// dismissed.
		if (!(getActivity() instanceof IPermissionDialogListener)) {
			throw new IllegalStateException("The calling activity must implement IPermissionDialogListener");
		}
		dismiss();
		IPermissionDialogListener listener = (IPermissionDialogListener) getActivity();
		listener.onPermissionGranted();
	}

	private void callOnRequestPermission(){
		if (!(getActivity() instanceof IPermissionDialogListener)) {
			throw new IllegalStateException("The calling activity must implement IPermissionDialogListener");
		}
		dismiss();
		IPermissionDialogListener listener = (IPermissionDialogListener) getActivity();
		listener.onRequestPermission();
	}
	@Override
	public void onResume() {
		super.onResume();
		if (!PermissionUtil.isPermissionDenied(getActivity(), Manifest.permission.READ_PHONE_STATE)) {
			callOnPermissionGranted();
		}
	}

	public interface IPermissionDialogListener {
		void onPermissionGranted();
		void onRequestPermission();
	}
}
