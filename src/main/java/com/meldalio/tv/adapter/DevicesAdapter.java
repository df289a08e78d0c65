/*
 * Lists devices in a ListView with three row kinds: the user's own device, other devices, and
 * header rows. The kind is derived per item in getItemViewType; both device kinds share the layout
 * passed to the constructor, while headers use a header layout showing the item's name. Only rows
 * for other devices are enabled, so the own device and headers cannot be selected.
 */
package com.meldalio.tv.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalio.magiogo.R;
import com.meldalio.tv.api.model.Device;

public class DevicesAdapter extends ArrayAdapter<Device> {

    private static final int DATA = 0;
    private static final int DATA_MY_DEVICE = 1;
    private static final int HEADER = 2;
    private final int mResource;

    /**
     * Starts empty; items are added through ArrayAdapter's add methods.
     */
    public DevicesAdapter(Context activity, int resource) {
        super(activity, resource, 0);
        mResource = resource;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == DATA;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        Device device = getItem(position);
        // The own-device flag is checked first, so that device is never a header even if its ecid
        // is the marker. Example: a device that is not the user's and has ecid ":listSeparator"
        // becomes HEADER.
        return device.isMyDevice() ? DATA_MY_DEVICE : ":listSeparator".equals(getItem(position).getEcid()) ? HEADER : DATA;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(getContext(), parent, position);
        }
        bindView(convertView, getContext(), position);
        return convertView;
    }

    public View newView(Context context, ViewGroup parent, int position) {
        View v = null;
        int itemViewType = getItemViewType(position);
        // Both device kinds use mResource, so a recycled view fits either; per-kind differences
        // are applied in bindView.
        if (itemViewType == DATA || itemViewType == DATA_MY_DEVICE) {
            v = LayoutInflater.from(context).inflate(mResource, parent, false);
        }
        if (itemViewType == HEADER) {
            v = LayoutInflater.from(context).inflate(R.layout.item_header, parent, false);
        }
        return v;
    }

    public void bindView(View view, Context context, int position) {
        Device item = getItem(position);
        int itemViewType = getItemViewType(position);
        if (itemViewType == DATA || itemViewType == DATA_MY_DEVICE) {

            TextView vDeviceName = (TextView) view.findViewById(R.id.deviceName);
            vDeviceName.setText(item.getName());

            ImageView deleteIcon = (ImageView) view.findViewById(R.id.device_delete);
            // INVISIBLE rather than GONE keeps the icon's space, so the own device's row keeps the
            // same layout width.
            deleteIcon.setVisibility(item.isMyDevice() ? View.INVISIBLE : View.VISIBLE);

            TextView myDeviceStatus = (TextView) view.findViewById(R.id.device_status);
            // Registration status appears only on the own device and depends solely on whether its
            // ecid is empty.
            if (itemViewType == DATA_MY_DEVICE) {
                myDeviceStatus.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(item.getEcid())) {
                    myDeviceStatus.setText(R.string.devices_not_registered);
                } else {
                    myDeviceStatus.setText(R.string.devices_registered);
                }
            } else {
                myDeviceStatus.setVisibility(View.GONE);
            }
        }

        if (itemViewType == HEADER) {
            TextView vHeader = (TextView) view.findViewById(R.id.header);
            vHeader.setText(item.getName());
        }
    }
}
