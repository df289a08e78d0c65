// Stand-in for android-styled-dialogs 2.x (com.avast): only the members this app calls.
package com.avast.android.dialogs.iface;

public interface IPositiveButtonDialogListener {

    void onPositiveButtonClicked(int requestCode);
}
