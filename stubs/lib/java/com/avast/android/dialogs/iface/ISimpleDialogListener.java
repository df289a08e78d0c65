// Stand-in for android-styled-dialogs 2.x (com.avast): only the members this app calls.
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener extends IPositiveButtonDialogListener, INegativeButtonDialogListener {

    void onNeutralButtonClicked(int requestCode);
}
