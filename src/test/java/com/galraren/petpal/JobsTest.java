/*
 * Drives the whole app through the Phone object: launch, tag signal and reach, taps, drags and
 * activity results. It then checks screens, stored rows, notifications and the ringtone. Waits are
 * sized to the tag's one-second poll, and signal levels are chosen against KeyPalDevice's signal
 * steps with the default threshold of 4.
 */
package com.galraren.petpal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.altelix.AnimatorControl;
import com.altelix.FrameImageAnimator;
import com.galraren.petpal.model.ActionTimeOut;
import com.galraren.petpal.model.DeviceDataBase;
import com.galraren.petpal.phone.Phone;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import tw.com.welritra.module.Mask.CropPictureActivity;

/** One test for each thing the app does, each through the app as it joins its own parts. */
public class JobsTest extends PetPalCase {

    /** 1: location settings first; the tag is stored, the pet screen follows it away and back, and opens at once again. */
    @Test
    public void startFindsTheTag() {
        phone = new Phone(-50, 100);
        phone.location(false);
        phone.launch();
        // With location off, the first thing the launch sends out is the location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, phone.outside().get(0).getAction());
        phone.answer(true, null);
        phone.await(1000);
        // Once the scan has found the tag, its address is in the table.
        assertTrue(new DeviceDataBase(app).isExist(TAG));
        phone.tag.away();
        phone.await(3500);
        // 3.5 s after the tag leaves, the pet screen is still in front and has not been replaced.
        assertTrue(phone.front() instanceof MainActivity);
        phone.tag.backInReach();
        phone.await(2500);
        assertTrue(bg("imageViewDistanceStatus", R.drawable.ic_near));
        phone.back();
        // A second launch with the tag stored goes straight to the pet screen, and location
        // updates stay registered only once.
        phone.launch();
        assertTrue(phone.front() instanceof MainActivity);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
    }

    /** 2: no tag: the ad page after the scan, Buy opens the shop in the browser. */
    @Test
    public void noTagShowsTheAd() {
        phone = new Phone(-50, 100);
        phone.tag.away();
        phone.launch();
        // With the tag away, by 5.5 s the scan has given way to the ad page.
        phone.await(5500);
        assertTrue(phone.front() instanceof AdActivity);
        phone.tap("imageButtonBuy");
        assertEquals(Intent.ACTION_VIEW, phone.outside().get(0).getAction());
    }

    /** 3: near, far and lost follow the signal; the ringtone loops while lost. */
    @Test
    public void distanceFollowsTheSignal() {
        // -50 dBm gives signal 6, at or above the default threshold of 4, so the pet starts near.
        petScreen(-50, 100);
        assertTrue(bg("imageViewDistanceStatus", R.drawable.ic_near));
        // -75 dBm: 6 + (-25 / 10) = 4, which is not below 4, so the pet is far but not lost and
        // there is no ringtone.
        signal(-75);
        assertTrue(bg("imageViewDistanceStatus", R.drawable.ic_far));
        assertTrue(is(((ImageView) phone.view("imageViewRssiPointer")).getDrawable(), R.drawable.ic_footprint_3));
        assertFalse(ringing());
        // -95 dBm: 6 + (-45 / 10) = 2, below 4, so the pet is lost, with the animated status and
        // the looping ringtone.
        signal(-95);
        assertTrue(phone.view("imageViewDistanceStatus").getBackground() instanceof AnimationDrawable);
        assertTrue(bg("imageViewAnim", R.drawable.ic_lost_dog));
        assertTrue(ringing());
        // In the foreground the alarm posts no notification; the background test expects one.
        // Titles are compared with equals, so the full-width mark must stay as it is.
        assertFalse(notified("Your pet will be lost ！"));
        signal(-50);
        assertTrue(bg("imageViewDistanceStatus", R.drawable.ic_near));
        assertFalse(ringing());
    }

    /** 4: a drag past 30 px lowers the graduation; leaving the screen saves it. */
    @Test
    public void dragSetsTheRange() {
        petScreen(-50, 100);
        // A 40 px drag lowers the graduation to 1, and the device's pointer becomes 6 - 1 = 5.
        phone.drag("imageViewRssiPointer", 40);
        assertTrue(bg("imageViewRssiPointer", R.drawable.ic_graduation_1));
        assertEquals(5, ServiceBLE.mDevicesMap.get(TAG).getRSSI_POINTER());
        phone.home();
        // The row stores the graduation, 1, not the pointer, 5.
        assertEquals(1, row().pointer);
    }

