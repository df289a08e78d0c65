/*
 * Robolectric tests of the devices settings screen for the demo account: listing devices, removing
 * one after a confirm dialog, and the purchase dialog that raises the device limit. setUp logs in
 * through SettingsScreens; openDevices then goes through settings to a DetailActivity and waits
 * until the list has loaded. SettingsScreens.answer sends a request straight to the server and
 * returns its response. It registers an extra device before a test and checks the server's device
 * list afterwards.
 */
package com.meldalio.tv;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.meldalio.magiogo.R;
import com.meldalio.tv.activity.DetailActivity;
import com.meldalio.tv.activity.MainActivity;
import com.meldalio.tv.api.model.Device;
import com.meldalio.tv.api.model.response.BaseResponse;
import com.meldalio.tv.api.model.response.ListDevicesResponse;
import com.meldalio.tv.api.request.common.ListDevicesRequest;
import com.meldalio.tv.api.request.common.RegisterDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The devices screen of user demo (4 slots, 2 devices); a device a test adds it removes again. */
@RunWith(RobolectricTestRunner.class)
public class DevicesTest {

    /**
     * ECID of the device the first test registers so there is one to remove.
     */
    private static final String ADDED_DEVICE = "DEVICES-TEST-ECID";

    private MainActivity mActivity;

    @Before
    public void setUp() {
        mActivity = AppTestSupport.startMainActivity().get();
        SettingsScreens.login(mActivity, "demo", "demo1234");
    }

    @Test
    public void listShowsTheAccountsDevicesAndRemovesOneAfterConfirmation() {
        // Registered before the screen opens, so its list includes the extra device.
        SettingsScreens.answer(BaseResponse.class, l -> new RegisterDevice(ADDED_DEVICE, l));
        DetailActivity screen = openDevices();
        ListView list = (ListView) screen.findViewById(R.id.list);
        assertTrue(AppTestSupport.visibleTexts(screen).containsAll(Arrays.asList("Tablet v obývačke", "Telefón Jana")));
        // With the extra device the account uses 3 of its 4 slots, so the counter shows 1.
        assertEquals("1", AppTestSupport.visibleTexts(screen.findViewById(R.id.devices_available)).get(0));

        list.performItemClick(null, position(list, ADDED_DEVICE), 0);
        SettingsScreens.press(SettingsScreens.dialog(screen, SimpleDialogFragment.TAG), screen.getUpdatableString(R.string.cancel));
        // Cancel kept the device in the list.
        assertTrue(position(list, ADDED_DEVICE) >= 0);
        list.performItemClick(null, position(list, ADDED_DEVICE), 0);
        SettingsScreens.press(SettingsScreens.dialog(screen, SimpleDialogFragment.TAG), screen.getUpdatableString(R.string.ok));
        // After OK the row disappears once the server's reply is handled.
        AppTestSupport.waitFor(() -> position(list, ADDED_DEVICE) < 0);

        ListDevicesResponse devices = serverDevices();
        // The server is back to the account's 2 devices, so later runs start from the same state.
        assertEquals(2, devices.getItems().size());
        assertFalse(devices.getItems().contains(Device.newInstance(ADDED_DEVICE, null)));
    }

    @Test
    public void raisingTheLimitTakesThePurchasePinAndShowsTheRefusedPayment() {
        DetailActivity screen = openDevices();
        AppTestSupport.click(screen.findViewById(R.id.increase_limit));
        DialogFragment dialog = SettingsScreens.dialog(screen, "PurchaseDeviceDialog");
        String buy = screen.getUpdatableString(R.string.purchase_device_button);
        SettingsScreens.type(dialog, R.id.purchasePin, "11");
        SettingsScreens.press(dialog, buy);
        // A two-digit PIN is rejected on the device with the too-short message.
        assertEquals(screen.getUpdatableString(R.string.pref_password_too_short),
                ((EditText) SettingsScreens.view(dialog, R.id.purchasePin)).getError().toString());
        // nothing was sent, so nothing covers the field
        assertEquals(View.GONE, SettingsScreens.view(dialog, R.id.progress_content).getVisibility());

        // 1112 reaches the server and comes back as a wrong PIN shown in the dialog.
        SettingsScreens.type(dialog, R.id.purchasePin, "1112");
        SettingsScreens.press(dialog, buy);
        AppTestSupport.waitFor(() -> SettingsScreens.texts(dialog).contains("Wrong PIN"));
        SettingsScreens.type(dialog, R.id.purchasePin, "1111");
        SettingsScreens.press(dialog, buy);
        // 1111 passes the PIN check, but the server refuses the payment unless a test sets
        // sPaymentAccepted.
        AppTestSupport.waitFor(() -> SettingsScreens.texts(dialog).contains("The payment was refused. Nothing was charged."));

        // The refused payment left the limit as it was: 4 slots minus 2 devices gives 2.
        assertEquals(2, serverDevices().getRemainingCount());
    }

    private DetailActivity openDevices() {
        SettingsScreens.openSettings(mActivity);
        AppTestSupport.click(mActivity.findViewById(R.id.devices));
        DetailActivity screen = SettingsScreens.started(mActivity, DetailActivity.class);
        // Waits for a device name, which appears only once the list reply has been shown.
        AppTestSupport.waitFor(() -> AppTestSupport.visibleTexts(screen).contains("Telefón Jana"));
        return screen;
    }

    /** Row of the device in the list, or -1. */
    private static int position(ListView list, String ecid) {
        // Non-Device items are skipped; -1 means the ECID is not in the list.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Device && ecid.equals(((Device) item).getEcid())) {
                return i;
            }
        }
        return -1;
    }

    private static ListDevicesResponse serverDevices() {
        // Caching off makes the reply come from the server, not from a stored copy of an earlier
        // list.
        return SettingsScreens.answer(ListDevicesResponse.class, l -> (Request<?>) new ListDevicesRequest(l).setShouldCache(false));
    }
}
