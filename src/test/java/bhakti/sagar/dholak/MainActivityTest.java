/*
 * Exercises the pad screen. The pads and effect buttons are checked against the SoundPool's record
 * of played samples. The record button is checked through its MediaRecorder's state, output path,
 * icon and toast. The remaining buttons are checked through the activities they start. The private
 * soundPool and myRecorder fields are read by reflection. The controller is kept so that tests can
 * drive the lifecycle.
 */
package bhakti.sagar.dholak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // The start screen initialises the ads before the pad screen opens.
        Robolectric.buildActivity(DholakActivity.class).setup();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private Object field(String name) throws Exception {
        Field field = MainActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(activity);
    }

    /**
     * Reports left1 as loaded and idles the looper so the load callback runs. The test treats this
     * single load as enough for every pad; before it, a tap plays nothing.
     */
    private ShadowSoundPool loadedSoundPool() throws Exception {
        ShadowSoundPool soundPool = shadowOf((SoundPool) field("soundPool"));
        soundPool.notifyResourceLoaded(R.raw.left1, true);
        shadowOf(Looper.getMainLooper()).idle();
        return soundPool;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    private void assertPadPlays(ShadowSoundPool soundPool, int pad, int sample, int head) {
        // Clears the animation and the played record, so each check sees only the effect of this
        // tap.
        activity.findViewById(head).clearAnimation();
        soundPool.clearPlayed();
        tap(pad);
        assertTrue(soundPool.wasResourcePlayed(sample));
        assertNotNull(activity.findViewById(head).getAnimation());
    }

    @Test
    public void padsPlayTheirSamplesAndPulseTheirHead() throws Exception {
        ShadowSoundPool soundPool = shadowOf((SoundPool) field("soundPool"));
        tap(R.id.tablaLeft1);
        assertFalse(soundPool.wasResourcePlayed(R.raw.left3));

        soundPool = loadedSoundPool();
        // The pads are mapped crosswise: tablaLeft3 plays left1 and tablaLeft1 plays left3, and
        // the right pads map the same way. Left pads pulse frem1, right pads pulse frem2.
        assertPadPlays(soundPool, R.id.tablaLeft3, R.raw.left1, R.id.frem1);
        assertPadPlays(soundPool, R.id.tablaLeft2, R.raw.left2, R.id.frem1);
        // The played record was cleared just before the tablaLeft2 tap, so this shows that
        // tablaLeft2 plays left1 as well as left2.
        assertTrue(soundPool.wasResourcePlayed(R.raw.left1));
        assertPadPlays(soundPool, R.id.tablaLeft1, R.raw.left3, R.id.frem1);
        assertPadPlays(soundPool, R.id.tablaRight2, R.raw.right1, R.id.frem2);
        assertPadPlays(soundPool, R.id.tablaRight3, R.raw.right2, R.id.frem2);
        assertPadPlays(soundPool, R.id.tablaRight1, R.raw.right3, R.id.frem2);
    }

    @Test
    public void effectButtonsPlayTheirSamples() throws Exception {
        ShadowSoundPool soundPool = loadedSoundPool();
        // Buttons and samples are paired by index, for example btn4 with fill.
        int[] buttons = {R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4, R.id.btn5, R.id.btn6};
        int[] samples = {R.raw.gong, R.raw.vibraslap, R.raw.gungru, R.raw.fill, R.raw.crash_r1, R.raw.chimes};
        for (int i = 0; i < buttons.length; i++) {
            soundPool.clearPlayed();
            tap(buttons[i]);
            assertTrue(soundPool.wasResourcePlayed(samples[i]));
        }
    }

    private int recordImage() {
        return shadowOf(((ImageButton) activity.findViewById(R.id.recording)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void recordStartsAndStopsTheRecorder() throws Exception {
        // The test mounts storage because recording needs it; unmounted storage gives the "No
        // Storage" case below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(R.id.recording);
        MediaRecorder recorder = (MediaRecorder) field("myRecorder");
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dholak/Audio/";
        // The file lands in dholak/Audio with a numeric name, for example dholak_1234.mp3.
        assertTrue(shadowOf(recorder).getOutputPath().matches(folder + "dholak_\\d+\\.mp3"));
        assertEquals(R.drawable.record_active_btn, recordImage());
        assertEquals("Start recording...", ShadowToast.getTextOfLatestToast());

        tap(R.id.recording);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(R.drawable.recorder_btn, recordImage());
        assertEquals("Save Your Recording...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopWithNoAudioYetStillFreesTheMicrophone() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(R.id.recording);
        // A device's recorder throws from stop when it has captured nothing yet.
        MediaRecorder recorder = new MediaRecorder() {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed.");
            }
        };
        // The recorder whose stop throws replaces the live one. Its shadow still tracks state, so
        // the test can check that it is released anyway.
        Field field = MainActivity.class.getDeclaredField("myRecorder");
        field.setAccessible(true);
        field.set(activity, recorder);

        tap(R.id.recording);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertEquals(R.drawable.recorder_btn, recordImage());
        // A new tap after the failed stop starts a fresh recorder, so the failure leaves no stuck
        // state.
        tap(R.id.recording);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf((MediaRecorder) field("myRecorder")).getState());
    }

    @Test
    public void recordWithoutStorageStaysIdle() throws Exception {
        // No storage state is set here, so the storage does not count as mounted and no recorder
        // is created.
        tap(R.id.recording);
        assertEquals("No Storage", ShadowToast.getTextOfLatestToast());
        assertNull(field("myRecorder"));
        assertEquals(R.drawable.recorder_btn, recordImage());
    }

    @Test
    public void leavingWhileRecordingStopsTheRecording() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(R.id.recording);
        MediaRecorder recorder = (MediaRecorder) field("myRecorder");
        // Leaving the screen through pause and stop is expected to release the recorder that is
        // still recording.
        controller.pause().stop();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void playOpensTheRecordings() {
        tap(R.id.play);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MusicListActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void shareAndRate() {
        tap(R.id.share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual SEND intent inside EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Try This Dholak", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains("https://play.google.com/store/apps/details?id=bhakti.sagar.dholak"));

        tap(R.id.rate);
        assertEquals("market://details?id=bhakti.sagar.dholak",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void openingAndReturningResultShowAds() {
        // Opening the screen has already shown one ad; returning from the share chooser shows a
        // second.
        assertEquals(1, AdManagerTest.shownAds().size());
        tap(R.id.share);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(2, AdManagerTest.shownAds().size());
    }
}
