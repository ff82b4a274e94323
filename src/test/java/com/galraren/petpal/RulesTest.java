/*
 * Tests edge cases at two levels: some through the Phone on the running app, others directly on
 * KeyPalDevice, DeviceDataBase and CropPictureActivity. connected() builds a KeyPalDevice on a
 * shadow GATT. Its callbacks append to calls and its RSSI results are counted in reads, so the
 * polling and alarm rules can be checked call by call.
 */
package com.galraren.petpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.provider.MediaStore;

import com.galraren.petpal.model.DeviceDataBase;
import com.galraren.petpal.phone.KeyPalTag;
import com.galraren.petpal.phone.Phone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import tw.com.welritra.module.Mask.CropPictureActivity;

/** The rules, branches and error paths that the app's work rests on. */
public class RulesTest extends PetPalCase {

    /**
     * Callback names in order, so both counts and the last call can be asserted.
     */
    private final List<String> calls = new ArrayList<String>();
    private int reads;
    private BluetoothGatt gatt;

    /** Refused Bluetooth closes the start; a device with another name is not connected. */
    @Test
    public void startRefusals() {
        phone = new Phone(-50, 100);
        phone.bluetooth(false);
        phone.launch();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, phone.outside().get(0).getAction());
        phone.answer(false, null);
        // The toast text is matched exactly, spelling included.
        assertTrue(ShadowToast.showedToast("Bluebooth is not enable"));
        assertTrue(phone.closed());
        assertTrue(ServiceBLE.mDevicesMap.isEmpty());
        phone.shutDown();