    /** 5: battery 0 in range shows the battery animation. */
    @Test
    public void lowBatteryShows() {
        petScreen(-50, 0);
        ImageView status = (ImageView) phone.view("imageViewDistanceStatus");
        // Battery 0 animates the drawable, while the lost state animates the background.
        assertTrue(status.getDrawable() instanceof AnimationDrawable);
    }

    /** 6: a disconnect stores the place, restores the saved record and notifies. */
    @Test
    public void disconnectRestoresAndNotifies() {
        petScreen(-50, 100);
        ContentValues saved = new ContentValues();
        saved.put("_animal", PetPal.PIG);
        saved.put("_pointer", 3);
        // Written straight into the table before the disconnect, so the PIG and graduation 3 seen
        // afterwards show that the screen reloads the stored record.
        new DeviceDataBase(app).update(saved, TAG);
        phone.tag.away();
        phone.settle();
        assertTrue(notified("Your pet lost !"));
        assertTrue(ringing());
        assertEquals(PetPal.PIG, ((PetPal) ReflectionHelpers.getStaticField(MainActivity.class, "mPetPal")).animal);
        assertTrue(bg("imageViewRssiPointer", R.drawable.ic_graduation_3));
        // The place is stored at the disconnect; 25.034 is the same latitude the map test expects
        // as the stored place.
        assertEquals(25.034, row().location_n, 1e-9);
        assertEquals(0, row().status);
    }

    /** 7: in the background a signal below the range stores place and time and alarms; the notification opens the pet screen. */
    @Test
    public void backgroundAlarm() {
        petScreen(-50, 100);
        phone.home();
        // The fix changes after going home, so the alarm must store the place current at the
        // alarm: 24.5, 120.5.
        phone.fix(24.5, 120.5);
        signal(-95);
        assertTrue(notified("Your pet will be lost ！"));
        assertTrue(ringing());
        PetPal row = row();
        assertEquals(24.5, row.location_n, 1e-9);
        assertEquals(120.5, row.location_e, 1e-9);
        // The time is stored as two-digit hours and minutes.
        assertTrue(row.time.matches("\\d\\d:\\d\\d"));
        // Opening the notification brings back the pet screen already in the lost state.
        phone.notification();
        assertTrue(phone.front() instanceof MainActivity);
        assertTrue(bg("imageViewAnim", R.drawable.ic_lost_dog));
    }

    /** 8: choosing the cat stores it and plays the cat frames. */
    @Test
    public void chooseTheCat() {
        petScreen(-50, 100);
        openChooser();
        phone.tap("imageViewCat");
        phone.await(300);
        assertEquals(PetPal.CAT, row().animal);
        BitmapDrawable frame = (BitmapDrawable) ((ImageView) phone.view("imageViewAnim")).getDrawable();
        // Cat frames are Bitmaps shared through ScanActivity.mListCat, so the shown frame must be
        // one of that list's objects.
        assertTrue(ScanActivity.mListCat.contains(frame.getBitmap()));
    }

