/*
 * Keeps one tag's GATT link and a polling chain on it. A connect reports add and arms a one-second
 * time-out, whose expiry posts an RSSI read to the main looper. The RSSI result starts a battery
 * read, and the battery result arms the next time-out. Each step starts the next only after the
 * previous one answers, so one request is outstanding at a time. A request that cannot be issued
 * re-arms the time-out rather than ending the chain.
 */
package com.galraren.petpal;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galraren.petpal.model.ActionTimeOut;

import java.util.UUID;

/**
 * One KeyPal tag over Bluetooth GATT. While connected it reads the tag's signal, then its battery
 * level, once a second, one GATT request at a time, and reports to its KeyPalDeviceImp.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class KeyPalDevice extends BluetoothGattCallback {
    private static final String TAG = KeyPalDevice.class.getName();

    /** The Bluetooth name a KeyPal tag advertises. */
    public static final String DEVICE_NAME = "KeyPal";

    // Standard Battery Service and its Battery Level characteristic
    private static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    private static final long POLL_INTERVAL = 1000;

    private final Context mContext;
    private final KeyPalDeviceImp mImp;
    // GATT requests are made on the main thread, one at a time
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BluetoothGatt mGatt;
    private String mAddress;
    /**
     * Written by the GATT callbacks and read by the posted Runnable, which ends the chain once it
     * is not STATE_CONNECTED.
     */
    private int mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
    private int mSignalValue = 0;
    /**
     * -1 can never equal a UINT8 reading, so the first successful battery read is always reported.
     */
    private int mBatteryValue = -1;
    /** The signal value below which the pet counts as lost: 6 minus the graduation, 2 at first. */
    private int mRssiPointer = 4;
    private ActionTimeOut mPoll;

    public KeyPalDevice(Context context, KeyPalDeviceImp imp) {
        mContext = context;
        mImp = imp;
    }

    /**
     * False also when no name is known for the address, since getName then returns null.
     */
    public static boolean isKeyPalDevice(BluetoothAdapter adapter, String address) {
        return DEVICE_NAME.equals(adapter.getRemoteDevice(address).getName());
    }

    /**
     * Connects with autoConnect, so a tag that went out of reach reconnects when it returns.
     */
    public void connect(String address) {
        mAddress = address;
        BluetoothAdapter adapter = ((BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        mGatt = adapter.getRemoteDevice(address).connectGatt(mContext, true, this);
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d(TAG, mAddress + " state " + newState);
        mConnectionState = newState;
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            // add is reported on every connection, including each automatic reconnect, so the
            // receiver must tolerate repeats.
            gatt.discoverServices();
            mImp.add(this);
            schedulePoll();
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            mSignalValue = 0;
            // Closing stops a time-out that has not fired yet; one that already fired finds the
            // state disconnected and does not read.
            if (mPoll != null) {
                mPoll.close();
            }
            mImp.update(this);
        }
    }

    private void schedulePoll() {
        mPoll = new ActionTimeOut(POLL_INTERVAL) {
            @Override
            public void onTimeOut() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // If the read cannot be issued, the time-out is re-armed and polling
                        // retries a second later. When not connected nothing is re-armed, and the
                        // chain waits for the next connect.
                        if (mConnectionState == BluetoothProfile.STATE_CONNECTED && !mGatt.readRemoteRssi()) {
                            schedulePoll();
                        }
                    }
                });
            }
        };
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && mConnectionState == BluetoothProfile.STATE_CONNECTED) {
            int last = mSignalValue;
            // 6 at -50 dBm or stronger, one less for each further 10 dBm, 1 at the weakest
            mSignalValue = Math.max(1, Math.min(6, 6 + (rssi + 50) / 10));
            // Near is reported only on the crossing. With pointer 4, going from 4 to 3 fires, but
            // 3 to 2 does not. The first reading after a disconnect never fires, because the
            // signal was reset to 0.
            if (last >= mRssiPointer && mSignalValue < mRssiPointer) {
                mImp.nearUpdate(this);
            }
            mImp.update(this);
        }
        // The battery read runs even when the RSSI read failed. Without the service or
        // characteristic, or if the read cannot start, the next time-out is armed directly.
        BluetoothGattService service = gatt.getService(BATTERY_SERVICE);
        BluetoothGattCharacteristic level = service == null ? null : service.getCharacteristic(BATTERY_LEVEL);
        if (level == null || !gatt.readCharacteristic(level)) {
            schedulePoll();
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && BATTERY_LEVEL.equals(characteristic.getUuid())) {
            Integer level = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            if (level != null && level != mBatteryValue) {
                mBatteryValue = level;
                mImp.update(this);
            }
        }
        // Re-armed whatever the status or characteristic, so a failed read still keeps the poll
        // going.
        schedulePoll();
    }

    public String getAddress() {
        return mAddress;
    }

    /** A BluetoothProfile state. */
    public int getConnectionState() {
        return mConnectionState;
    }

    /** 1..6, 0 while not connected. */
    public int getSignalValue() {
        return mSignalValue;
    }

    /** The last battery level read, -1 before any. */
    public int getBatteryValue() {
        return mBatteryValue;
    }

    public int getRSSI_POINTER() {
        return mRssiPointer;
    }

    public void setRSSI_POINTER(int rssiPointer) {
        mRssiPointer = rssiPointer;
    }
}