        phone = new Phone(-50, 100);
        phone.tag.away();
        phone.tag.strangerNearby();
        phone.launch();
        phone.await(1000);
        assertTrue(ServiceBLE.mDevicesMap.isEmpty());
        // No GATT object was made for the stranger, so the name check stopped the connect.
        assertTrue(shadowOf(adapter().getRemoteDevice(KeyPalTag.STRANGER_ADDRESS)).getBluetoothGatts().isEmpty());
    }

    /** Retake opens the camera again; the chooser without handler or address and the map without a place only warn. */
    @Test
    public void petScreenMistakes() {
        petScreen(-50, 100);
        openChooser();
        phone.tap("imageViewCamera");
        phone.answer(true, new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888)));
        // Retake finishes the crop with RESULT_FIRST_USER, which sends the camera intent out
        // again.
        phone.tap("imageButtonRetake");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.outside().get(0).getAction());
        phone.answer(false, null);

        // With no handler the choice only warns. The next step empties the address, and the row
        // keeps DOG through both.
        PlaceholderFragment.setFragmentHandler(null);
        phone.tap("imageViewCat");
        assertTrue(ShadowToast.showedToast("Fragment Handler = null)"));
        ReflectionHelpers.setStaticField(MainActivity.class, "mAddress", "");
        phone.back();
        openChooser();
        phone.tap("imageViewCat");
        assertTrue(ShadowToast.showedToast("Fragment address = null)"));
        assertEquals(PetPal.DOG, row().animal);

        Intent map = new Intent(app, MapsActivity.class).putExtra("address", TAG);
        // No place is stored yet for the address, so the map warns and finishes at once.
        Activity maps = Robolectric.buildActivity(MapsActivity.class, map).setup().get();
        assertTrue(ShadowToast.showedToast("請開啟定位服務"));
        assertTrue(maps.isFinishing());
    }

    /** The graduation stays within 1..4 however far the pointer is dragged. */
    @Test
    public void graduationIsClamped() {
        petScreen(-50, 100);
        // 200 and -300 px overshoot both ends: the graduation stays at 1 and 4, and the pointer at
        // 6 - 1 = 5 and 6 - 4 = 2.
        phone.drag("imageViewRssiPointer", 200);
        assertTrue(bg("imageViewRssiPointer", R.drawable.ic_graduation_1));
        assertEquals(5, ServiceBLE.mDevicesMap.get(TAG).getRSSI_POINTER());
        phone.drag("imageViewRssiPointer", -300);
        assertTrue(bg("imageViewRssiPointer", R.drawable.ic_graduation_4));
        assertEquals(2, ServiceBLE.mDevicesMap.get(TAG).getRSSI_POINTER());
    }

    /** Signal steps at their edges; the near alarm only on the drop below the threshold. */
    @Test
    public void signalStepsAndNearAlarm() {
        KeyPalDevice device = connected();
        // Each step holds the dBm, the expected signal and the expected near count so far. With
        // pointer 4, -99 drops 5 to 2 and alarms, while -100 and -127 stay below and do not. -70
        // gives 4, which is not below. -80 gives 3, crossing from 4, and alarms; -90 stays below.
        int[][] steps = {{-50, 6, 0}, {-30, 6, 0}, {-59, 6, 0}, {-60, 5, 0}, {-99, 2, 1}, {-100, 1, 1}, {-127, 1, 1},
                {-50, 6, 1}, {-70, 4, 1}, {-80, 3, 2}, {-90, 2, 2}};
        for (int[] step : steps) {
            // Called directly rather than through a poll, so no timing is involved.
            device.onReadRemoteRssi(gatt, step[0], BluetoothGatt.GATT_SUCCESS);
            assertEquals("dBm " + step[0], step[1], device.getSignalValue());
            assertEquals("dBm " + step[0], step[2], count("near"));
        }
        // Disconnecting ends the poll chain that connecting started.
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    /** Polls while connected; after a disconnect the signal is 0 and the polling stops. */
    @Test
    public void disconnectStopsPolling() throws Exception {
        KeyPalDevice device = connected();
        // -65 dBm gives 6 + (-15 / 10) = 5.
        shadowOf(gatt).setRssi(-65);
        poll();
        // Exactly one RSSI result arrives in the 1.3 s wait.
        assertEquals(1, reads);
        assertEquals(5, device.getSignalValue());
        shadowOf(gatt).notifyDisconnection(device.getAddress());
        assertEquals(0, device.getSignalValue());
        assertEquals("update", calls.get(calls.size() - 1));
        int updates = count("update");
        // Two more waits bring no new reads or updates, showing that the closed time-out and the
        // disconnected state ended polling.
        poll();
        poll();
        assertEquals(1, reads);
        assertEquals(updates, count("update"));
    }

    /** No map on an empty table; update matches with LIKE, isExist and delete exactly; no cursor is left open. */
    @Test
    public void dataBaseMatching() {
        DeviceDataBase db = new DeviceDataBase(app);
        // An empty table gives null, not an empty map.
        assertNull(db.getPetPalMap());
        db.add(new PetPal(PetPal.DOG, TAG, null, 2, 0));
        ContentValues cat = new ContentValues();
        cat.put("_animal", PetPal.CAT);
        // A lower-case address: update matches with LIKE, which is case-insensitive for ASCII in
        // SQLite, while isExist and delete compare exactly and miss.
        assertTrue(db.update(cat, TAG.toLowerCase()));
        assertEquals(PetPal.CAT, db.getPetPal(TAG).animal);
        assertFalse(db.isExist(TAG.toLowerCase()));
        assertFalse(db.delete(TAG.toLowerCase()));
        assertTrue(db.isExist(TAG));
        assertTrue(db.delete(TAG));
        assertFalse(db.isExist(TAG));
        assertNull(db.getPetPalMap());
        // A close-guard error naming AbstractCursor.close would mean a cursor was dropped without
        // being closed.
        for (Throwable open : ShadowCloseGuard.getErrors()) {
            assertFalse(String.valueOf(open), String.valueOf(open).contains("AbstractCursor.close"));
        }
    }

    /** OK keeps the centred square of a wide and of a tall picture. */
    @Test
    public void cropKeepsTheCentre() {
        for (int[] size : new int[][] {{400, 200}, {200, 400}}) {
            int w = size[0], h = size[1];
            Bitmap picture = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            Paint red = new Paint();
            red.setColor(Color.RED);
            // A red 200x200 square is centred on a blue picture; for 400x200 it spans x 100 to
            // 300. Red corners in the 200x200 crop prove the offsets, since an off-centre crop
            // would bring blue into a corner.
            new Canvas(picture).drawRect((w - 200) / 2, (h - 200) / 2, (w + 200) / 2, (h + 200) / 2, red);
            ActivityController<CropPictureActivity> crop = Robolectric.buildActivity(CropPictureActivity.class,
                    new Intent().putExtra("bitmap", picture)).setup();
            crop.get().findViewById(R.id.imageButtonOk).performClick();
            Bitmap kept = CropPictureActivity.getCropBitmap();
            assertEquals(200, kept.getWidth());
            assertEquals(200, kept.getHeight());
            assertEquals(Color.RED, kept.getPixel(0, 0));
            assertEquals(Color.RED, kept.getPixel(199, 199));
            assertEquals(Activity.RESULT_OK, shadowOf(crop.get()).getResultCode());
        }
    }

    private BluetoothAdapter adapter() {
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * Connects to a fixed address, fetches the shadow GATT that the connect created and reports it
     * connected; add must be the first call. reads is reset so that later counts start at zero.
     */
    private KeyPalDevice connected() {
        KeyPalDevice device = new KeyPalDevice(app, new KeyPalDeviceImp() {
            public void add(KeyPalDevice d) {
                calls.add("add");
            }

            public void update(KeyPalDevice d) {
                calls.add("update");
            }

            public void nearUpdate(KeyPalDevice d) {
                calls.add("near");
            }
        }) {
            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                reads++;
                super.onReadRemoteRssi(g, rssi, status);
            }
        };
        device.connect("C4:BE:84:70:0A:09");
        BluetoothDevice remote = adapter().getRemoteDevice("C4:BE:84:70:0A:09");
        gatt = shadowOf(remote).getBluetoothGatts().get(0);
        shadowOf(gatt).notifyConnection(device.getAddress());
        assertEquals(calls.toString(), "add", calls.get(0));
        reads = 0;
        return device;
    }

    private void poll() throws InterruptedException {
        // 1.3 s is past the 1 s real-time poll interval, so the time-out has fired and posted its
        // read; idling the main looper runs it.
        Thread.sleep(1300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String call) {
        int n = 0;
        for (String c : calls) {
            n += c.equals(call) ? 1 : 0;
        }
        return n;
    }
}
