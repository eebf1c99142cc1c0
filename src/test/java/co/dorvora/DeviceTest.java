/*
 * Exercises DeviceActivity, the screen that finds, pairs and configures the Bluetooth alert
 * button, through Robolectric's shadow adapter. Tests turn the adapter on or off, feed devices to
 * the screen's low-energy scan callback, and then read the results from the views, the DORVORA.co
 * preferences file, C.bDevice and the services started or stopped. The @Before method grants
 * permissions and takes the adapter first, and click() idles the main looper after each tap so
 * work posted by the click handlers runs before any assertion.
 */
package co.dorvora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import co.dorvora.complements.BluetoothService;
import co.dorvora.complements.DeviceActivity;
import co.dorvora.domain.utils.C;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The alert button screen, with Robolectric's Bluetooth standing in for the adapter and button. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Taken from the BluetoothManager system service; its shadow controls whether Bluetooth is on
     * and exposes the scan callbacks the screen registers.
     */
    private BluetoothAdapter adapter;

    @Before
    public void bluetooth() {
        Jobs.grantPermissions();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        adapter = ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Opens the same preferences file name the app uses, so the test can read directly what the
     * screen stored.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DORVORA.co", Context.MODE_PRIVATE);
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void withBluetoothOffTheScreenAsksToTurnItOn() {
        // With the adapter off, turnon_ble must be visible, and tapping it must start the system's
        // enable-Bluetooth request.
        shadowOf(adapter).setEnabled(false);
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.turnon_ble).getVisibility());
        click(screen.findViewById(R.id.turnon_ble));
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void aScannedButtonIsPairedItsAlertChosenAndThenForgotten() {
        shadowOf(adapter).setEnabled(true);
        DeviceActivity screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        BluetoothDevice button = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(button).setName("Botón Dorvora");
        // getSingleLeScanCallback throws unless exactly one scan callback is registered, so setup
        // must start exactly one scan.
        BluetoothAdapter.LeScanCallback scan = shadowOf(adapter).getSingleLeScanCallback();
        // Two devices are reported, the named button and an unnamed one; only one row appears
        // later, and tapping it stores the named button's address.
        scan.onLeScan(button, -57, new byte[0]);
        scan.onLeScan(ShadowBluetoothDevice.newInstance("66:77:88:99:AA:BB"), -70, new byte[0]);
        // Ten seconds of simulated time let the scan end on its own; afterwards no scan callbacks
        // may remain registered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(shadowOf(adapter).getLeScanCallbacks().isEmpty());

        LinearLayout found = screen.findViewById(R.id.devices_found);
        assertEquals(1, found.getChildCount());
        // Tapping the row stores the address and the installed flag, keeps the device in C.bDevice
        // and starts BluetoothService.
        click(found.getChildAt(0));
        assertEquals("00:11:22:33:44:55", prefs().getString("mDeviceAddress", ""));
        assertTrue(prefs().getBoolean(C.BOTON_INSTALADO, false));
        assertEquals(button, C.bDevice);
        assertEquals(BluetoothService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        ((Spinner) screen.findViewById(R.id.denuncia_alerta_selec)).setSelection(2);
        // Idling after setSelection lets the spinner's selection reach the screen before
        // update_alert is tapped; position 2 must be saved as AMX_FIRE, and then the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        click(screen.findViewById(R.id.update_alert));
        assertEquals("AMX_FIRE", prefs().getString(C.ALERTA_BOTON, ""));
        assertTrue(screen.isFinishing());

        // A new screen must restore position 2 from the stored alert; disconnect then removes both
        // keys outright, so contains() is false, and stops BluetoothService.
        screen = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        assertEquals(2, ((Spinner) screen.findViewById(R.id.denuncia_alerta_selec)).getSelectedItemPosition());
        click(screen.findViewById(R.id.disconnect));
        assertFalse(prefs().contains(C.BOTON_INSTALADO));
        assertFalse(prefs().contains("mDeviceAddress"));
        assertEquals(BluetoothService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void comingBackDuringAScanListsEachButtonOnce() {
        shadowOf(adapter).setEnabled(true);
        ActivityController<DeviceActivity> screen = Robolectric.buildActivity(DeviceActivity.class).setup();
        // Pausing and resuming five seconds into the scan may register the scan again, yet
        // getSingleLeScanCallback still requires exactly one callback and the reported button must
        // give a single row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        screen.pause().resume();
        BluetoothDevice button = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(button).setName("Botón Dorvora");
        shadowOf(adapter).getSingleLeScanCallback().onLeScan(button, -57, new byte[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, ((LinearLayout) screen.get().findViewById(R.id.devices_found)).getChildCount());
    }
}
