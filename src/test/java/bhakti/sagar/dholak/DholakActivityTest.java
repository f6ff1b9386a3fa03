/*
 * Drives the start screen through its policy dialog, permission request, denied-permission path,
 * exit dialog and ad calls. The checks cover the intents it starts, the dialogs it shows and the
 * preferences it saves. setUp resets AdManager and builds a fresh activity, so each test starts
 * with no stored "locked" flag. acceptPolicy sets that flag directly to skip the policy dialog.
 * The tests expect the app to request both permissions under request code 22.
 */
package bhakti.sagar.dholak;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DholakActivityTest {

    /**
     * The order matters, because assertArrayEquals compares the requested permissions element by
     * element.
     */
    private static final String[] BOTH = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private DholakActivity activity;

    @Before
    public void setUp() throws Exception {
        AdManagerTest.newProcess();
        activity = Robolectric.buildActivity(DholakActivity.class).setup().get();
    }

    private void tapStart() {
        activity.findViewById(R.id.start_btn).performClick();
    }

    private void acceptPolicy() {
        // commit writes synchronously, so the next tap already sees the accepted policy.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("locked", true).commit();
    }

    /**
     * Each call removes the intent it returns from the queue, so repeated calls walk through the
     * started activities and return null once the queue is empty.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs the messages that the button click posted, such as the dialog dismissal, before the
        // test asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchShowsStartImageAndInitialisesAds() {
        ImageView start = activity.findViewById(R.id.start_btn);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals(R.drawable.start_btn, shadowOf(start.getDrawable()).getCreatedFromResId());
        // After the activity's setup, the very first ad comes from AppBrain, which shows that the
        // ads were initialised.
        AdManager.getInstance().showAds(activity);
        assertEquals("AppBrain", AdManagerTest.shownAds().get(0));
    }

    @Test
    public void policyDialogDeclineThenAccept() {
        tapStart();
        Dialog policy = ShadowDialog.getLatestDialog();
        assertTrue(policy.isShowing());
        WebView web = policy.findViewById(R.id.web);
        assertEquals("file:///android_asset/bhaktisagar.html", shadowOf(web).getLastLoadedUrl());

        // Declining closes the dialog without storing "locked", so the next tap builds a new
        // dialog.
        policy.findViewById(R.id.decline_btn).performClick();
        assertFalse(policy.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("locked"));
        tapStart();
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(policy, again);

        // Accepting stores "locked" as true and requests both permissions at once.
        again.findViewById(R.id.acsept_btn).performClick();
        assertFalse(again.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("locked", false));
        assertArrayEquals(BOTH, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void grantedPermissionsOpenThePadScreen() {
        acceptPolicy();
        tapStart();
        assertEquals(22, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertArrayEquals(BOTH, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Drains the intent that the permission request leaves in the queue, so the null check
        // below covers only what the app itself starts.
        nextStarted(); // the system's permission request
        assertNull(nextStarted());

        // The permissions are also granted in the shadow app, so a later permission check passes
        // and the second tap opens MainActivity directly.
        shadowOf(activity.getApplication()).grantPermissions(BOTH);
        activity.onRequestPermissionsResult(22, BOTH,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        tapStart();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void permissionDeniedForGoodLeadsToSettings() {
        acceptPolicy();
        tapStart();
        nextStarted();
        activity.onRequestPermissionsResult(22, BOTH,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(nextStarted());

        // After both permissions are denied, tapping start shows the "Requires Permission!!"
        // dialog. Its positive button opens this package's app-details settings.
        tapStart();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Requires Permission!!", shadowOf(alert).getTitle());
        click(alert, DialogInterface.BUTTON_POSITIVE);
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:bhakti.sagar.dholak", settings.getDataString());
    }

    @Test
    public void checkPermissionRule() {
        String audio = Manifest.permission.RECORD_AUDIO;
        // Traced in order: not granted with no rationale gives 112, rationale shown gives 113, no
        // rationale with should_askpermission false gives 114, and granted gives 111.
        assertEquals(112, DholakActivity.checkPermission(activity, audio));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, true);
        assertEquals(113, DholakActivity.checkPermission(activity, audio));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(audio, false);
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("should_askpermission", false).commit();
        assertEquals(114, DholakActivity.checkPermission(activity, audio));
        shadowOf(activity.getApplication()).grantPermissions(audio);
        assertEquals(111, DholakActivity.checkPermission(activity, audio));
    }

    private AlertDialog exitDialog() {
        activity.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit?", shadowOf(exit).getTitle());
        return exit;
    }

    @Test
    public void backShowsExitDialog() {
        click(exitDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=bhakti.sagar.dholak", nextStarted().getDataString());
        // From here on, startActivity fails for an intent that no activity resolves. The second
        // positive press must then start nothing and must not crash the test.
        shadowOf(activity.getApplication()).checkActivities(true);
        click(exitDialog(), DialogInterface.BUTTON_POSITIVE);
        assertNull(nextStarted());

        AlertDialog exit = exitDialog();
        // Neutral only closes the dialog, while negative finishes the activity.
        click(exit, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
        click(exitDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void returningResultShowsAnAd() {
        // A result for request code 200 shows exactly one ad.
        activity.onActivityResult(200, Activity.RESULT_OK, null);
        assertEquals(1, AdManagerTest.shownAds().size());
    }
}
