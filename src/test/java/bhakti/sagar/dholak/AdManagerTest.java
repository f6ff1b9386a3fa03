/*
 * Checks the order in which AdManager shows ads from its two networks. The result is read from the
 * log lines that the ad classes write, tagged "AppBrain" or "StartApp", each time an ad is shown.
 * Each test starts from a new AdManager, put into the private static _instance field by
 * reflection. Without that, the singleton would carry its state from one test into the next. The
 * shownAds and newProcess helpers are also used by the other test classes.
 */
package bhakti.sagar.dholak;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /** The networks whose ads were shown, in order, as the ad stand-ins log them. */
    static List<String> shownAds() {
        List<String> shown = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Other log lines are ignored, so the list holds only the shown ads, in the order they
            // were logged.
            if (item.tag.equals("AppBrain") || item.tag.equals("StartApp")) {
                shown.add(item.tag);
            }
        }
        return shown;
    }

    /** The shared AdManager as a new process has it. */
    static void newProcess() throws Exception {
        Field instance = AdManager.class.getDeclaredField("_instance");
        instance.setAccessible(true);
        instance.set(null, new AdManager());
    }

    @Before
    public void setUp() throws Exception {
        newProcess();
    }

    @Test
    public void afterInitAppBrainComesFirstThenTheNetworksAlternate() {
        // The test relies on building DholakActivity to initialise the ads before the first call.
        Activity activity = Robolectric.buildActivity(DholakActivity.class).setup().get();
        for (int i = 0; i < 4; i++) {
            AdManager.getInstance().showAds(activity);
        }
        assertEquals(Arrays.asList("AppBrain", "StartApp", "AppBrain", "StartApp"), shownAds());
    }

    @Test
    public void withoutAppBrainAdStartAppIsShownInstead() {
        // A plain Activity performs no initialisation, so no AppBrain ad is ever prepared.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Not initialised: the first call only creates and loads a StartApp ad.
        AdManager.getInstance().showAds(activity);
        assertEquals(0, shownAds().size());
        // The second and third calls each show the StartApp ad that the previous call loaded.
        AdManager.getInstance().showAds(activity);
        AdManager.getInstance().showAds(activity);
        assertEquals(Arrays.asList("StartApp", "StartApp"), shownAds());
    }
}
