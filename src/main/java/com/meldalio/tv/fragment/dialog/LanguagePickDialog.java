/*
 * Lets the user pick the app language from the shared ConfigService.sAvailableLanguages list and
 * passes the chosen key to the target fragment. build inflates a list layout, binds vList and
 * fills it with a LanguageAdapter. The adapter's checked row comes from getCheckedIndex, which
 * compares each pair's key with the language stored in AppSettingsService. A tap hands the tapped
 * pair's key to MoreSettingsFragment.onLanguageChanged and closes the dialog.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.fragment.MoreSettingsFragment;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.service.ConfigService;
import com.meldalio.tv.service.LanguageService;

import eu.inloop.android.util.SL;

import java.util.List;

public class LanguagePickDialog extends ProjectBaseDialogFragment {
    @Bind(R.id.list)
    ListView vList;

    /**
     * The target fragment is read back on item click and cast to MoreSettingsFragment, so callers
     * must pass that type; request code 0 is not read here.
     */
    public static void show(final FragmentActivity activity, Fragment target) {
        LanguagePickDialog languagePickDialog = new LanguagePickDialog();
        languagePickDialog.setTargetFragment(target, 0);
        languagePickDialog.show(activity.getSupportFragmentManager(), "LanguagePickDialog");
    }

    @Override
    protected BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        View view = getLayoutInflater(null).inflate(R.layout.dialog_list, null, false);
        ButterKnife.bind(this, view);
        builder.setView(view);
        builder.setTitle(getUpdatableString(R.string.language_title));
        final LanguageAdapter adapter = new LanguageAdapter(getActivity(), R.layout.item_parental_dropdown,
                R.id.list_item_text, ConfigService.sAvailableLanguages, getCheckedIndex());
        vList.setAdapter(adapter);
        vList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Pair<String, Integer> item = adapter.getItem(position);
                ((MoreSettingsFragment)getTargetFragment()).onLanguageChanged(item.first);
                dismiss();
            }
        });
        return builder;
    }

    /**
     * Returns the position whose key equals the saved language, for example 1 when it matches the
     * second pair's key. It falls back to 0 when nothing matches, including a null saved value, so
     * the first row is then checked.
     */
    private int getCheckedIndex() {
        String currentLanguage = SL.get(AppSettingsService.class).getLanguage();
        for (int i = 0; i < ConfigService.sAvailableLanguages.size(); i++) {
            if (ConfigService.sAvailableLanguages.get(i).first.equals(currentLanguage)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Row adapter that labels each pair by passing its second value to LanguageService.getString
     * and checks only the row at mCheckedIndex.
     */
    private static final class LanguageAdapter extends ArrayAdapter<Pair<String, Integer>>{
        private int mCheckedIndex;
        private LanguageService mService;

        public LanguageAdapter(Context context, int resource, int textViewResourceId,
                               List<Pair<String, Integer>> objects, int checkedIndex) {
            super(context, resource, textViewResourceId, objects);
            mCheckedIndex = checkedIndex;
            mService = SL.get(LanguageService.class);
        }

        public void setCheckedIndex(int index) {
            mCheckedIndex = index;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The casts below assume the root of item_parental_dropdown is itself the
            // CheckedTextView; the text super.getView put there is replaced with the looked-up
            // label.
            View v = super.getView(position, convertView, parent);
            Pair<String, Integer> item = getItem(position);
            ((CheckedTextView)v).setText(mService.getString(item.second));
            ((CheckedTextView)v).setChecked(position == mCheckedIndex);
            return v;
        }
    }
}
