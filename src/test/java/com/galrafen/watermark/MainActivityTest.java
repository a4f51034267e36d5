/*
 * Checks that the app's launcher entry is MainActivity, that it asks for external write permission
 * on create, and that its start button opens the editor.
 */
package com.galrafen.watermark;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherOpensAndItsButtonStartsAddWaterMark() {
        Context context = RuntimeEnvironment.getApplication();
        // Resolving the launch intent through the package manager reads the manifest, so this
        // fails if another activity is the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Only the first permission of the latest request is checked.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.findViewById(R.id.start).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddWaterMark.class.getName(), started.getComponent().getClassName());
    }
}
