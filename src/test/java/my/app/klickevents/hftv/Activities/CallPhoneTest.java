/*
 * Robolectric tests for the call screen. With CALL_PHONE granted it must start an ACTION_CALL to
 * the fixed number and finish at once. Without the permission it must ask for it, stay open, and
 * place the call once the grant result arrives; assertCalled holds the checks shared by both
 * paths.
 */
package my.app.klickevents.hftv.Activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CallPhoneTest {

    private static void assertCalled(CallPhone activity) {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+910000000000", call.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withThePermissionItCallsAndFinishes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertCalled(Robolectric.buildActivity(CallPhone.class).setup().get());
    }

    @Test
    public void withoutItAsksAndAGrantCalls() {
        CallPhone activity = Robolectric.buildActivity(CallPhone.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, asked.requestedPermissions);
        // Robolectric records a permission request as a started activity with this action, so it
        // is taken off the started queue here, before assertCalled looks for the call.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(activity.isFinishing());

        // Passing back the same request code and permissions with a grant acts as the user's
        // answer, after which the screen must behave as in the granted case.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertCalled(activity);
    }
}
