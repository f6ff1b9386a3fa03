/*
 * Tests the recordings screen. It checks which files from dholak/Audio on external storage are
 * listed and in what order, that rows change only once the main looper runs, and that the folder
 * is created on first visit. It also covers the one-player play, switch, stop and completion
 * behaviour of the rows, and the share, rate and back buttons. The activity loads songs on the
 * thread held in mThread. open() joins that thread and then idles the looper.
 */
package bhakti.sagar.dholak;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MusicListActivityTest {

    private File folder;
    private ActivityController<MusicListActivity> controller;
    private MusicListActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        Robolectric.buildActivity(DholakActivity.class).setup();
        // This is the folder the activity is expected to scan and create.
        folder = new File(Environment.getExternalStorageDirectory(), "dholak/Audio");
    }

    private Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MusicListActivity.class).setup();
        activity = controller.get();
        ((Thread) field(activity, "mThread")).join();
        // The join has already waited for the loader; idling now runs the update it posted to the
        // main thread.
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.listView1);
    }

    private File recording(String name) throws Exception {
        File file = new File(folder, name);
        folder.mkdirs();
        file.createNewFile();
        // Each file gets a 1000 ms duration and no preparation delay, so the file can be prepared
        // and playback finishes.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    private Button playButton(int row) {
        // Builds a new row each time, so its text reflects the current playingPath rather than a
        // cached view.
        return list.getAdapter().getView(row, null, list).findViewById(R.id.song_play);
    }

    private MediaPlayer player() throws Exception {
        return (MediaPlayer) field(list.getAdapter(), "player");
    }

    @Test
    public void listsRecordingsInReverseOrder() throws Exception {
        recording("a.mp3");
        recording("b.ogg");
        recording("c.3gp");
        recording("notes.txt");
        // The expected names follow listFiles' own order reversed, without notes.txt. For example,
        // a, b, c are expected as c, b, a.
        List<String> expected = new ArrayList<>();
        for (File file : folder.listFiles()) {
            if (!file.getName().equals("notes.txt")) {
                expected.add(0, file.getName());
            }
        }
        open();
        assertEquals(View.GONE, activity.findViewById(R.id.nofile).getVisibility());
        assertEquals(3, list.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(expected.get(i), ((TextView) row.findViewById(R.id.song_name)).getText().toString());
        }
    }

    @Test
    public void rowsChangeOnlyOnTheUiThread() throws Exception {
        recording("a.mp3");
        open();
        recording("b.mp3");
        activity.loadingSongs();
        ((Thread) field(activity, "mThread")).join();
        // The loader has finished, but its result has not reached the adapter until the main
        // looper runs.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void firstVisitCreatesTheFolderAndShowsNoFile() throws Exception {
        open();
        assertTrue(folder.isDirectory());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nofile).getVisibility());
    }

    @Test
    public void playSwitchStopAndEnd() throws Exception {
        recording("a.mp3");
        recording("b.mp3");
        open();
        playButton(0).performClick();
        MediaPlayer first = player();
        assertTrue(first.isPlaying());
        String firstPath = ((MusicListActivity.SoundSaved) list.getAdapter().getItem(0)).songPath;
        assertEquals(DataSource.toDataSource(firstPath), shadowOf(first).getDataSource());
        assertEquals("Stop", playButton(0).getText().toString());

        playButton(1).performClick();
        // Starting another row releases the first player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player().isPlaying());
        assertEquals("Play", playButton(0).getText().toString());
        assertEquals("Stop", playButton(1).getText().toString());

        playButton(1).performClick();
        // Tapping the playing row again stops playback and clears the player.
        assertNull(player());
        assertEquals("Play", playButton(1).getText().toString());

        playButton(0).performClick();
        // Idling 1100 ms passes the 1000 ms duration, so the completion listener stops playback
        // and clears the player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(player());
        assertEquals("Play", playButton(0).getText().toString());

        playButton(0).performClick();
        MediaPlayer last = player();
        // Destroying the activity is expected to release a player that is still playing.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(last).getState());
    }

    @Test
    public void backShareAndRate() throws Exception {
        open();
        activity.findViewById(R.id.share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        activity.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=bhakti.sagar.dholak",
                shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.ib_back).performClick();
        // The back button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openingShowsAnAd() throws Exception {
        open();
        // Opening the screen shows exactly one ad.
        assertEquals(1, AdManagerTest.shownAds().size());
    }
}
