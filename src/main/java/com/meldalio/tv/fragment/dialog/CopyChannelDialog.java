/*
 * Shows a dialog that lets the user copy one device's custom channel list onto another device. A
 * caller builds the arguments with getBundle and passes them to show, and the dialog reads them
 * back in onCreate. build then inflates the layout, filters the candidate devices into a spinner
 * and wires the buttons. Confirming with a device selected reports the source map and the chosen
 * map to the hosting activity through CopyChannelDialogCallback, then logs an analytics event.
 */
package com.meldalio.tv.fragment.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.analytics.settings.SettingsEvent;
import com.meldalio.tv.api.model.CustomChannelMap;
import com.meldalio.tv.fragment.parent.ProjectBaseDialogFragment;

import eu.inmite.android.fw.helper.GAHelper;
import eu.inmite.android.fw.utils.UIUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CopyChannelDialog extends ProjectBaseDialogFragment {
    /**
     * Prefix for the fragment tag; show appends the request id, so requestId 3 gives
     * copyChannelDialog-3.
     */
    public static final String TAG = "copyChannelDialog-";
    /**
     * Key for the source CustomChannelMap in the arguments, while ARGUMENT_CHANNEL_MAP holds the
     * list of the other devices' maps.
     */
    public static final String ARGUMENT_DEVICE_NAME = "ARGUMENT_DEVICE_NAME";
    public static final String ARGUMENT_CHANNEL_MAP = "ARGUMENT_CHANNEL_MAP";

    @Bind(R.id.copy_list) TextView vCopyList;
    @Bind(R.id.copy_list_value) TextView vCopyListValue;
    @Bind(R.id.copy_desc) TextView vCopyDesc;
    @Bind(R.id.new_device_spinner) Spinner vNewDeviceSpinner;

    private ChannelDropdownAdapters mDropdownAdapter;

    private CustomChannelMap mCustomChannelMap;
    /**
     * Candidate target maps; build removes entries from this list before handing it to the spinner
     * adapter.
     */
    private List<CustomChannelMap> mCustomChannelMaps;

    /**
     * The hosting activity must implement this interface, or getCallback throws.
     */
    public interface CopyChannelDialogCallback {
        void onCopyDeviceChannelList(@NonNull CustomChannelMap channelMap, @NonNull CustomChannelMap newDeviceChannelMap);
    }

    public static void show(
            @NonNull FragmentManager fm,
            int requestId,
            @NonNull Bundle arguments) {

        FragmentTransaction ft = fm.beginTransaction();
        // Any dialog already shown under the same tag is dismissed first, so dialogs for one
        // request id do not stack.
        final DialogFragment prev = (DialogFragment) fm.findFragmentByTag(TAG + requestId);

        if (prev != null) {
            prev.dismiss();
        }

        DialogFragment newInstance = new CopyChannelDialog();
        newInstance.setArguments(arguments);

        newInstance.show(ft, TAG + requestId);
    }

    @NonNull
    public static Bundle getBundle(
            @NonNull CustomChannelMap channelMap,
            @NonNull ArrayList<CustomChannelMap> otherDevices) {

        Bundle bundle = new Bundle();
        bundle.putSerializable(ARGUMENT_DEVICE_NAME, channelMap);
        bundle.putSerializable(ARGUMENT_CHANNEL_MAP, otherDevices);
        return bundle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCustomChannelMap = (CustomChannelMap) getArguments().getSerializable(ARGUMENT_DEVICE_NAME);
        mCustomChannelMaps = (List<CustomChannelMap>) getArguments().getSerializable(ARGUMENT_CHANNEL_MAP);

        // A non-null state means the fragment was recreated, for example after a configuration
        // change, and the dialog closes itself instead of being rebuilt.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    protected
    @NonNull
    BaseDialogFragment.Builder build(@NonNull BaseDialogFragment.Builder builder) {

        Context context = UIUtils.getDialogThemeContext(getContext());

        builder.setTitle(getUpdatableString(R.string.copy_channel_dialog_title));
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootLayout = inflater.inflate(R.layout.dialog_copy_device, null, false);

        ButterKnife.bind(this, rootLayout);

        mDropdownAdapter = new ChannelDropdownAdapters(getContext());
        mDropdownAdapter.setDropDownViewResource(R.layout.spinner_dialog_copy_device_drop);

        // Drops the source map itself, matched through its equals, so a list is never offered as a
        // copy onto its own device.
        mCustomChannelMaps.remove(mCustomChannelMap);

        // Remove custom channel maps that cant copy channels
        for (Iterator<CustomChannelMap> itr = mCustomChannelMaps.iterator(); itr.hasNext(); ) {
            CustomChannelMap customChannelMap = itr.next();
            // An OTT source cannot copy to a target with an IPTV device, and an IPTV source cannot
            // copy to a target with an OTT device. For example, a source that has only an OTT
            // device drops every target whose IPTV device is set.
            if (mCustomChannelMap.getOttDevice() != null && customChannelMap.getIptvDevice() != null) {
                itr.remove();
            }

            if (mCustomChannelMap.getIptvDevice() != null && customChannelMap.getOttDevice() != null) {
                itr.remove();
            }
        }

        mDropdownAdapter.addAll(mCustomChannelMaps);
        // The spinner shows only what survived the filter, and an empty list leaves it with no
        // selection.
        vNewDeviceSpinner.setAdapter(mDropdownAdapter);

        initStrings();

        builder.setView(rootLayout);
        builder.setPositiveButton(
                getUpdatableString(R.string.copy_channel_dialog_positive_btn),
                v -> {
                    // getSelectedItem returns null when the spinner is empty; then nothing is
                    // copied or logged, but the dialog still closes.
                    CustomChannelMap newDeviceChannelMap = (CustomChannelMap) vNewDeviceSpinner.getSelectedItem();
                    if (newDeviceChannelMap != null) {
                        getCallback().onCopyDeviceChannelList(
                                mCustomChannelMap,
                                newDeviceChannelMap);

                        GAHelper.sendEvent(new SettingsEvent(
                                "event_favourites_copy_channel", null));
                    }

                    dismiss();

                });

        builder.setNegativeButton(
                getUpdatableString(R.string.cancel),
                v -> dismiss()
        );

        return builder;
    }

    private void initStrings() {
        vCopyList.setText(getUpdatableString(R.string.copy_channel_dialog_copy_list));
        vCopyListValue.setText(mCustomChannelMap.getName());
        vCopyDesc.setText(getUpdatableString(R.string.copy_channel_dialog_desc));
    }

    @NonNull
    private CopyChannelDialogCallback getCallback() {
        // Fails with a RuntimeException naming the activity when it does not implement the
        // callback; otherwise it returns the activity cast to that interface.
        if (!(getActivity() instanceof CopyChannelDialogCallback)) {
            throw new RuntimeException(getActivity().toString() + " must implement CopyChannelDialogCallback");
        }

        return (CopyChannelDialogCallback) getActivity();
    }

    /**
     * Spinner adapter that labels each CustomChannelMap by its name, using one layout for the
     * closed spinner and another for the drop-down rows.
     */
    public static class ChannelDropdownAdapters extends ArrayAdapter<CustomChannelMap> {

        private final LayoutInflater mInflater;

        public ChannelDropdownAdapters(@NonNull Context context) {
            super(context, R.layout.spinner_dialog_copy_device);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

            // Inflates only when no recycled view is offered; a recycled row just has its text
            // replaced.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.spinner_dialog_copy_device, parent, false);
            }

            // The closed-spinner layout must contain a TextView with id textView.
            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            String item = getItem(position).getName();
            textView.setText(item);

            return convertView;
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.spinner_dialog_copy_device_drop, parent, false);
            }

            CustomChannelMap item = getItem(position);

            // Drop-down rows use the title id, not textView from the closed layout.
            TextView title = (TextView) convertView.findViewById(R.id.title);
            title.setText(item.getName());

            return convertView;
        }
    }
}
