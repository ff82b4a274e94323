/*
 * Plays a looping loading animation while the BLE service scans for a device, then moves on to
 * MainActivity once a device reports it is connected. onCreate starts ServiceBLE and prepares the
 * frames. Unless IS_CONNECTED already holds, it asks for location and Bluetooth to be switched on
 * and builds the handler that ServiceBLE messages. Each onResume binds the service, and the
 * connection callback starts the animation, hands the handler over and runs a 5-second scan. On
 * CONNECT_SUCCESSFUL the dog, cat and pig bitmap lists are filled on three threads and
 * MainActivity opens 3 seconds later; if the scan ends with no connection, AdActivity opens
 * instead.
 */
package com.galraren.petpal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.altelix.AnimationSpeed;
import com.altelix.AnimatorControl;
import com.altelix.FrameImageAnimator;

import java.util.ArrayList;

/**
 * 取得 Bluetooth 使用權限<br>
 * 顯示啟動 Loading 動畫<br>
 * 確認是否已有 Device連線<br>
 */
public class ScanActivity extends Activity {
    /**
     * Used as the log tag for the binding messages.
     */
    private static final String TAG = ScanActivity.class.getName();

    // 讀取 ANIMAL Bitmap
    public static ArrayList<Bitmap> mListDog = new ArrayList<Bitmap>();//dog
    /**
     * Static, like mListDog and mListPig, so the decoded frames outlive this activity, which
     * finishes once they have been loaded. Each list is appended to by exactly one loader thread
     * and is never cleared here.
     */
    public static ArrayList<Bitmap> mListCat = new ArrayList<Bitmap>();//cat
    public static ArrayList<Bitmap> mListPig = new ArrayList<Bitmap>();//pig

    /**
     * Sent by ServiceBLE.update as msg.what when a device reports STATE_CONNECTED; ServiceBLE
     * clears its scan handler right after, so at most one arrives per setScanHandler call.
     */
    public static final int CONNECT_SUCCESSFUL = 101;
    // 自訂請求開啟藍芽標記
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * mAnimateImageView(播放 Loading 動畫 View元件)<br>
     * AnimatorControl 【動畫控制】物件元素宣告 <br>
     */
    private FrameImageAnimator mAnimateImageView;
    /**
     * Static so that the static clearAnimateImageView can reach the control built by the latest
     * onCreate.
     */
    private static AnimatorControl mAnimatorControl;

    /**
     * mImageToAnimate(載入 Loading 動畫連貫使用圖片)<br>
     * SPEED(動畫播放速度)控制<br>
     */
    private final int[] mImageToAnimate = {R.drawable.am_loading_01, R.drawable.am_loading_02,
            R.drawable.am_loading_03, R.drawable.am_loading_04, R.drawable.am_loading_05,
            R.drawable.am_loading_06, R.drawable.am_loading_07, R.drawable.am_loading_08,
            R.drawable.am_loading_09, R.drawable.am_loading_10, R.drawable.am_loading_11,
            R.drawable.am_loading_12, R.drawable.am_loading_13, R.drawable.am_loading_14,
            R.drawable.am_loading_15, R.drawable.am_loading_16, R.drawable.am_loading_17,
            R.drawable.am_loading_18, R.drawable.am_loading_19, R.drawable.am_loading_20,
            R.drawable.am_loading_21};

