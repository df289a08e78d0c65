/*
 * Base dialog fragment whose strings come from a LanguageService obtained from the SL locator. It
 * also offers helpers that put those strings into child TextViews as text or hint, and logs dialog
 * creation.
 */
package com.meldalio.tv.fragment.parent;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;

public abstract class ProjectBaseDialogFragment extends BaseDialogFragment {

    private LanguageService mLanguageService;

    public ProjectBaseDialogFragment() {
        super();
        // Looked up once at construction, so LanguageService must be registered with SL before any
        // dialog is created.
        mLanguageService = SL.get(LanguageService.class);
    }

    public String getUpdatableString(int id) {
        return mLanguageService.getString(id);
    }

    public String getUpdatableString(int id, Object... formatArgs) {
        return mLanguageService.getString(id, formatArgs);
    }

    public void setText(View parentView, int textViewId, int stringId){
        // The id must resolve to a TextView inside parentView.
        TextView textView = (TextView) parentView.findViewById(textViewId);
        textView.setText(getUpdatableString(stringId));
    }

    public void setHint(View parentView, int textViewId, int stringId){
        TextView textView = (TextView) parentView.findViewById(textViewId);
        textView.setHint(getUpdatableString(stringId));
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogManager2.clog(getClass().getSimpleName() + " onCreate");
        return super.onCreateDialog(savedInstanceState);
    }
}
