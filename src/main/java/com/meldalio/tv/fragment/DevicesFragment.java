/*
 * Lists the account's devices, lets the user remove one after a confirmation dialog, and offers a
 * purchase flow to raise the device limit. loadData fills the adapter with a current-device
 * separator, this device, a paired-devices separator and the paired devices, and puts the
 * remaining count in a list footer. Tapping a row stores its device id in mDeviceIdToDelete; the
 * dialog callbacks then consume or clear it, and it is saved across recreation. A confirmed delete
 * calls the API unless parental lock is active, then invalidates the cached device list and
 * removes the row locally.
 */
package com.meldalio.tv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.TutorialActivity;
import com.meldalio.tv.adapter.DevicesAdapter;
import com.meldalio.tv.analytics.settings.SettingsEvent;
import com.meldalio.tv.api.model.Device;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ListDevicesResponse;
import com.meldalio.tv.api.request.common.DeleteDeviceRequest;
import com.meldalio.tv.api.request.common.ListDevicesRequest;
import com.meldalio.tv.core.DataLoadStateEnum;
import com.meldalio.tv.core.LoginRequired;
import com.meldalio.tv.core.ProjectApp;
import com.meldalio.tv.fragment.dialog.PurchaseDeviceDialog;
import com.meldalio.tv.fragment.parent.ProjectBaseListFragment;
import com.meldalio.tv.service.ApiService;
import com.meldalio.tv.service.AppSettingsService;
import com.meldalio.tv.util.AppCrouton;

import eu.inloop.android.util.LogManager2;
import eu.inloop.android.util.SL;
import eu.inmite.android.fw.IRefreshable;
import eu.inmite.android.fw.helper.GAHelper;

@LoginRequired
public class DevicesFragment extends ProjectBaseListFragment implements IRefreshable, ISimpleDialogListener, PurchaseDeviceDialog.PurchaseDeviceCallback {


    /**
     * Request code that ties the confirmation dialog's button callbacks back to this fragment's
     * delete flow.
     */
    private static final int REQUEST_CODE_DELETE = 1;
    private static final String STATE_DEVICE_ID_TO_DELETE = "device_id_to_delete";

    /**
     * Id chosen for deletion while the confirmation dialog is open; null when no deletion is
     * pending.
     */
    private Long mDeviceIdToDelete = null;

    private TextView vAvailableDevices;
    private DevicesAdapter mAdapter;

    private boolean mAlreadyLoaded;

    public static DevicesFragment newInstance() {
        return new DevicesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(R.layout.fragment_devices);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key exists only if an id was pending at save time, because onSaveInstanceState
        // writes it only for a non-null value.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_DEVICE_ID_TO_DELETE)) {
            mDeviceIdToDelete = savedInstanceState.getLong(STATE_DEVICE_ID_TO_DELETE);
        }

        View footerView = getLayoutInflater(savedInstanceState).inflate(R.layout.view_devices_footer, null, false);
        setText(footerView, R.id.text_devices_available, R.string.devices_available);
        setText(footerView, R.id.increase_limit, R.string.devices_increase_limit);
        vAvailableDevices = (TextView) footerView.findViewById(R.id.devices_available);

