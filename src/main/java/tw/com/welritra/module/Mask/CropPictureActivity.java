/*
 * Loads one picture and shows it. On OK, it stores the largest centred square in a static field
 * that the caller reads through getCropBitmap once the result arrives. Because the field is
 * static, it outlives the activity, and each OK overwrites it.
 */
package tw.com.welritra.module.Mask;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows a picture under a square frame. OK keeps the largest centred square for getCropBitmap()
 * and finishes with RESULT_OK; Retake finishes with RESULT_FIRST_USER; back with RESULT_CANCELED.
 */
public class CropPictureActivity extends Activity implements View.OnClickListener {

    private static Bitmap mCropBitmap;

    private Bitmap mBitmap;

    public static Bitmap getCropBitmap() {
        return mCropBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);

        // The picture comes as a content Uri or, without one, as the "bitmap" extra
        Uri uri = getIntent().getData();
        // decodeStream returns null for data it cannot decode, and a read error also leaves
        // mBitmap null; both end at the check below.
        if (uri != null) {
            try {
                InputStream in = getContentResolver().openInputStream(uri);
                mBitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                Log.e("CropPictureActivity", "cannot read " + uri, e);
            }
        } else {
            mBitmap = getIntent().getParcelableExtra("bitmap");
        }
        if (mBitmap == null) {
            // Finishing without setResult gives the caller RESULT_CANCELED, and returning here
            // keeps the listeners from working on no picture.
            finish();
            return;
        }

        ((ImageView) findViewById(R.id.img)).setImageBitmap(mBitmap);
        findViewById(R.id.imageButtonOk).setOnClickListener(this);
        findViewById(R.id.imageButtonRetake).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButtonOk) {
            // For 400x200 the side is 200 and the square starts at x 100, y 0; for 200x400 it
            // starts at x 0, y 100. An odd difference rounds the offset down.
            int side = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            mCropBitmap = Bitmap.createBitmap(mBitmap, (mBitmap.getWidth() - side) / 2,
                    (mBitmap.getHeight() - side) / 2, side, side);
            setResult(RESULT_OK);
        } else if (v.getId() == R.id.imageButtonRetake) {
            setResult(RESULT_FIRST_USER);
        }
        finish();
    }
}
