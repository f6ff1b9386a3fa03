/*
 * Runs the start screen: it shows a StartApp splash, sets up the shared AdManager, and lets the
 * user reach MainActivity only after a privacy dialog and two runtime permissions. A tap on the
 * start image first reads the "locked" preference, and until the dialog's accept button stores it
 * the dialog is shown instead. Once the policy is accepted, check sorts the storage-write and
 * record-audio permissions into two lists, then shows a settings alert, requests the missing
 * permissions, or lets the caller start MainActivity when nothing is missing. After a request,
 * onRequestPermissionsResult re-reads the state and starts MainActivity only when both lists are
 * empty.
 */
package bhakti.sagar.dholak;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;

import com.startapp.sdk.ads.splash.SplashConfig;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.List;

public class DholakActivity extends Activity {

    private ImageView imageStart;
    /**
     * Permissions that the system dialog can still request; askablePermission refills this list.
     */
    private final List<String> needPermission = new ArrayList<>();
    /**
     * Permissions that were asked before and now show no rationale, so only the app settings
     * screen can grant them.
     */
    private final List<String> permissionDeniedAlways = new ArrayList<>();
    /**
     * Result codes returned by checkPermission; callers compare them with ==, so only their being
     * distinct matters.
     */
    private static int ASK = 112;
    private static int DISABLE = 114;
    private static int DENY = 113;
    private static int PERMITTED = 111;

    /**
     * Runtime permissions exist from API 23 (M); below that every permission counts as granted at
     * install.
     */
    public static boolean shouldAskPermission() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    private static boolean shouldAskPermission(Context context, String permission) {
        if (shouldAskPermission()) {
            int permissionResult = ActivityCompat.checkSelfPermission(context, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * The context must be an Activity, since the rationale check casts it. Returns PERMITTED when
     * the permission is granted or the API is below 23, and DENY when the user denied once and a
     * rationale should show. Otherwise it returns ASK while "should_askpermission" still holds its
     * default true, and DISABLE after check has cleared that flag, which treats a denial with no
     * rationale as permanent.
     */
    public static int checkPermission(Context context, String permission) {
        if (shouldAskPermission(context, permission)) {
            if (((Activity) context).shouldShowRequestPermissionRationale(permission)) {
                return (DENY);
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // check writes false here just before the first request, so the flag tells "never
                // asked" apart from "denied with never-ask-again".
                boolean isFirstTime = prefs.getBoolean("should_askpermission", true);
                if (isFirstTime) {
                    return (ASK);
                } else {
                    return (DISABLE);
                }
            }
        } else {
            return (PERMITTED);
        }
    }

    /**
     * Both lists are cleared first so that repeated calls rebuild them from the current system
     * state and add no duplicates.
     */
    private void askablePermission() {
        String permission;
        needPermission.clear();
        permissionDeniedAlways.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int pRet;
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            pRet = checkPermission(this, permission);
            // A DENY is requested again through the system dialog; only DISABLE takes the settings
            // route.
            if (pRet == ASK || pRet == DENY) {
                needPermission.add(permission);
            } else if (pRet == DISABLE) {
                permissionDeniedAlways.add(permission);
            }
            permission = Manifest.permission.RECORD_AUDIO;
            pRet = checkPermission(this, permission);
            if (pRet == ASK || pRet == DENY) {
                needPermission.add(permission);
            } else if (pRet == DISABLE) {
                permissionDeniedAlways.add(permission);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        askablePermission();
        if (needPermission.size() == 0 && permissionDeniedAlways.size() == 0) {
            startActivity(new Intent(DholakActivity.this, MainActivity.class));
        }
    }

    private static final int REQUEST_CODE_ASK_PERMISSIONS = 22;

    /**
     * Returns true when it took over the flow with an alert or a request, which tells the caller
     * not to start MainActivity itself; false means every permission is already granted.
     */
    private boolean check() {
        if (askPermission()) {
            // Permanently denied permissions come first: even when others could still be
            // requested, only the settings alert is shown.
            if (permissionDeniedAlways != null && permissionDeniedAlways.size() > 0) {
                showPermissionAlert();
                return true;
            } else {
                if (needPermission != null && needPermission.size() > 0) {
                    // commit writes synchronously, so the flag is stored before the request dialog
                    // appears; from then on a denial without rationale maps to DISABLE.
                    PreferenceManager.getDefaultSharedPreferences(DholakActivity.this).edit()
                            .putBoolean("should_askpermission", false).commit();
                    ActivityCompat.requestPermissions(this, needPermission.toArray
                            (new String[needPermission.size()]), REQUEST_CODE_ASK_PERMISSIONS);
                }
                return true;
            }
        }
        return false;
    }


    private void showPermissionAlert() {
        // prepare the dialog box
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setTitle("Requires Permission!!")
                        .setMessage("This App requires permissions that is only used for save your recording,Proceed to allow Permission from Settings.")
                        .setPositiveButton(
                                "Allow",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        try {
                                            Intent intent = new Intent();
                                            // Opens this app's details page in system settings,
                                            // where the user can grant the permissions by hand; if
                                            // it fails to start, nothing happens.
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }

                                    }
                                }
                        )
                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // do nothing

                                    }
                                });


