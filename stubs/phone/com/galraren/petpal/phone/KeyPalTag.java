/*
 * STAND-IN for a KeyPal tag (stubs/, see README), a Bluetooth LE device that no host here has.
 * Through Robolectric's Bluetooth shadows it answers the app's LE scan with a device named as
 * KeyPalDevice expects, accepts the GATT connection, answers the RSSI poll with the signal set here
 * and offers the standard Battery Service with the level set here; it leaves reach and comes back
 * on the user's word. On the user's word a device with another name answers the scan too. While
 * the phone's Bluetooth is off it answers no scan and accepts no connection, as no radio reaches it.
 */
package com.galraren.petpal.phone;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.bluetooth.BluetoothManager;

import com.galraren.petpal.KeyPalDevice;

import java.util.ArrayList;
import java.util.UUID;

public class KeyPalTag {

    public static final String ADDRESS = "C4:BE:84:70:0A:01";
    public static final String STRANGER_ADDRESS = "C4:BE:84:70:0A:02";

    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final BluetoothGattService batteryService = new BluetoothGattService(
            UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final BluetoothGattCharacteristic batteryLevel = new BluetoothGattCharacteristic(
            UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb"),
            BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);

    private int rssi;
    private boolean inReach = true;
    private boolean strangerNearby;
    private boolean tagAnswered;
    private boolean strangerAnswered;

    /** A tag in reach at the given signal (dBm) and battery level (%). */
    public KeyPalTag(Context context, int rssi, int battery) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(KeyPalDevice.DEVICE_NAME);
        batteryService.addCharacteristic(batteryLevel);
        signal(rssi);
        battery(battery);
    }

    public void signal(int dbm) {
        rssi = dbm;
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            shadowOf(gatt).setRssi(dbm);
        }
    }

    public void battery(int level) {
        batteryLevel.setValue(level, BluetoothGattCharacteristic.FORMAT_UINT8, 0);
    }

    public void away() {
        inReach = false;
        for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
            if (shadowOf(gatt).isConnected()) {
                shadowOf(gatt).notifyDisconnection(ADDRESS);
            }
        }
    }

    public void backInReach() {
        inReach = true;
    }

    /** A device with another name answers the scans from now on. */
    public void strangerNearby() {
        strangerNearby = true;
        shadowOf(adapter.getRemoteDevice(STRANGER_ADDRESS)).setName("Stranger");
    }

    /** Answers a running scan once and accepts connection attempts; true when it did anything. */
    boolean tick() {
        boolean acted = false;
        if (!adapter.isEnabled()) {
            return false;
        }
        ArrayList<BluetoothAdapter.LeScanCallback> scans =
                new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(adapter).getLeScanCallbacks());
        if (scans.isEmpty()) {
            tagAnswered = false;
            strangerAnswered = false;
        }
        for (BluetoothAdapter.LeScanCallback scan : scans) {
            if (strangerNearby && !strangerAnswered) {
                scan.onLeScan(adapter.getRemoteDevice(STRANGER_ADDRESS), -60, new byte[0]);
            }
            if (inReach && !tagAnswered) {
                scan.onLeScan(device, rssi, new byte[0]);
            }
        }
        if (!scans.isEmpty()) {
            acted = (strangerNearby && !strangerAnswered) || (inReach && !tagAnswered);
            strangerAnswered |= strangerNearby;
            tagAnswered |= inReach;
        }
        if (inReach) {
            for (BluetoothGatt gatt : shadowOf(device).getBluetoothGatts()) {
                if (!shadowOf(gatt).isConnected() && !shadowOf(gatt).isClosed()) {
                    shadowOf(gatt).addDiscoverableService(batteryService);
                    shadowOf(gatt).setRssi(rssi);
                    shadowOf(gatt).notifyConnection(ADDRESS);
                    acted = true;
                }
            }
        }
        return acted;
    }
}
