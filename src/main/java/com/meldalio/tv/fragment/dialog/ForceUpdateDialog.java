/*
 * Shows an update prompt whose update button opens the app's store page and whose cancel button,
 * like any other dismissal, closes the hosting activity. The static show call adds the dialog in a
 * new transaction. build inflates the layout, binds the description view and sets the text, title
 * and both buttons. onDismiss ties the dialog's lifetime to the activity.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;

import eu.inloop.android.util.LogManager2;
import eu.inmite.android.fw.App;

public class ForceUpdateDialog extends ProjectBaseDialogFragment {
    @Bind(R.id.description)
    TextView vDescription;

    public static ForceUpdateDialog show(FragmentManager fragmentManager) {
        LogManager2.v("PasswordDialog.show()");
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ForceUpdateDialog fragment = new ForceUpdateDialog();
        fragment.show(ft, "forceUpdateDialog");
        return fragment;
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // The view is inflated without a parent, so the binding on the next line must run before
        // vDescription is used.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_force_update, null, false);
        ButterKnife.bind(this, view);
        vDescription.setText(getUpdatableString(R.string.force_update_description));
        builder.setView(view);
        builder.setPositiveButton(getUpdatableString(R.string.force_update_update_button), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener only starts the store intent; it does not call dismiss.
                startActivity(App.getOpenMarketIntent(getContext()));
            }
        });
        builder.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        builder.setTitle(R.string.force_update_title);
        return builder;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // dismissing the dialog closes the hosting activity
        if (getActivity() != null && !getActivity().isChangingConfigurations()) {
            getActivity().finish();
        }
    }
}
