/*
 * Shows a dialog for changing the parental PIN and, once the server accepts the change, updates
 * local state and tells the calling fragment. show() replaces any dialog already open under the
 * same request-code tag, passes the title and both PIN lengths as arguments, and makes the caller
 * the target fragment. getRequest wraps both PINs in a set-parental-PIN request whose listener
 * comes from the base class. handleSuccess clears the cached config, stores an MD5 hex hash of the
 * new PIN, confirms to the user and passes the result to the target.
 */
package com.meldalio.tv.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.request.common.GetConfigRequest;
import com.meldalio.tv.api.request.common.SetParentalPinRequest;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.util.AppCrouton;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.HashUtils;

public class ChangePinDialog extends AbstractChangePinDialog{

	/**
	 * The tag includes the request code, so dialogs for different request codes do not replace
	 * each other. Keys "cpswdl" and "newpswdl" carry the current and new PIN lengths.
	 */
	public static void show(FragmentManager fragmentManager, Fragment targetFrafment, int requestCode, String title, int currentPaswordLength, int newPasswordLength) {		
		LogManager2.v("ChangePasswordDialog.show()");
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
		DialogFragment fragment = (DialogFragment)fragmentManager.findFragmentByTag("passwordChangeDialog-" + requestCode);
		if( fragment != null){
			fragment.dismiss();
		}

		fragment = new ChangePinDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("cpswdl", currentPaswordLength);
		args.putInt("newpswdl", newPasswordLength);
		
		fragment.setArguments(args);
		fragment.setTargetFragment(targetFrafment, requestCode);		
		fragment.show(ft, "passwordChangeDialog-" + requestCode);
	}
	
	public static boolean isDialogOpen(FragmentManager fragmentManager){
		ChangePinDialog dialog = getOpenedDialog(fragmentManager);
		return dialog != null && dialog.isAdded();
	}
	
	public static ChangePinDialog getOpenedDialog(FragmentManager fragmentManager){
		return (ChangePinDialog) fragmentManager.findFragmentByTag("passwordChangeDialog");
	}
	
	@Override
	protected BaseJsonRequest getRequest(String cpswd, String npswd) {
		// The request takes the current PIN and then the new one, while getListener receives the
		// new PIN first.
		return new SetParentalPinRequest(cpswd, npswd, getListener(npswd, cpswd));
	}

	@Override
	protected void handleSuccess(String pin, String oldPin) {
        // The config cache entry is invalidated first so that the next config read goes to the
        // server.
        SL.get(ApiService.class).invalidateHttpCacheEnty(GetConfigRequest.getStaticCacheKey(), true);

        String newPinHash = HashUtils.md5AsHex(pin);
		SL.get(AppSettingsService.class).setParentalPinHash(newPinHash);
		
		// The cache and the stored hash are updated even when the dialog is detached; only the
		// toast, the dismissal and the analytics event need the attached fragment's activity and
		// resources.
		if(isAdded()){
			AppCrouton.confirm(getActivity(), getUpdatableString(R.string.parental_control_change_pin_ok));
			dismissAllowingStateLoss();
			GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_parental_pin), null, null);
		}
		
		// The target gets the new PIN, the old PIN, the stored hash and the request code, so it
		// can tell which change finished.
		if(getTargetFragment() != null && getTargetFragment() instanceof ChangePasswodDialogCallback){
			((ChangePasswodDialogCallback)getTargetFragment()).onPasswordChanged(pin, oldPin, newPinHash, getTargetRequestCode());
		}
		
	}
}
