/*
 * Backs a list of saved recordings with one row per entry, showing the song name and a button that
 * toggles its playback. All rows share one MediaPlayer and playingPath, and play always calls
 * stopMusic first, so at most one recording sounds at a time. After a click or a finished track,
 * notifyDataSetChanged redraws every row, so only the row whose path equals playingPath reads
 * "Stop".
 */
package bhakti.sagar.dholak;

import android.app.Activity;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of saved recordings, each with a Play / Stop button. One recording plays at a time.
 */
public class SongListAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<MusicListActivity.SoundSaved> songs;
	private MediaPlayer player;
	/**
	 * Null while nothing plays; it is set only after start succeeds, which tells stopMusic whether
	 * stop may be called.
	 */
	private String playingPath;

	public SongListAdapter(Activity activity, List<MusicListActivity.SoundSaved> songs) {
		this.activity = activity;
		this.songs = songs;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.song_row, parent, false);
		}
		final MusicListActivity.SoundSaved song = songs.get(position);
		((TextView) convertView.findViewById(R.id.song_name)).setText(song.songName);
		Button playButton = convertView.findViewById(R.id.song_play);
		playButton.setText(song.songPath.equals(playingPath) ? "Stop" : "Play");
		// The listener is set on every bind, because a recycled row would otherwise keep the
		// closure of the song it showed before.
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (song.songPath.equals(playingPath)) {
					stopMusic();
				} else {
					play(song.songPath);
				}
				// Redraws all rows, so a row that was playing before switches back to "Play".
				notifyDataSetChanged();
			}
		});
		return convertView;
	}

	private void play(String path) {
		stopMusic();
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					stopMusic();
					notifyDataSetChanged();
				}
			});
			player.prepare();
			player.start();
			// Set last, so a failure in setDataSource, prepare or start leaves it null.
			playingPath = path;
		} catch (Exception e) {
			e.printStackTrace();
			stopMusic();
		}
	}

	public void stopMusic() {
		if (player != null) {
			// A player that never started is only released, with no stop call.
			if (playingPath != null) {
				player.stop();
			}
			player.release();
			player = null;
		}
		playingPath = null;
	}
}
