/*
 * Shows a dialog for changing the purchase PIN and sends a set-purchase-PIN request. Unlike the
 * parental PIN dialog, it stores nothing locally and leaves the cached config alone. On success it
 * confirms to the user, dismisses itself and logs an analytics event. It then hands both PINs and
 * the new PIN's MD5 hex hash to the target fragment when that fragment implements the callback.
 */
package com.meldalio.tv.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.request.parent.BaseJsonRequest;
import com.meldalio.tv.api.request.vod.SetPurchasePinRequest;
import com.meldalio.tv.util.AppCrouton;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.HashUtils;

public class ChangePurchasePinDialog extends AbstractChangePinDialog{

	/**
	 * Any dialog found under the lookup tag is dismissed first. A new one is then shown with the
	 * title and both PIN lengths as arguments and the caller as target.
	 */
	public static void show(FragmentManager fragmentManager, Fragment targetFrafment, int requestCode, String title, int currentPaswordLength, int newPasswordLength) {
		LogManager2.v("ChangePasswordDialog.show()");
		
		FragmentTransaction ft = fragmentManager.beginTransaction();
		DialogFragment fragment = (DialogFragment)fragmentManager.findFragmentByTag("purchasePinChangeDialog-" + requestCode + title.hashCode());
		if( fragment != null){
			fragment.dismiss();
		}

		fragment = new ChangePurchasePinDialog();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("cpswdl", currentPaswordLength);
		args.putInt("newpswdl", newPasswordLength);
		
		fragment.setArguments(args);
		fragment.setTargetFragment(targetFrafment, requestCode);		
		fragment.show(ft, "purchasePinChangeDialog-" + requestCode);
	}
	
	public static boolean isDialogOpen(FragmentManager fragmentManager){
		ChangePurchasePinDialog dialog = getOpenedDialog(fragmentManager);
		return dialog != null && dialog.isAdded();
	}
	
	public static ChangePurchasePinDialog getOpenedDialog(FragmentManager fragmentManager){
		return (ChangePurchasePinDialog) fragmentManager.findFragmentByTag("purchasePinChangeDialog");
	}
	
	@Override
	protected BaseJsonRequest getRequest(String cpswd, String npswd) {
		return new SetPurchasePinRequest(cpswd, npswd, getListener(npswd, cpswd));
	}

	@Override
	protected void handleSuccess(String pin, String oldPin) {
		// The hash is computed only so it can be passed to the target; it is not stored here.
		String newPinHash = HashUtils.md5AsHex(pin);
		
		if(isAdded()){
			AppCrouton.confirm(getActivity(), getUpdatableString(R.string.parental_control_change_pin_ok));
			dismissAllowingStateLoss();
		}
		
		// The analytics event is sent whether or not the dialog is still attached.
		GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_purchase_pin), null, null);
		
		if(getTargetFragment() != null && getTargetFragment() instanceof ChangePasswodDialogCallback){
			((ChangePasswodDialogCallback)getTargetFragment()).onPasswordChanged(pin, oldPin, newPinHash, getTargetRequestCode());
		}
		
	}

    @Override
    protected boolean isOldPasswordCorrect() {
        return true;
    }
}
