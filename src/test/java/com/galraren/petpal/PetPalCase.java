/*
 * Base for the end-to-end tests. It holds the app and the Phone and shuts the Phone down after
 * each test. It offers the steps and checks the tests repeat, comparing drawables by resource and
 * reading the ringtone player from ServiceBLE's static field.
 */
package com.galraren.petpal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;

import com.galraren.petpal.model.DeviceDataBase;
import com.galraren.petpal.phone.KeyPalTag;
import com.galraren.petpal.phone.Phone;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public abstract class PetPalCase {
    static final String TAG = KeyPalTag.ADDRESS;
    final Application app = RuntimeEnvironment.getApplication();
    Phone phone;

    @After
    public void shutDown() {
        if (phone != null) {
            phone.shutDown();
        }
    }

    void petScreen(int dbm, int battery) {
        phone = new Phone(dbm, battery);
        phone.launch();
        // 4.5 s lets the scan find the tag and bring up the pet screen before a test goes on.
        phone.await(4500);
    }

    void signal(int dbm) {
        phone.tag.signal(dbm);
        // Two seconds, twice the tag's one-second poll, so a reading at the new level has come in.
        phone.await(2000);
    }

    void openChooser() {
        phone.tap("imageViewAnim");
        phone.await(200);
    }

    PetPal row() {
        return new DeviceDataBase(app).getPetPal(TAG);
    }

    boolean is(Drawable d, int res) {
        // Drawables from the same resource share one ConstantState, so this tells which resource
        // is shown.
        return d != null && d.getConstantState() == app.getDrawable(res).getConstantState();
    }

    boolean bg(String id, int res) {
        return is(phone.view(id).getBackground(), res);
    }

    boolean notified(String title) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return true;
            }
        }
        return false;
    }

    static boolean ringing() {
        MediaPlayer player = ReflectionHelpers.getStaticField(ServiceBLE.class, "mMediaPlayer");
        // A null player counts as silent.
        return player != null && player.isPlaying();
    }
}
