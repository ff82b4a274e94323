/*
 * STAND-IN for the phone's side of the start (stubs/, see README): runs PetPal on the Robolectric
 * phone with a KeyPal tag stand-in, driven by the actions file named by -Dactions, one action a
 * line, and prints after each action what a person would see.
 *   mvn -q test -Dtest=PetPalPhone -Dactions=stubs/example.actions
 */
package com.galraren.petpal.phone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galraren.petpal.R;
import com.galraren.petpal.ScanActivity;
import com.galraren.petpal.ServiceBLE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PetPalPhone {

    /** Actions that set up the phone or the tag; the app starts before the first other action. */
    private static final List<String> SETTINGS = Arrays.asList("bluetooth", "location", "tag", "gps",
            "signal", "battery", "stranger");

    private Phone phone;
    private final Map<Object, String> drawableNames = new HashMap<Object, String>();
    private int toastsSeen;
    private final List<Notification> notificationsSeen = new ArrayList<Notification>();

    @Test
    public void run() throws IOException {
        String file = System.getProperty("actions");
        if (file == null) {
            throw new IllegalArgumentException("name the actions file: -Dactions=FILE");
        }
        phone = new Phone(-50, 100);
        boolean started = false;
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            if (!started && !SETTINGS.contains(words[0])) {
                started = true;
                System.out.println("> (the app starts from its launcher icon)");
                phone.launch();
                report();
            }
            System.out.println("> " + line.trim());
            act(words);
            report();
        }
        phone.shutDown();
    }

    private void act(String[] w) throws IOException {
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "signal": phone.tag.signal(Integer.parseInt(arg)); phone.settle(); break;
            case "battery": phone.tag.battery(Integer.parseInt(arg)); phone.settle(); break;
            case "away": phone.tag.away(); phone.settle(); break;
            case "back-in-reach": phone.tag.backInReach(); phone.settle(); break;
            case "stranger": phone.tag.strangerNearby(); break;
            case "tag": if (arg.equals("away")) { phone.tag.away(); } else { phone.tag.backInReach(); } break;
            case "bluetooth": phone.bluetooth(arg.equals("on")); break;
            case "location": phone.location(arg.equals("on")); break;
            case "gps": phone.fix(Double.parseDouble(arg), Double.parseDouble(w[2])); break;
            case "tap": phone.tap(arg); break;
            case "drag": phone.drag("imageViewRssiPointer", Integer.parseInt(arg)); break;
            case "key": phone.back(); break;
            case "home": phone.home(); break;
            case "reopen": phone.launch(); break;
            case "notification": phone.notification(); break;
            case "answer": phone.answer(arg.equals("ok"), null); break;
            case "camera": phone.answer(true, new Intent().putExtra("data", picture(arg))); break;
            case "wait": phone.await((long) (Double.parseDouble(arg) * 1000)); break;
            case "shot": shot(arg); break;
            default: throw new IllegalArgumentException("unknown action: " + w[0]);
        }
    }

    private static Bitmap picture(String file) throws IOException {
        byte[] bytes = Files.readAllBytes(Paths.get(file));
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private void report() {
        List<String> lines = new ArrayList<String>();
        Activity front = phone.front();
        if (!phone.outside().isEmpty()) {
            Intent prompt = phone.outside().get(phone.outside().size() - 1);
            lines.add("in front: outside the app, " + prompt.getAction()
                    + (prompt.getData() == null ? "" : " " + prompt.getData()) + " (waits for: answer ok / answer cancel)");
        } else if (front == null) {
            lines.add("in front: " + (phone.closed() ? "home screen, the app is closed" : "home screen"));
        } else {
            lines.add("in front: " + front.getClass().getSimpleName());
            screen(front, lines);
        }
        List<Toast> toasts = shadowOf(phone.app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            lines.add("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        NotificationManager nm = (NotificationManager) phone.app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (!notificationsSeen.contains(n) && n.extras.getCharSequence(Notification.EXTRA_TEXT) != null) {
                lines.add("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE));
            }
        }
        notificationsSeen.clear();
        notificationsSeen.addAll(shadowOf(nm).getAllNotifications());
        MediaPlayer player = ReflectionHelpers.getStaticField(ServiceBLE.class, "mMediaPlayer");
        lines.add("ringtone: " + (player != null && player.isPlaying() ? "playing" : "silent"));
        for (String l : lines) {
            System.out.println("  " + l);
        }
    }

    private void screen(Activity a, List<String> lines) {
        if (a instanceof ScanActivity) {
            lines.add("loading: " + frames(a, R.id.animater_IV, ReflectionHelpers.getStaticField(ScanActivity.class, "mAnimatorControl")));
        } else if (a.findViewById(R.id.imageViewAnim) != null) {
            ImageView status = (ImageView) a.findViewById(R.id.imageViewDistanceStatus);
            ImageView pointer = (ImageView) a.findViewById(R.id.imageViewRssiPointer);
            ImageView anim = (ImageView) a.findViewById(R.id.imageViewAnim);
            lines.add("status: " + name(status.getBackground()) + ", over it: " + name(status.getDrawable())
                    + " | footprints: " + name(pointer.getDrawable()) + " | graduation: " + name(pointer.getBackground()));
            lines.add("pet: " + frames(a, R.id.imageViewAnim, ReflectionHelpers.getField(a, "mAnimatorControl"))
                    + ", background " + name(anim.getBackground()));
            ImageView photo = (ImageView) a.findViewById(R.id.imageViewPhoto);
            if (photo.getDrawable() != null) {
                lines.add("photo: " + name(photo.getDrawable())
                        + (shown(a, R.id.imageViewPhotoFrame) ? " in ic_photo_frame" : "")
                        + (shown(a, R.id.imageViewPhotoLostFrame) ? " under ic_lost_cover" : ""));
            }
            if (a.findViewById(R.id.imageViewCat) != null && a.findViewById(R.id.imageViewCat).isShown()) {
                lines.add("chooser: imageViewDog imageViewCat imageViewPig imageViewCamera");
            }
        } else if (a.findViewById(R.id.map) != null) {
            View map = a.getFragmentManager().findFragmentById(R.id.map).getView();
            lines.add("map: " + map.getContentDescription());
            TextView time = (TextView) a.findViewById(R.id.textViewTime);
            if (time != null) {
                lines.add("info window: " + name(a.findViewById(R.id.linearLayout).getBackground()) + ", time " + time.getText()
                        + (shown(a, R.id.imageViewFrame) ? ", photo " + name(((ImageView) a.findViewById(R.id.imageViewPhoto)).getDrawable()) : ""));
            }
        } else if (a.findViewById(R.id.img) != null) {
            lines.add("picture: " + name(((ImageView) a.findViewById(R.id.img)).getDrawable()) + " under range_camera_frame");
        }
    }

    private static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    private String frames(Activity a, int id, Object control) {
        boolean running = control != null && (Boolean) ReflectionHelpers.getField(control, "mRunning");
        return name(((ImageView) a.findViewById(id)).getDrawable()) + (running ? " (running)" : " (still)");
    }

    /** A drawable by its resource name, a pet frame by its list, a picture by its size. */
    private String name(Drawable d) {
        if (d == null) {
            return "none";
        }
        if (drawableNames.isEmpty()) {
            for (Field f : R.drawable.class.getFields()) {
                try {
                    Drawable r = phone.app.getDrawable(f.getInt(null));
                    drawableNames.put(r.getConstantState(), f.getName());
                    if (r instanceof BitmapDrawable) {
                        drawableNames.put(((BitmapDrawable) r).getBitmap(), f.getName());
                    }
                } catch (Exception notShipped) {
                    // Google Play services' resources are in R but not shipped
                }
            }
        }
        if (d instanceof AnimationDrawable) {
            AnimationDrawable a = (AnimationDrawable) d;
            return "animation " + name(a.getFrame(0)) + (a.isRunning() ? " (running)" : " (still)");
        }
        String name = null;
        if (d instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) d).getBitmap();
            String[] pets = {"dog", "cat", "pig"};
            List<List<Bitmap>> lists = Arrays.<List<Bitmap>>asList(ScanActivity.mListDog, ScanActivity.mListCat, ScanActivity.mListPig);
            for (int i = 0; name == null && i < 3; i++) {
                int index = lists.get(i).indexOf(b);
                name = index < 0 ? null : pets[i] + " frame " + (index + 1);
            }
            if (name == null) {
                name = drawableNames.get(b);
            }
            if (name == null) {
                name = drawableNames.get(d.getConstantState());
            }
            return name == null ? "picture " + b.getWidth() + "x" + b.getHeight() : name;
        }
        name = drawableNames.get(d.getConstantState());
        return name == null ? d.getClass().getSimpleName() : name;
    }

    private void shot(String file) throws IOException {
        Activity front = phone.front();
        if (front == null || !phone.outside().isEmpty()) {
            System.out.println("  (no screen of the app in front to shoot)");
            return;
        }
        View root = front.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot: " + file);
    }
}
