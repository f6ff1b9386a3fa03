/*
 * Keeps one shared holder for two interstitial ad sources, a StartAppAd and an AppBrain
 * InterstitialBuilder, which the activities reach through getInstance. The start screen calls init
 * once to build and preload both. showAds then alternates which source it tries first and falls
 * back to the other when the first shows nothing. onShareApp starts its chooser for a result, so
 * the caller's onActivityResult, which calls showAds, runs when the user comes back.
 */
package bhakti.sagar.dholak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.appbrain.AdId;
import com.appbrain.AppBrain;
import com.appbrain.InterstitialBuilder;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.Random;

public class AdManager {

    private static AdManager _instance = new AdManager();
    /**
     * Starting at 1 makes the first showAds call skip the StartApp-first branch: 1 becomes 2, the
     * next call resets it to 0 and then 1, so StartApp is tried first on every second call.
     */
    private int counter = 1 ;
    private StartAppAd startAppAd;
    private InterstitialBuilder interstitialBuilder;

    public static AdManager getInstance() {
        return _instance;
    }

    public void init(final Activity activity) {
        // This instance outlives the start screen, so what it keeps holds the application context.
        final Context appContext = activity.getApplicationContext();
        AppBrain.init(activity);
        startAppAd= new StartAppAd(appContext);
        interstitialBuilder = InterstitialBuilder.create()
                .setAdId(AdId.DEFAULT)
                .setOnDoneCallback(new Runnable() {
                    @Override
                    public void run() {

                        interstitialBuilder.preload(appContext);
                    }
                })
                .preload(activity);
		startAppAd.loadAd();
    }

    public static void onShareApp(Activity context) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,"Try This "+ context.getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT,
                    "Hey Check out this awesome "+" " + context.getString(R.string.app_name)  + " app \n" +
                            "Now available on Google play store,You can also download it from \"https://play.google.com/store/apps/details?id=" + context.getPackageName() + "\"");
            context.startActivityForResult(Intent.createChooser(intent, "Share via"), 200);
        } catch (Exception e) {

        }
    }    public static void maybeShowAd(Activity context) {
        // nextInt(4) gives 0 to 3, so an ad is attempted on about one call in four.
        if ( new Random().nextInt(4) == 2 ) {
            _instance.showAds(context);
        }
    }


    public void showAds(Activity context) {
        if ( counter >= 2){
            counter = 0;
        }
        counter++;
        if (counter == 1) {
            if (startAppAd == null){
                startAppAd = new StartAppAd(context.getApplicationContext());
                startAppAd.loadAd();
            }
            if (showStartApp()) return;
        }
if (interstitialBuilder != null && interstitialBuilder.show(context) )
{return;}
   else {
            // When no StartAppAd exists yet, this path only creates and loads one, so nothing is
            // shown on this call.
            if (startAppAd == null) {
            startAppAd = new StartAppAd(context.getApplicationContext());
            startAppAd.loadAd();
        }else  {
                showStartApp();
            }

        }
       }
    /**
     * Returns true only when an ad was actually shown, and then loads the next one for the
     * following call.
     */
    private boolean showStartApp() {
        if ( startAppAd != null ) {
            if ( startAppAd.showAd() ) {
                startAppAd.loadAd();
                return true;
            }
        }
        return false;
    }


}