        // display the dialog
        builder.create().show();
    }

    private boolean askPermission() {
        askablePermission();
        if (needPermission.size() > 0 || permissionDeniedAlways.size() > 0) {
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();

    }
    @Override
    protected void onPause() {
        super.onPause();


    }        @Override
             protected void onActivityResult(int requestCode, int resultCode, Intent data) {
                 super.onActivityResult(requestCode, resultCode, data);
                 // Coming back from any activity started for a result here, such as the share
                 // chooser, leads to an ad attempt.
                 AdManager.getInstance().showAds(DholakActivity.this);
             }
    SharedPreferences prefs;


    Dialog privacyDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialized before the splash is shown and before AdManager.init builds its
        // StartAppAd.
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
        setContentView(R.layout.start_activity);



        SplashConfig config = SplashConfig.getDefaultSplashConfig();
        config.setTheme(SplashConfig.Theme.BLAZE);
        StartAppAd.showSplash(this,savedInstanceState, config);
        AdManager.getInstance().init(this);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        imageStart = findViewById(R.id.start_btn);
        imageStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "locked" becomes true once the privacy dialog's accept button has been pressed.
                boolean accepted = prefs.getBoolean("locked", false);
                if (accepted) {
                    if (!check()) {
                        Intent intent = new Intent(DholakActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                }else {
                    showPrivacyPolicy();
                }

            }
        });
    }

    // for Exit Button
    @Override
    public void onBackPressed() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(Utils.getDialogTheme(DholakActivity.this));

        // Setting Dialog Title
        alertDialog.setTitle("Exit?");

        // Setting Dialog Message
        alertDialog.setMessage("If you love this app so please Rate it. Thanks");


        // Setting Positive "Rate App" Button
        alertDialog.setPositiveButton("Rate App",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                            startActivity(intent);
                        } catch (Exception e) {
                        }

                    }
                });

        // Setting Negative "Exit" Button
        alertDialog.setNegativeButton("Exit", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // Exit finishes only this activity; Cancel has no listener and only closes the
                // dialog.
                finish();

            }
        });

        // Setting Neutral "Cancel" Button
        alertDialog.setNeutralButton("Cancel", null);

        // Showing Alert Message
        alertDialog.create().show();
    }
    private void showPrivacyPolicy() {
        // Back can close the dialog but a tap outside cannot. Neither that nor Decline stores
        // "locked", so the next start tap shows the dialog again.
        privacyDialog = new Dialog(Utils.getDialogTheme(this));
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.setCanceledOnTouchOutside(false);
        privacyDialog.setCancelable(true);
        privacyDialog.setContentView(R.layout.privecy_pol);

        Button acceptButton = privacyDialog.findViewById(R.id.acsept_btn);
        Button declineButton = privacyDialog.findViewById(R.id.decline_btn);
        final WebView webview = privacyDialog.findViewById(R.id.web);
        WebSettings websettings = webview.getSettings();
        // JavaScript is enabled for the bundled policy page loaded from the app assets, and the
        // plain WebViewClient keeps followed links inside this WebView.
        websettings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl("file:///android_asset/bhaktisagar.html");
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before check runs, so later taps skip the dialog even if the
                // permission flow stops here.
                prefs.edit().putBoolean("locked", true).commit();
                privacyDialog.dismiss();
                if (!check()) {
                Intent intent = new Intent(DholakActivity.this, MainActivity.class);
                startActivity(intent);}
            }});
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
            }});
        privacyDialog.show();
    }
}
