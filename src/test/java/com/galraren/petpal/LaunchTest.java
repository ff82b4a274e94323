/*
 * Checks the start path without the Phone. The package manager's launch intent must name
 * ScanActivity, and creating that activity must inflate the FrameImageAnimator and start
 * ServiceBLE. The static clear must then empty that view. Only create() runs, so nothing from
 * start or resume is needed here.
 */
package com.galraren.petpal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.altelix.FrameImageAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The manifest's launcher intent starts ScanActivity, which shows its loading frames and starts ServiceBLE. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsScanActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ScanActivity.class.getName(), launch.getComponent().getClassName());

        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, launch).create();
        FrameImageAnimator loading = (FrameImageAnimator) scan.get().findViewById(R.id.animater_IV);
        assertNotNull(loading);
        // The shadow application records the service start without running the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ServiceBLE.class.getName(), started.getComponent().getClassName());

        // A static call, so it must reach the view of the activity created above.
        ScanActivity.clearAnimateImageView();
        assertTrue(loading.getDrawable() == null);
    }
}