    /** 9: a camera picture, cropped, is stored as a 300x300 PNG and shown. */
    @Test
    public void photoPet() {
        petScreen(-50, 100);
        openChooser();
        phone.tap("imageViewCamera");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, phone.outside().get(0).getAction());
        // A 400x200 shot crops to 200x200 and is then stored at 300x300, so storing scales the
        // crop.
        Bitmap shot = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        phone.answer(true, new Intent().putExtra("data", shot));
        assertTrue(phone.front() instanceof CropPictureActivity);
        phone.tap("imageButtonOk");
        phone.await(300);
        PetPal row = row();
        assertEquals(PetPal.OTHER, row.animal);
        // The stored bytes start with the PNG signature.
        assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(row.photo, 4));
        Bitmap stored = BitmapFactory.decodeByteArray(row.photo, 0, row.photo.length);
        assertEquals(300, stored.getWidth());
        assertEquals(300, stored.getHeight());
        assertTrue(phone.front() instanceof MainActivity);
        assertTrue(((ImageView) phone.view("imageViewPhoto")).getDrawable() != null);
    }

    /** 10: lost, a tap on the pet opens the map at the stored place with its time. */
    @Test
    public void mapShowsTheLastPlace() {
        petScreen(-50, 100);
        signal(-95);
        phone.tap("imageViewAnim");
        phone.await(200);
        assertTrue(phone.front() instanceof MapsActivity);
        // Opening the map stops the ringtone.
        assertFalse(ringing());
        assertEquals(row().time, ((TextView) phone.view("textViewTime")).getText().toString());
        String target = String.valueOf(phone.front().getFragmentManager().findFragmentById(R.id.map).getView().getContentDescription());
        // Passing target as the message shows the actual description when the prefix does not
        // match.
        assertTrue(target, target.startsWith("target 25.034,121.5645"));
    }

    /** 11: a record written through one helper is read back through a new one on the same file. */
    @Test
    public void recordsSurvive() {
        DeviceDataBase first = new DeviceDataBase(app);
        first.add(new PetPal(PetPal.OTHER, TAG, new byte[] {1, 2, 3}, 2, 2));
        ContentValues place = new ContentValues();
        place.put("_location_n", 1.5);
        place.put("_time", "09:30");
        first.update(place, TAG);
        first.close();
        DeviceDataBase again = new DeviceDataBase(app);
        PetPal pet = again.getPetPal(TAG);
        assertEquals(PetPal.OTHER, pet.animal);
        assertArrayEquals(new byte[] {1, 2, 3}, pet.photo);
        assertEquals(2, pet.status);
        assertEquals(1.5, pet.location_n, 0);
        assertEquals("09:30", pet.time);
        assertEquals("09:30", again.getPetPalMap().get(TAG).time);
        // After an upgrade from 1 to 2, the table still accepts an insert, and add returns a
        // positive result.
        again.onUpgrade(again.getWritableDatabase(), 1, 2);
        assertTrue(again.add(pet) > 0);
    }

    /** 12: frames advance with the clock, halt on stop() and vanish on clear(). */
    @Test
    public void framesRunAndStop() {
        FrameImageAnimator view = new FrameImageAnimator(app);
        ArrayList<Bitmap> frames = new ArrayList<Bitmap>();
        frames.add(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        frames.add(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888));
        AnimatorControl control = new AnimatorControl();
        control.mApplyFrames(frames, app, view, 100);
        control.start();
        // start only posts the first tick. Idling runs it, showing frame 0 and reposting for 100
        // ms.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(frames.get(0), ((BitmapDrawable) view.getDrawable()).getBitmap());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(frames.get(1), ((BitmapDrawable) view.getDrawable()).getBitmap());
        // Two frames wrap: frame 1 shows at 100 ms and frame 0 again at 200 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertSame(frames.get(0), ((BitmapDrawable) view.getDrawable()).getBitmap());
        control.stop();
        // stop removed the pending tick, so 500 ms later the frame has not moved.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame(frames.get(0), ((BitmapDrawable) view.getDrawable()).getBitmap());
        control.clear();
        // clear posts the blanking, so the looper must run before the image is null.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view.getDrawable());
    }

    /** 13: a time-out fires once after its time, a closed one never. */
    @Test
    public void timeOutFiresOnce() throws Exception {
        final AtomicInteger fired = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(1);
        long start = System.nanoTime();
        ActionTimeOut open = new ActionTimeOut(1500) {
            public void onTimeOut() {
                fired.incrementAndGet();
                done.countDown();
            }
        };
        // Closed at once. If it fired it would add 10, so a total of 1 shows that only the open
        // one fired.
        ActionTimeOut closed = new ActionTimeOut(1000) {
            public void onTimeOut() {
                fired.addAndGet(10);
            }
        };
        closed.close();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // It fired no sooner than its 1500 ms.
        assertTrue(System.nanoTime() - start >= 1_500_000_000L);
        // Joined so that neither time-out is still running when the test ends; isAlive confirms
        // the closed one has finished.
        open.join(2000);
        closed.join(2000);
        assertFalse(closed.isAlive());
        assertEquals(1, fired.get());
    }
}
