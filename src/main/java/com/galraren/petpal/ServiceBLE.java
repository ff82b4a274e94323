/*
 * Foreground service that scans for Bluetooth LE devices, connects those KeyPalDevice recognises,
 * and stores in a device database where and when a device was last seen. onStartCommand must run
 * first: it sets up the adapter, a location listener and the database, and loads mMap. scan()
 * posts each result to the scan handler, where addConnectKeyPalDevice creates and connects a
 * KeyPalDevice built with this service. add and update implement KeyPalDeviceImp: they keep mMap,
 * mDevicesMap and the database in step, and they notify ScanActivity once on connection and
 * MainActivity on every update. The static maps and the static instance are shared with the
 * activities.
 */
package com.galraren.petpal;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.galraren.petpal.model.DeviceDataBase;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * LE scanning through BluetoothAdapter.startLeScan needs API 18 (JELLY_BEAN_MR2).
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ServiceBLE extends Service implements KeyPalDeviceImp {
    private static final String TAG = ServiceBLE.class.getName();

    /**
     * Keyed by Bluetooth address; entries come from add() and are removed when update() sees
     * STATE_DISCONNECTED.
     */
    public static HashMap<String, KeyPalDevice> mDevicesMap = new HashMap<String, KeyPalDevice>();
    /**
     * PetPal records keyed by address. getMap reloads the map from the database, and add extends
     * it with new addresses.
     */
    private static HashMap<String, PetPal> mMap = new HashMap<String, PetPal>();

    private BluetoothManager mBluetoothManager = null;
    private BluetoothAdapter mBluetoothAdapter = null;

    private LocationManager mLocationManager = null;
    private Location mLocation = null;

    private MyBinder mMyBinder = new MyBinder();

    /**
     * Set by the constructor, so getServiceBLE returns the most recently created instance.
     */
    private static ServiceBLE mServiceBLE;

    /**
     * Created in onStartCommand; getMap, add and the location writes need it to exist.
     */
    private static DeviceDataBase mDataBase = null;

    /**
     * Set by ScanActivity and cleared by update after the first STATE_CONNECTED report;
     * mMainHandler is never cleared here.
     */
    private Handler mScanHandler = null;
    private Handler mMainHandler = null;

    /**
     * Static and shared by playMedia and clearMedia; null means nothing is playing.
     */
    private static MediaPlayer mMediaPlayer = null;

    /**
     * Posts each scan result to the scan handler's thread, so addConnectKeyPalDevice runs there;
     * with no handler set, results are only logged.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
            Log.d(TAG, "" + device.getName());

            if (mScanHandler != null) {
                mScanHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 確認設備是否已在【綁定裝置】使用中
                        addConnectKeyPalDevice(device);
                    }
                });
            } else {
                Log.e(TAG, "Handler is null");
            }
        }

        /**
         * 確認 KeyPal裝置是否已在【綁定裝置】使用中，若否則連線
         * @param device 掃描到的裝置
         */
        private synchronized void addConnectKeyPalDevice(BluetoothDevice device) {
            KeyPalDevice mKeyPalDevice;
            // 取得【所有】綁定的 KeyPal裝置
            if (mDevicesMap.size() != 0) {
                // A device already tracked and not disconnected is ignored, so repeated scan hits
                // for a linked device do nothing.
                mKeyPalDevice = mDevicesMap.get(device.getAddress());
                if (mKeyPalDevice != null) {
                    if (mKeyPalDevice.getConnectionState() != BluetoothProfile.STATE_DISCONNECTED) {
                        return;
                    }
                }
            }

            if (KeyPalDevice.isKeyPalDevice(mBluetoothAdapter, device.getAddress())) {
                Log.d(TAG, device.getName() + " is KeyPal");

                // The new object is not stored here; it reaches mDevicesMap only through add().
                mKeyPalDevice = new KeyPalDevice(ServiceBLE.this, ServiceBLE.this);

                mKeyPalDevice.connect(device.getAddress());
            }
        }
    };

    /**
     * Replaced in onStartCommand by the best enabled provider; GPS again when none is enabled.
     */
    private String bestProvider = LocationManager.GPS_PROVIDER;

    /**
     * Registered in onStartCommand, in place of the one a previous start registered, and removed in
     * onDestroy.
     */
    private LocationListener mLocationListener = null;

    /**
     * 取得【所有】綁定的 KeyPal裝置
     * @return 【所有】綁定 KeyPal裝置 的 HashMap
     */
    public HashMap<String, KeyPalDevice> getDevicesMap() {
        return mDevicesMap;
    }

    /**
     * 取得【所有】綁定的 PetPal裝置
     * @return 【所有】綁定 PetPal裝置 的 HashMap
     */
    public static HashMap<String, PetPal> getMap() {
        // 取得【所有】 DataBase 裡綁定的 PetPal裝置
        mMap = mDataBase.getPetPalMap();
        return mMap;
    }

    public ServiceBLE() {
        mServiceBLE = this;
    }

    /**
     * Returned by onBind; ScanActivity casts the IBinder to this class to reach the service
     * directly.
     */
    public class MyBinder extends Binder {
        public ServiceBLE getService() {
            return ServiceBLE.this;
        }
    }


    public void setScanHandler(Handler handler) {
        mScanHandler = handler;
    }

    public void setMainHandler(Handler handler) {
        mMainHandler = handler;
    }

    public static ServiceBLE getServiceBLE() {
        return mServiceBLE;
    }

    @Override
    public void add(KeyPalDevice device) {
        Log.d(TAG, "add Device");
        if (mMap == null) {
            mMap = new HashMap<String, PetPal>();
        }

        if (!mMap.containsKey(device.getAddress())) {//確認【所有】綁定 PetPal裝置 是否已有該【 KeyPal裝置 address】
            // New entries default to DOG and STATE_DISCONNECTED until changed elsewhere.
            PetPal pet = new PetPal(PetPal.DOG, device.getAddress(), null, 2, BluetoothProfile.STATE_DISCONNECTED);

            /** 【所有】綁定 PetPal裝置 put( 【KeyPal裝置 address】為 key，【PetPal】為 value ) */
            mMap.put(device.getAddress(), pet);
            // The database is written only when the address is missing there, so rebuilding an
            // mMap entry does not add a second row.
            if (!mDataBase.isExist(device.getAddress())) {//DataBase 沒有 【address】
                // A result of 0 or less is only logged; the device is still tracked in memory.
                if (mDataBase.add(pet) <= 0L) {//加入新的 KeyPalDevice 至 DataBase
                    Log.d(TAG, "add to db error");
                }
            }
        }

        if (!mDevicesMap.containsKey(device.getAddress())) {//確認【所有】綁定 KeyPal裝置 是否已有該【 KeyPal裝置 address】
            /** 【所有】綁定 KeyPal裝置 put( 【KeyPal裝置 address】為 key，【KeyPal裝置】為 value ) */
            mDevicesMap.put(device.getAddress(), device);
        }

        // Every add ends with update(), so a device already connected is reported to ScanActivity
        // at once.
        update(device);
    }

    /**
     * For a known address, saves the current position and an HH:mm time (e.g. "14:05"), then, if
     * MainActivity is paused, raises a notification with a looping sound.
     */
    public void nearUpdate(KeyPalDevice device) {
        // 如果【所有】綁定 PetPal裝置 存在【KeyPal裝置 address】
        if (mMap.containsKey(device.getAddress())) {
            //宣告 時：分 格式為 HH:mm
            SimpleDateFormat spf = new SimpleDateFormat("HH:mm");
            String time = spf.format(new Date()).toString();
            // Returns null when there is no fix; the mLocation check below keeps the null from
            // being read.
            LatLng ll = getLocation(mLocation);

            if (mLocation != null) {
                Log.e("nearUpdate", "location N : " + ll.latitude);
                Log.e("nearUpdate", "location E : " + ll.longitude);

                ContentValues cv = new ContentValues();
                cv.put("_location_n", ll.latitude);
                cv.put("_location_e", ll.longitude);
                cv.put("_time", time);

                mDataBase.update(cv, device.getAddress());//更新 location資訊 至 DataBase
            }

            // The fixed id 167 makes each new alert replace the previous one, not stack. The sound
            // is chosen from the pet's animal field in mMap.
            if (MainActivity.mIsOnPause)
                pushNotification("PetPal", "Your pet will be lost ！", "", 167, mMap.get(device.getAddress()).animal);
        }
    }

    @Override
    public void update(KeyPalDevice device) {
        //確認 KeyPal裝置 狀態
        Log.w("update status = ", "" + device.getConnectionState());
        // STATE_DISCONNECTED drops the device from mDevicesMap and stores where and when it was
        // last seen, with that _status.
        if (device.getConnectionState() == BluetoothProfile.STATE_DISCONNECTED) {
            // 移除【所有】綁定 KeyPal裝置 存在【KeyPal裝置 address】
            mDevicesMap.remove(device.getAddress());
            // 如果【所有】綁定 PetPal裝置 存在【KeyPal裝置 address】
            if (mMap.containsKey(device.getAddress())) {
                //宣告 時：分 格式為 HH:mm
                SimpleDateFormat spf = new SimpleDateFormat("HH:mm");
                String time = spf.format(new Date()).toString();
                LatLng ll = getLocation(mLocation);

                // With no fix, nothing is written, including _status.
                if (mLocation != null) {

                    ContentValues cv = new ContentValues();
                    cv.put("_location_n", ll.latitude);
                    cv.put("_location_e", ll.longitude);
                    cv.put("_time", time);
                    cv.put("_status", BluetoothProfile.STATE_DISCONNECTED);


                    mDataBase.update(cv, device.getAddress());//更新 location資訊 并更改裝置狀態 至 DataBase
                }
            }
        }

        if (mScanHandler != null) {
            // STATE_CONNECTED reaches ScanActivity only once, because the handler is cleared after
            // sending and must be set again before another report.
            if (device.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                Message msg = Message.obtain(null, ScanActivity.CONNECT_SUCCESSFUL);
                mScanHandler.sendMessage(msg);
                mScanHandler = null;
            }
        }

        if (mMainHandler != null) {
            // MainActivity's handler gets MAIN_UPDATE on every update, whatever the state.
            Message msg = Message.obtain(null, MainActivity.MAIN_UPDATE);
            mMainHandler.sendMessage(msg);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMyBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Intent mainIntent = new Intent(this, ScanActivity.class);
        // Tapping the foreground notification reopens ScanActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, 0);


        Notification notification = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle("PetPal")
                .setContentIntent(pendingIntent)
                .build();

        // Runs on every startService call, so each call repeats the setup below, replacing the
        // location listener and reloading mMap.
        startForeground(1, notification);

        mBluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();

        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        // Empty Criteria with enabledOnly true returns an enabled provider, or null when none is
        // enabled.
        bestProvider = mLocationManager.getBestProvider(criteria, true);
        if (bestProvider == null) {
            bestProvider = LocationManager.GPS_PROVIDER;
        }
        // Falls back to the network provider's last fix when the chosen provider has none.
        mLocation = mLocationManager.getLastKnownLocation(bestProvider);
        if (mLocation == null) {
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        if (mLocationListener != null) {
            // Removing the old listener first keeps repeated start calls from leaving several
            // registered listeners.
            mLocationManager.removeUpdates(mLocationListener);
        }
        mLocationListener = new LocationListener() {
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onLocationChanged(Location location) {
                Log.d(TAG, "onLocationChanged N = " + location.getLatitude() + "  E = " + location.getLongitude());
                mLocation = location;
            }
        };
        // Updates arrive no more often than every 3000 ms and only after at least 1 m of movement,
        // keeping mLocation current for later database writes.
        mLocationManager.requestLocationUpdates(bestProvider, 3000, 1, mLocationListener);

        // A fresh database object replaces the static one on each start, before getMap reads from
        // it.
        mDataBase = new DeviceDataBase(this);

        // 取得PetPal Map ( 【所有】綁定裝置 )
        mMap = getMap();

        // After the system kills the service, it is not recreated until something starts it again.
        return START_NOT_STICKY;
    }


    public void scan() {
        // Requires onStartCommand to have set mBluetoothAdapter; stop() must use the same callback
        // to end the scan.
        mBluetoothAdapter.startLeScan(mLeScanCallback);
    }

    public void stop() {
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
    }

    /**
     * A null location triggers the NullPointerException, which is caught, so the method returns
     * null instead of throwing.
     */
    public LatLng getLocation(Location location) {
        LatLng ll = null;

        try {
            ll = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d(TAG, "getLocation N = " + ll.latitude + "  :  E = " + ll.longitude);
        } catch (NullPointerException e) {
            Log.e(TAG, "LatLng Null !!");
        }

        return ll;
    }

    /**
     * Posts the notification, with MainActivity as its tap target, and then starts the alert sound
     * for the given animal.
     */
    public void pushNotification(String tickerText, String contentTitle, String contentText, int id, int animal) {
        NotificationManager mNotifyMgr =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification.Builder mBuilder = new Notification.Builder(this)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true);


        Intent resultIntent = new Intent(this, MainActivity.class);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);


        mNotifyMgr.notify(id, mBuilder.build());

        playMedia(animal);
    }

    /**
     * DOG, CAT, PIG and OTHER all pick the default ringtone; any other value plays nothing. The sound
     * loops until clearMedia is called.
     */
    public synchronized void playMedia(int animal) {
        Uri notification = null;
        switch (animal) {
            case PetPal.DOG:
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                break;
            case PetPal.CAT:
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                break;
            case PetPal.PIG:
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                break;
            case PetPal.OTHER:
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
                break;
            default:
                break;
        }
        if (notification != null) {
            // A fresh player never loops, so the next check releases it and creates a looping one
            // that starts. For example, the first call creates A, then replaces it with a looping
            // B that plays; a second call finds B looping and does nothing.
            if (mMediaPlayer == null) {
                mMediaPlayer = MediaPlayer.create(this, notification);
            }
            if (mMediaPlayer != null && !mMediaPlayer.isLooping()) {
                mMediaPlayer.release();
                mMediaPlayer = MediaPlayer.create(this, notification);
                mMediaPlayer.setLooping(true);
                mMediaPlayer.start();
            }
        }
    }

    /**
     * Nulling the player lets the next playMedia create and start a new looping one.
     */
    public void clearMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.e("onUnBind", "isRunning");
        // Returns the default result, so onRebind is not requested.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationListener != null) {
            // Stops the location updates requested in onStartCommand.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }
}