    /**
     * 22 dog frames decoded into mListDog after a connection; cat has 19 frames and pig has 13,
     * each decoded into its own list.
     */
    private final int[] dog = {R.drawable.am_dog_01, R.drawable.am_dog_02,
            R.drawable.am_dog_03, R.drawable.am_dog_04, R.drawable.am_dog_05,
            R.drawable.am_dog_06, R.drawable.am_dog_07, R.drawable.am_dog_08,
            R.drawable.am_dog_09, R.drawable.am_dog_10, R.drawable.am_dog_11,
            R.drawable.am_dog_12, R.drawable.am_dog_13, R.drawable.am_dog_14,
            R.drawable.am_dog_15, R.drawable.am_dog_16, R.drawable.am_dog_17,
            R.drawable.am_dog_18, R.drawable.am_dog_19, R.drawable.am_dog_20,
            R.drawable.am_dog_21, R.drawable.am_dog_22
    };
    private final int[] cat = {R.drawable.am_cat_01, R.drawable.am_cat_02,
            R.drawable.am_cat_03, R.drawable.am_cat_04, R.drawable.am_cat_05,
            R.drawable.am_cat_06, R.drawable.am_cat_07, R.drawable.am_cat_08,
            R.drawable.am_cat_09, R.drawable.am_cat_10, R.drawable.am_cat_11,
            R.drawable.am_cat_12, R.drawable.am_cat_13, R.drawable.am_cat_14,
            R.drawable.am_cat_15, R.drawable.am_cat_16, R.drawable.am_cat_17,
            R.drawable.am_cat_18, R.drawable.am_cat_19
    };
    private final int[] pig = {R.drawable.am_pig_01, R.drawable.am_pig_02,
            R.drawable.am_pig_03, R.drawable.am_pig_04, R.drawable.am_pig_05,
            R.drawable.am_pig_06, R.drawable.am_pig_07, R.drawable.am_pig_08,
            R.drawable.am_pig_09, R.drawable.am_pig_10, R.drawable.am_pig_11,
            R.drawable.am_pig_12, R.drawable.am_pig_13
    };
    /**
     * Playback speed handed to mApplyFrames together with the loading frames.
     */
    private final int SPEED = AnimationSpeed.SWIFT;

    // Service BLE Object
    private static ServiceBLE mServiceBLE;
    /**
     * True from the moment a scan starts until its 5-second timer fires, so a resume during a
     * running scan does not start a second one.
     */
    private boolean mConnecting = false;
    // 藍芽連接完成執行緒
    private static Handler mHandler = null;

