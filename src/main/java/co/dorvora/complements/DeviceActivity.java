/*
 * Lets the user pick a BLE device to act as an alert button and choose which alert type it sends,
 * keeping the choice in the "DORVORA.co" shared preferences. onResume picks one of three layouts.
 * With Bluetooth off it shows an enable prompt. With no button stored it runs a ten-second scan
 * and then lists the named devices found. With a button stored it shows the alert spinner with
 * save and disconnect. Scan results collect in two parallel lists plus a map keyed by address;
 * tapping a listed device writes its name, address and flags, redraws through onResume and starts
 * BluetoothService. Disconnect removes those same keys, stops the service and redraws.
 */
package co.dorvora.complements;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.dorvora.R;
import co.dorvora.domain.utils.C;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceActivity extends AppCompatActivity {
    @BindView(R.id.text_instruct)
    TextView textInstruc;
    @BindView(R.id.image_ble_status)
    ImageView imageBleStatus;
    @BindView(R.id.turnon_ble)
    Button turnOnBle;
    @BindView(R.id.new_scann)
    Button newScan;
    @BindView(R.id.disconnect)
    Button desconectar;
    @BindView(R.id.text_instruct2)
    TextView textInstruct2;
    /**
     * Names and addresses of scanned devices as parallel lists: index i in one matches index i in
     * the other, so both are appended and cleared together, and direcciones also serves as the
     * duplicate check in the scan callback.
     */
    ArrayList<String> nombres = new ArrayList<>();
    ArrayList<String> direcciones = new ArrayList<>();
    @BindView(R.id.devices_found)
    LinearLayout agregarDevice;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.not_found)
    TextView not_found;
    @BindView(R.id.denuncia_alerta_selec)
    Spinner denuncia_alerta_selec;
    /**
     * Spinner labels in display order (assault, medical, fire, traffic); the indices 0 to 3 passed
     * to setSelection in onResume depend on this exact order.
     */
    List<String> lista;
    Object item;
    @BindView(R.id.resend_code)
    TextView titleDevices;
    @BindView(R.id.operation_ind)
    LinearLayout operation_ind;
    @BindView(R.id.update_alert)
    TextView changeAlert;
    /**
     * Alert code last chosen in the spinner or read back from preferences; updateAlert saves
     * whatever it holds under C.ALERTA_BOTON.
     */
    String tipoAlerta;


    /**
     * The same preferences name is used by ReceiverBoot and by the device row click handler, so
     * the keys written here decide which services ReceiverBoot starts.
     */
    SharedPreferences settings;
    SharedPreferences.Editor editor;
    /**
     * Scanned devices keyed by address, so a tapped row can look up its BluetoothDevice from the
     * address text it displays.
     */
    HashMap<String, BluetoothDevice> devices = new HashMap<>();
    BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences("DORVORA.co", Context.MODE_PRIVATE);
        editor = settings.edit();
        setContentView(R.layout.activity_device);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this);

        // getAdapter returns null on hardware without Bluetooth; onResume checks for null before
        // using the adapter.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        lista = new ArrayList<>();
        lista.add(getString(R.string.assault));
        lista.add(getString(R.string.medical));
        lista.add(getString(R.string.fire));
        lista.add(getString(R.string.traffic));

        ArrayAdapter<String> adaptador = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, lista);
        adaptador.setDropDownViewResource(android.R.layout
                .simple_spinner_dropdown_item);
        denuncia_alerta_selec.setAdapter(adaptador);


        denuncia_alerta_selec.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps the chosen label back to an alert code by comparing it with the same string
                // resources used to fill lista; a label matching none leaves tipoAlerta unchanged.
                item = parent.getItemAtPosition(position);
                if (String.valueOf(item).equals(getString(R.string.assault))) {
                    tipoAlerta = "AMX_AGGRESSION";
                }
                if (String.valueOf(item).equals(getString(R.string.medical))) {
                    tipoAlerta = "AMX_DOCTOR";
                }
                if (String.valueOf(item).equals(getString(R.string.traffic))) {
                    tipoAlerta = "AMX_CAR_CRASH";
                }
                if (String.valueOf(item).equals(getString(R.string.fire))) {
                    tipoAlerta = "AMX_FIRE";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Runs on every return to the screen and is also called directly by disconnect and by a device
     * row tap, so it redraws from the stored preferences each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            // No button stored: earlier rows, lists and map entries are cleared first so a rescan
            // does not list the same device twice.
            if (!settings.getBoolean(C.BOTON_INSTALADO, false)) {

                imageBleStatus.setImageResource(R.drawable.device_draw);
                turnOnBle.setVisibility(View.GONE);
                textInstruc.setVisibility(View.GONE);
                textInstruct2.setVisibility(View.VISIBLE);
                denuncia_alerta_selec.setVisibility(View.GONE);
                titleDevices.setVisibility(View.VISIBLE);
                operation_ind.setVisibility(View.GONE);
                changeAlert.setVisibility(View.GONE);
                desconectar.setVisibility(View.GONE);
                agregarDevice.removeAllViews();
                nombres.clear();
                direcciones.clear();
                devices.clear();
                scanLeDevice(true);
            } else {
                imageBleStatus.setImageResource(R.drawable.device_draw);
                turnOnBle.setVisibility(View.GONE);
                textInstruc.setVisibility(View.GONE);
                textInstruct2.setVisibility(View.GONE);
                search.setVisibility(View.GONE);
                newScan.setVisibility(View.GONE);
                not_found.setVisibility(View.GONE);
                agregarDevice.setVisibility(View.GONE);
                titleDevices.setVisibility(View.GONE);
                operation_ind.setVisibility(View.VISIBLE);
                denuncia_alerta_selec.setVisibility(View.VISIBLE);
                changeAlert.setVisibility(View.VISIBLE);
                desconectar.setVisibility(View.VISIBLE);
                // Selects the spinner entry whose index matches the stored code, for example
                // AMX_FIRE gives index 2; an empty or unknown code leaves the spinner where it is.
                tipoAlerta = settings.getString(C.ALERTA_BOTON, "");
                if (tipoAlerta.equals("AMX_AGGRESSION")) {
                    denuncia_alerta_selec.setSelection(0);
                }
                if (tipoAlerta.equals("AMX_DOCTOR")) {
                    denuncia_alerta_selec.setSelection(1);
                }
                if (tipoAlerta.equals("AMX_FIRE")) {
                    denuncia_alerta_selec.setSelection(2);
                }
                if (tipoAlerta.equals("AMX_CAR_CRASH")) {
                    denuncia_alerta_selec.setSelection(3);
                }
            }

        } else {
            // Bluetooth missing or off: only the enable prompt is shown and no scan is started.
            imageBleStatus.setImageResource(R.drawable.bluetooth_signal_indicator);
            turnOnBle.setVisibility(View.VISIBLE);
            textInstruc.setVisibility(View.VISIBLE);
            textInstruct2.setVisibility(View.GONE);
            denuncia_alerta_selec.setVisibility(View.GONE);
            titleDevices.setVisibility(View.VISIBLE);
            operation_ind.setVisibility(View.GONE);
            changeAlert.setVisibility(View.GONE);
            desconectar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan and its pending listing end with the screen; onResume starts a new scan.
        mHandler.removeCallbacksAndMessages(null);
        if (mScanning) {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mDeviceFoundCallback);
        }
    }

    /**
     * Asks the system to turn Bluetooth on; when the user comes back, onResume reruns and sees the
     * new adapter state.
     */
    @OnClick(R.id.turnon_ble)
    public void setTurnOnBle() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivity(enableBtIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @OnClick(R.id.new_scann)
    public void setNewScan() {
        scanLeDevice(true);
    }


    @OnClick(R.id.back_view)
    public void closeActivity() {
        finish();
    }

    /**
     * Stores the spinner's current code as the button's alert type, then closes the screen.
     */
    @OnClick(R.id.update_alert)
    public void updateAlert() {
        editor.putString(C.ALERTA_BOTON, tipoAlerta);
        editor.apply();
        Toast.makeText(DeviceActivity.this, "Cambios Guardados", Toast.LENGTH_SHORT).show();
        finish();
    }


    /**
     * Every close, including updateAlert and the back button, uses the fade animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Removes each key the device row tap writes, so BOTON_ACTIVADO reads false and ReceiverBoot
     * no longer starts BluetoothService; the onResume call then shows the scan view again.
     */
    @OnClick(R.id.disconnect)
    public void disconnect() {
        editor.remove(C.ALERTA_BOTON);
        editor.remove(C.BOTON_INSTALADO);
        editor.remove(C.BOTON_ACTIVADO);
        editor.remove("mDeviceName");
        editor.remove("mDeviceAddress");
        editor.remove("mDeviceRSSI");
        editor.apply();
        Toast.makeText(DeviceActivity.this, getString(R.string.ble_device_off), Toast.LENGTH_SHORT).show();
        Intent servicioBluetooth = new Intent(DeviceActivity.this, BluetoothService.class);
        stopService(servicioBluetooth);
        onResume();

    }

    /**
     * True from startLeScan until the delayed runnable or onPause stops the scan; onPause checks
     * it so it only stops a scan that is running.
     */
    private boolean mScanning;
    private Handler mHandler = new Handler();

    /**
     * Scan length in milliseconds: 10 * 1000 = 10,000, so results are listed ten seconds after a
     * scan starts.
     */
    private static final long SCAN_PERIOD = 10 * 1000;

    // Scans for BLE devices and lists the ones found once SCAN_PERIOD has elapsed
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // The stop is posted first to run SCAN_PERIOD later on this handler, while the lines
            // below switch the UI to the searching state at once.
            mHandler.postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
                @Override
                public void run() {
                    Log.e("Escaneando", "Escaneando");
                    search.setVisibility(View.GONE);
                    newScan.setVisibility(View.GONE);
                    not_found.setVisibility(View.GONE);
                    agregarDevice.setVisibility(View.GONE);
                    denuncia_alerta_selec.setVisibility(View.GONE);
                    mScanning = false;
                    // Stops scanning and then turns the collected lists into rows; the hide calls
                    // above clear the searching state before dispositivosEncontrados shows either
                    // the rows or the not-found message.
                    mBluetoothAdapter.stopLeScan(mDeviceFoundCallback);
                    dispositivosEncontrados();
                }
            }, SCAN_PERIOD);
            search.setVisibility(View.VISIBLE);
            not_found.setVisibility(View.GONE);
            newScan.setVisibility(View.GONE);
            agregarDevice.setVisibility(View.GONE);
            denuncia_alerta_selec.setVisibility(View.GONE);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mDeviceFoundCallback);
        }
    }

    BluetoothAdapter.LeScanCallback mDeviceFoundCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Called for each advertisement received; a device is kept once per address and only
            // if it reports a name, so unnamed devices never appear in the list.
            if (device != null) {
                if (!direcciones.contains(device.getAddress()) && device.getName() != null) {
                    nombres.add(device.getName());
                    direcciones.add(device.getAddress());
                    devices.put(device.getAddress(), device);
                }
            }
        }
    };

    /**
     * Builds one tappable row per collected address, with the name above the address and a divider
     * below, or shows the not-found message and the rescan button when nothing was collected.
     */
    public void dispositivosEncontrados() {
        if (direcciones.size() > 0) {
            not_found.setVisibility(View.GONE);
            agregarDevice.setVisibility(View.VISIBLE);

            for (int i = 0; i < direcciones.size(); i++) {

                LinearLayout content = new LinearLayout(this);
                final TextView nombre = new TextView(this);
                final TextView macAddress = new TextView(this);
                LinearLayout.LayoutParams parametros = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                content.setLayoutParams(parametros);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setGravity(Gravity.CENTER);
                nombre.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                nombre.setTextSize(20);
                nombre.setText(nombres.get(i));
                nombre.setTextColor(getResources().getColor(R.color.colorWhiteDisabled));
                macAddress.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                macAddress.setTextSize(15);
                macAddress.setTextColor(getResources().getColor(R.color.colorWhite));
                macAddress.setText(direcciones.get(i));
                macAddress.setPadding(0, 0, 0, 10);
                content.addView(nombre);
                content.addView(macAddress);
                // Tapping a row stores this device as the button with a fixed RSSI string, the
                // aggression alert as default and both flags set, then redraws and starts the
                // service.
                content.setOnClickListener(new LinearLayout.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deviceSelected = true;
                        SharedPreferences settings = getSharedPreferences("DORVORA.co", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("mDeviceName", nombre.getText().toString());
                        editor.putString("mDeviceAddress", macAddress.getText().toString());
                        editor.putString("mDeviceRSSI", "57");
                        // The scanned BluetoothDevice object is looked up by the row's address
                        // text and placed in C.bDevice.
                        C.bDevice = devices.get(macAddress.getText().toString());
                        editor.putBoolean(C.BOTON_INSTALADO, true);
                        editor.putBoolean(C.BOTON_ACTIVADO, true);
                        editor.putString(C.ALERTA_BOTON, "AMX_AGGRESSION");
                        editor.apply();
                        // onResume now sees BOTON_INSTALADO set and swaps to the spinner layout
                        // before the service is started.
                        onResume();
                        Intent intent = new Intent(DeviceActivity.this, BluetoothService.class);
                        startService(intent);
                    }
                });
                LinearLayout linea = new LinearLayout(this);
                // Divider spanning the full width and five pixels high.
                linea.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 5));
                linea.setBackgroundColor(getResources().getColor(R.color.colorBlackDisabled));
                content.addView(linea);
                agregarDevice.addView(content);

            }

        } else {
            not_found.setVisibility(View.VISIBLE);
            newScan.setVisibility(View.VISIBLE);
            agregarDevice.setVisibility(View.GONE);
        }
    }

    boolean deviceSelected = false;

    private void DatosPorDefecto() {
    }
}
