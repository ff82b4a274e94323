/*
 * Inflates the ad layout and makes the activity the Buy button's click listener. onClick ignores
 * which view was clicked and always sends SHOP_URL as an ACTION_VIEW intent to whatever app
 * handles web links.
 */
package com.galraren.petpal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Shown when no tag is in reach: Buy opens the shop page in the browser.
 */
public class AdActivity extends Activity implements View.OnClickListener {

    /** Placeholder: the sources give no shop address. */
    public static final String SHOP_URL = "https://shop.example.com/keypal";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        findViewById(R.id.imageButtonBuy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SHOP_URL)));
    }
}