        footerView.findViewById(R.id.increase_limit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PurchaseDeviceDialog.show(getActivity(), DevicesFragment.this);
            }
        });
        // Added before setAdapter below, as ListView requires on platform versions before API 19.
        // The false flag keeps the footer from being selectable.
        getListView().addFooterView(footerView, null, false);

        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager())
                        .setTitle(getUpdatableString(R.string.devices_delete_warning_title))
                        .setMessage(getUpdatableString(R.string.devices_delete_warning_message))
                        .setPositiveButtonText(getUpdatableString(R.string.ok))
                        .setTargetFragment(DevicesFragment.this, REQUEST_CODE_DELETE)
                        .setNegativeButtonText(getUpdatableString(R.string.cancel)).show();
                // The dialog is shown before the id is stored, but both happen inside this
                // handler, so the id is set before any button callback runs. Positions include the
                // separator rows, since they are adapter items too.
                Device deviceToDelete = (Device) mAdapter.getItem(position);
                mDeviceIdToDelete = deviceToDelete.getId();
            }
        });

        registerForContextMenu(getListView());
        mAdapter = new DevicesAdapter(getActivity(), R.layout.item_device);
        setAdapter(mAdapter);

        // Runs on every view creation, so returning to this screen fetches the list again.
        loadData();

        // The tutorial opens each time the view is created for as long as the setting stays
        // enabled.
        if (SL.get(AppSettingsService.class).isTutorialDevicesEnabled()) {
            TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Devices, false);
        }
    }

    /**
     * Sends the delete request. On response it updates the shown list in place instead of
     * reloading it.
     */
    private void deleteItem(final Long deviceId) {
        showProgressTop();

        DeleteDeviceRequest request = new DeleteDeviceRequest(deviceId, new ApiService.CallApiListener<BaseResponse>() {
            @Override
            public void onApiCallResponse(BaseResponse response) {
                hideProgress();
                // Drops the cached list response so a later loadData does not reuse a list that
                // still contains the deleted device.
                mApi.invalidateHttpCacheEnty(ListDevicesRequest.getStaticCacheKey(), false);
                // delete item from adapter
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    Device device = (Device) mAdapter.getItem(i);
                    // deviceId is a boxed Long, so equals compares values, not identity. Only the
                    // first matching row is removed.
                    if (deviceId.equals(device.getId())) {
                        mAdapter.remove(device);
                        break;
                    }
                }

                GAHelper.sendEvent(getString(R.string.ga_category_main), getString(R.string.ga_event_device_deleted), null, null);
                GAHelper.sendEvent(new SettingsEvent("event_my_device_deleted", null));
            }
        });
        request.setTag(getUniqueTag());

        // Under parental lock nothing is sent: the progress shown above is hidden again and only
        // an error is logged.
        if (!isParentalLocked()) {
            mApi.callApi(request);
        } else {
            LogManager2.e("Trying to remove device while parental locked");
            hideProgress();
        }
    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.tv_devices, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the help item is handled here; any other item goes to the base class, and its
        // result is returned.
        boolean result = true;
        if (item.getItemId() == R.id.menu_program_help) {
            TutorialActivity.call(getActivity(), TutorialActivity.TutorialScreenType.Devices, false);
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    private void loadData() {
        showProgress();
        // State moves to LOADING here and to FINISHED in the callback; onResume reloads only when
        // it reads STATE_INTERRUPTED.
        setFirstLoadStatus(DataLoadStateEnum.STATE_LOADING);

        ListDevicesRequest request = new ListDevicesRequest(new ApiService.CallApiListener<ListDevicesResponse>() {
            @Override
            public void onApiCallResponse(ListDevicesResponse response) {
                hideProgress();
                // After a response marked expired, the top progress indicator is shown again while
                // that response's data is still displayed.
                if (response.isExpiredResponse()) {
                    showProgressTop();
                }
                // show remaining devices
                vAvailableDevices.setText(Integer.toString(response.getRemainingCount()));

                // Clearing first makes each load replace the whole list, so refresh and purchase
                // reloads do not duplicate rows.
                mAdapter.clear();
                mAdapter.add(Device.newSeparator(getUpdatableString(R.string.devices_type_current)));

                if (response.getThisDevice() != null) {
                    Device thisDevice = response.getThisDevice();
                    thisDevice.setMyDevice(true);
                    mAdapter.add(thisDevice);
                } else {
                    // When the server returns no current device, a local entry built with an empty
                    // first argument and ProjectApp.getDeviceName() is shown, so the current
                    // section is never empty.
                    Device thisDevice = Device.newInstance("", ProjectApp.getDeviceName());
                    thisDevice.setMyDevice(true);
                    mAdapter.add(thisDevice);
                }
                mAdapter.add(Device.newSeparator(getUpdatableString(R.string.devices_type_paired)));
                mAdapter.addAll(response.getItems());

                setFirstLoadStatus(DataLoadStateEnum.STATE_FINISHED);
            }
        });
        request.setTag(getUniqueTag());
        mApi.callApi(request);
    }

    @Override
    public void refresh() {
        loadData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending id is saved, which is why onViewCreated checks containsKey before reading
        // it.
        if (mDeviceIdToDelete != null) {
            outState.putLong(STATE_DEVICE_ID_TO_DELETE, mDeviceIdToDelete);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_CODE_DELETE) {
            // The id is passed before the field is cleared; deleteItem keeps it in its final
            // parameter for the response callback.
            deleteItem(mDeviceIdToDelete);
            mDeviceIdToDelete = null;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        if (requestCode == REQUEST_CODE_DELETE) {
            mDeviceIdToDelete = null;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    @Override
    public void onStart() {
        super.onStart();
        setTitle(getUpdatableString(R.string.title_paireddevices));
    }

    @Override
    public void onResume() {
        super.onResume();
        // interrupted call
        if (DataLoadStateEnum.STATE_INTERRUPTED.equals(getFirstLoadState())) {
            loadData();
        }
    }

    @Override
    public boolean onBackPressed(boolean actionBar) {
        lock();
        return super.onBackPressed(actionBar);
    }

    @Override
    protected String getGAViewString() {
        return getString(R.string.ga_view_settings_devices);
    }

    @Override
    public void onDevicePurchased() {
        // Skips both the confirmation and the reload when no activity is attached or it is
        // finishing, since both steps use the activity.
        if(getActivity() == null || getActivity().isFinishing()){
            return;
        }
        AppCrouton.confirm(getActivity(), getUpdatableString(R.string.purchase_device_success));
        loadData();
    }
}
