/*
 * STAND-IN for the phone's back handling (stubs/, see README): Robolectric's ShadowActivity
 * answers onBackPressed with finish() alone; on a phone the fragment back stack is popped first.
 */
package com.galraren.petpal.phone;

import android.app.Activity;
import android.app.FragmentManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

@Implements(Activity.class)
public class PhoneActivityShadow extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected void onBackPressed() {
        FragmentManager fragments = activity.getFragmentManager();
        // Unlike Android's Activity, this stub never first collapses an expanded action bar view,
        // and ends with a plain finish() rather than finishAfterTransition().
        if (fragments.isStateSaved() || !fragments.popBackStackImmediate()) {
            activity.finish();
        }
    }
}
