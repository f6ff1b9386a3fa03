/*
 * Shows the recordings saved under dholak/Audio in a ListView through SongListAdapter. onCreate
 * binds the adapter to mSongs, then loadingSongs scans the directory on a background thread. The
 * thread posts the filtered names and paths back to the UI thread, where the list is replaced and
 * the adapter notified. onDestroy stops the adapter's playback and interrupts the scan if it is
 * still running.
 */
package bhakti.sagar.dholak;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicListActivity extends Activity {
	ImageButton backButton, shareButton, rateButton;

	private File mDirectory;

	private Thread mThread;
	private static int API = Build.VERSION.SDK_INT;

	private ListView myListView;

	private SongListAdapter adapter;



	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause() {
		super.onPause();


	}	@Override
		 protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				AdManager.getInstance().showAds(MusicListActivity.this);
			}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listvrecord);
		AdManager.getInstance().showAds(MusicListActivity.this);
		backButton = findViewById(R.id.ib_back);
		shareButton = findViewById(R.id.share);
		rateButton = findViewById(R.id.rate);


//////////////////     Listview & Adapter //////////////////
		myListView = findViewById(R.id.listView1);
		TextView emptyText = findViewById(R.id.nofile);

		// The nofile text is shown in place of the list while the list has no items.
		if (API >= Build.VERSION_CODES.HONEYCOMB) {

			myListView.setEmptyView(emptyText);
		}
		// The adapter holds the same list the loader refills on the UI thread, so
		// notifyDataSetChanged is enough to show new files.
		adapter = new SongListAdapter(MusicListActivity.this, mSongs);
		myListView.setAdapter(adapter);

		loadingSongs();

		init();

	}
	@Override
	protected void onDestroy()
	{
	try {
		if (adapter != null) {
			adapter.stopMusic();
		}
		if (mThread != null && mThread.isAlive())
			mThread.interrupt();
	}catch (Exception e){}
		super.onDestroy();
	}
	/**
	 * Field initializers run before onCreate, so this list already exists when the adapter is
	 * built, though it is declared further down.
	 */
	private List<SoundSaved> mSongs = new ArrayList<SoundSaved>();

	public void loadingSongs() {
		// The directory is scanned off the main thread. The found files and the adapter refresh are
		// posted back to the UI thread.
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					mDirectory = new File(Environment.
							getExternalStorageDirectory() + "/dholak/Audio/");
					// mkdirs creates the folder on the first visit, so a new install passes the
					// read and directory checks and shows the empty view.
					if (!mDirectory.exists()) {
						mDirectory.mkdirs();
					}
					if (mDirectory.canRead() == false)
						throw new Exception("Can't read this path");
					if (mDirectory.isDirectory() == false)
						throw new Exception("Path is a not a directory");
					// If listFiles returns null, the loop's NullPointerException is caught below
					// and the list stays as it was.
					File[] files = mDirectory.listFiles();

					final List<SoundSaved> found = new ArrayList<SoundSaved>();

					for (int i = 0; i < files.length; i++) {
						String path = files[i].getAbsolutePath();

						// This is a substring test, so a path with ".mp3" anywhere in it matches,
						// not just one that ends with it.
						if (path.contains(".mp3") || path.contains(".ogg")
								|| path.contains(".3gp")) {
							SoundSaved saveSound = new SoundSaved();
							saveSound.songName = files[i].getName();
							saveSound.songPath = path;
							found.add(saveSound);

						}
					}

					// Reverses the order that listFiles returned, and the platform does not
					// specify that order.
					Collections.reverse(found);
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Only the UI thread changes mSongs, so the adapter never sees the
							// list change during a draw.
							mSongs.clear();
							mSongs.addAll(found);
							adapter.notifyDataSetChanged();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		mThread.start();
	}

	private void init() {
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finish();

			}
		});

		rateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ getPackageName()));
					startActivity(intent);
				} catch (Exception e) {
				}
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdManager.onShareApp(MusicListActivity.this);

			}
		});

	}
	private void playSong(String str) throws IllegalArgumentException,
			IllegalStateException, IOException {


	}




	/**
	 * Holds one recording's file name, used for display, and its absolute path; the loader fills
	 * in both.
	 */
	public class SoundSaved {
		public String songName;
		public String songPath;

	}
}