    // 判斷是否已有 Device連線(for MainActivity 執行緒)
    public static boolean IS_CONNECTED = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);

        // Starting the service, and not only binding to it, makes onStartCommand run its setup and
        // keeps the service alive when onPause unbinds.
        startService(new Intent(this, ServiceBLE.class));

        Log.e("播放 Loading 動畫", ".................");
        Log.e("is_connected = ", "................." + IS_CONNECTED);
        mAnimateImageView = (FrameImageAnimator) findViewById(R.id.animater_IV);
        // The frames are loaded here, but playback only begins when onServiceConnected calls
        // start().
        mAnimatorControl = new AnimatorControl();
        // 執行【動畫控制】類 Apply 方法
        mAnimatorControl.mApplyFrames(mImageToAnimate, this, mAnimateImageView, SPEED);

        // finish() only marks the activity to close, so the startActivity call after it still
        // runs.
        if (IS_CONNECTED) {// device connected
            ScanActivity.this.finish();
            startActivity(new Intent(ScanActivity.this, MainActivity.class));
            Log.e("離開", "ScanActivity");
        } else {
            // 連接尚未開啟的 Bluetooth
            requestOpenGPS();
            // Runs after the location check; either one may open a system screen on top of this
            // one.
            requestOpenBLE();

            // Created on the main thread, so handleMessage runs there; ServiceBLE also posts scan
            // results to this handler, so they are processed on the main thread as well.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    switch (msg.what) {
                        case CONNECT_SUCCESSFUL:
                            // The reference is null before the first bind or after
                            // onServiceDisconnected; in that case the screen closes without
                            // navigating.
                            if (mServiceBLE == null) {
                                Toast.makeText(ScanActivity.this, "ServiceBLE is null !!", Toast.LENGTH_LONG).show();
                                ScanActivity.this.finish();
                            } else if (!IS_CONNECTED) {
                                // Set before anything else so that a repeated CONNECT_SUCCESSFUL
                                // skips the loading and navigation block.
                                IS_CONNECTED = true;

                                // MainActivity gets the service reference before it is started.
                                MainActivity.setServiceBLE(mServiceBLE);
                                // The three decoders run in parallel off the main thread.
                                // getDrawable is cast to BitmapDrawable, so each frame resource
                                // must be a bitmap.
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = 0; i < dog.length; i++) {
                                            BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(dog[i]);
                                            mListDog.add(d.getBitmap());
                                        }
                                    }
                                }).start();
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = 0; i < cat.length; i++) {
                                            BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(cat[i]);
                                            mListCat.add(d.getBitmap());
                                        }
                                    }
                                }).start();
                                new Thread(new Runnable() {

                                    @Override
                                    public void run() {
                                        for (int i = 0; i < pig.length; i++) {
                                            BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(pig[i]);
                                            mListPig.add(d.getBitmap());
                                        }
                                    }
                                }).start();

                                // 連接完成後，釋放 Handler
                                mHandler = null;

                                //連接完成後，延遲 3 秒，隨即跳轉頁面至 MainActivity
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The loader threads are not joined. The sizes logged
                                        // below show how many frames each list held when the 3
                                        // seconds were up, for example 22/19/13 if every thread
                                        // had finished.
                                        startActivity(new Intent(ScanActivity.this, MainActivity.class));
                                        ScanActivity.this.finish();
                                        // Releases the animation frames once the switch to
                                        // MainActivity has been requested.
                                        mAnimatorControl.clear();
                                        Log.e("dog", "" + mListDog.size());
                                        Log.e("cat", "" + mListCat.size());
                                        Log.e("pig", "" + mListPig.size());
                                    }
                                }, 3000);
                            }
                            break;
                    }

                }
            };
        }
    }

    /**
     * 再次綁定 BLE service
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onResume() {
        super.onResume();
        // Binding in onResume and unbinding in onPause ties the connection to the visible period,
        // so each resume triggers onServiceConnected again. BIND_ABOVE_CLIENT marks the service as
        // more important than this client.
        this.bindService(new Intent(this, ServiceBLE.class), mConnection, Context.BIND_ABOVE_CLIENT);
        Log.e(TAG, "bind service");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must pair with the bind in onResume.
        this.unbindService(mConnection);
    }


    /**
     * BLE (Bluetooth Low Energy)<br>
     * 確認裝置硬體是否支援 BLE<br>
     *
     */
    @SuppressLint("NewApi")
    private void requestOpenBLE() {
        //確認裝置硬體是否支援BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "BLE is not supported", Toast.LENGTH_LONG).show();
            // finish() does not return early, so the adapter lookup below still runs.
            finish();
        }

        BluetoothManager mBluetoothManager;
        //初始化 Bluetooth Manager
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        //取得裝置的 Bluetooth Adapter
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager.getAdapter();

        //確認裝置硬體是否有內建 Bluetooth Adapter
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            //開啟裝置 Bluetooth 硬體......
            Intent enableBtIntent = new Intent((BluetoothAdapter.ACTION_REQUEST_ENABLE));
            // The user's answer arrives in onActivityResult under REQUEST_ENABLE_BT.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    private void requestOpenGPS() {
        LocationManager locationManager;
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Opens location settings when either provider is off. For example, with GPS on and
        // network location off, the settings screen still opens.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            Toast.makeText(this, "PetPal會存取您的位置資訊服務", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            startActivity(intent);
        }

    }

    /**
     * 確認 BLE 開啟狀態<br>
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a cancelled enable request closes the screen; RESULT_OK lets the scan continue.
        if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_ENABLE_BT) {
            Toast.makeText(this, "Bluebooth is not enable", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    // 綁定 Service 後開始掃描，5 秒後停止掃描
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because ServiceBLE.onBind returns its MyBinder.
            mServiceBLE = ((ServiceBLE.MyBinder) service).getService();
            Log.e(TAG, "mServiceBLE = " + mServiceBLE);
            while (mServiceBLE == null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // The animation starts on every connection, and the 5-second timer stops it.
            mAnimatorControl.start();

            if (mServiceBLE != null && !mConnecting) {
                if (!mConnecting) {
                    mConnecting = true;
                    // ServiceBLE posts scan results through this handler and later sends
                    // CONNECT_SUCCESSFUL to it. The handler must be set before scan() starts, or
                    // the results are only logged.
                    mServiceBLE.setScanHandler(mHandler);
                    mServiceBLE.scan();

                    // After 5 s the scan stops regardless; if no device reported STATE_CONNECTED by
                    // then, AdActivity opens on top while this screen stays.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mServiceBLE.stop();
                            // Cleared so that the next bind can start a new scan.
                            mConnecting = false;
                            mAnimatorControl.stop();

                            if (!IS_CONNECTED)
                                startActivity(new Intent(ScanActivity.this, AdActivity.class));
                        }
                    }, 5 * 1000);
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mServiceBLE = null;
        }
    };

    /**
     * Uses the AnimatorControl from the latest onCreate, so it requires onCreate to have run at
     * least once.
     */
    public static void clearAnimateImageView() {
        mAnimatorControl.clear();
    }

    @Override    //攔截返回鍵
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallows the back key by returning true; any other key returns false and is left to
        // default handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : false;
    }

}
