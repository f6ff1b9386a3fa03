/*
 * Plays a drum pad: twelve samples are loaded into a SoundPool at creation, and onClick maps each
 * pad or button id to a sample index, plays it and animates the matching drum frame. The same
 * onClick toggles microphone recording through start and stop, which share myRecorder, outputFile
 * and isRecording. It also opens the recordings list, the share chooser or the store page. onStop
 * ends an active recording and onDestroy releases the pool, so both resources are freed when the
 * screen goes away.
 */
package bhakti.sagar.dholak;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity {
	/**
	 * Set only after MediaRecorder.start succeeds and cleared when stop completes; the recording
	 * button reads it to choose between start and stop.
	 */
	boolean isRecording = false;
	private MediaRecorder myRecorder;
	boolean plays = false;

	ImageButton recording;




	Animation tablaanim;
	private SoundPool soundPool;
	int playid = 0;
	private int soundID[];


	FrameLayout tablaLeft;
	FrameLayout tablaRight;




	float actVolume;
	float maxVolume;
	float volume;
	AudioManager audioManager;




	/**
	 * Gates playSound; the first load-complete callback sets it, whatever sampleId or status that
	 * callback reports.
	 */
	boolean loaded = false;
	private String outputFile = null;

	@Override
	protected void onResume() {
		super.onResume();

	}
	@Override
	protected void onPause() {
		super.onPause();


	}		@Override
			protected void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				// Coming back from the share chooser, which AdManager.onShareApp starts for a
				// result, leads to an ad attempt.
				AdManager.getInstance().showAds(MainActivity.this);
			}


	@Override
	protected void onStop() {
		// Stopping here finalizes the file and frees the microphone when the screen leaves the
		// foreground.
		if (isRecording) {
			if (myRecorder != null)
				stop(null);
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The pool holds the loaded samples in native memory.
		soundPool.release();
		super.onDestroy();
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		AdManager.getInstance().showAds(MainActivity.this);
		recording = findViewById(R.id.recording);

		tablaLeft = findViewById(R.id.frem1);

		tablaRight = findViewById(R.id.frem2);



		tablaanim = AnimationUtils.loadAnimation(this, R.anim.tabla_scale);



		audioManager = (AudioManager) this
				.getSystemService(Context.AUDIO_SERVICE);

		// Up to 10 sounds can play at once; the last argument is the sample-rate converter
		// quality.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
									   int status) {

				loaded = true;
			}
		});

		// Indices 0 to 2 hold the left strokes, 3 to 5 the right strokes and 6 to 11 the extra
		// sounds; onClick depends on this order.
		soundID = new int[12];
		soundID[0] = soundPool.load(MainActivity.this, R.raw.left1, 1);
		soundID[1] = soundPool.load(MainActivity.this, R.raw.left2, 1);
		soundID[2] = soundPool.load(MainActivity.this, R.raw.left3, 1);
		soundID[3] = soundPool.load(MainActivity.this, R.raw.right1, 1);
		soundID[4] = soundPool.load(MainActivity.this, R.raw.right2, 1);
		soundID[5] = soundPool.load(MainActivity.this, R.raw.right3, 1);
		soundID[6] = soundPool.load(MainActivity.this, R.raw.fill, 1);
		soundID[7] = soundPool.load(MainActivity.this, R.raw.gong, 1);
		soundID[8] = soundPool.load(MainActivity.this, R.raw.gungru, 1);
		soundID[9] = soundPool.load(MainActivity.this, R.raw.crash_r1, 1);
		soundID[10] = soundPool.load(MainActivity.this, R.raw.vibraslap, 1);
		soundID[11] = soundPool.load(MainActivity.this, R.raw.chimes, 1);
	}

	private void playSound(int sound) {

		if (loaded) {

			// Both channels play at full volume, with priority 1, no looping (0) and normal speed
			// (1f). Until the loaded flag is set, taps play nothing.
			soundPool.play(soundID[sound], 1, 1, 1, 0, 1f);
			plays = true;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
			// Pad ids and sample indices are numbered differently: tablaLeft3 plays index 0 and
			// tablaLeft1 plays index 2.
			case R.id.tablaLeft3: {
				playid = 0;
				playSound(playid);
				tablaLeft.startAnimation(tablaanim);
				break;
			}
			case R.id.tablaLeft2: {

				playid = 1;
				playSound(playid);
				tablaLeft.startAnimation(tablaanim);
				// this pad also plays the first left stroke
				playid = 0;
				playSound(playid);
				tablaLeft.startAnimation(tablaanim);
				break;
			}
			case R.id.tablaLeft1: {

				playid = 2;
				playSound(playid);
				tablaLeft.startAnimation(tablaanim);
				break;
			}
			case R.id.tablaRight2: {
				playid = 3;
				playSound(playid);
				tablaRight.startAnimation(tablaanim);
				break;
			}
			case R.id.tablaRight3: {
				playid = 4;
				playSound(playid);
				tablaRight.startAnimation(tablaanim);
				break;
			}
			case R.id.tablaRight1: {
				playid = 5;
				playSound(playid);
				tablaRight.startAnimation(tablaanim);
				break;
			}
			// These buttons play a sound without animating a drum.
			case R.id.btn1: {
				playid = 7;
				playSound(playid);
				break;
			}
			case R.id.btn2: {
				playid = 10;
				playSound(playid);
				break;
			}
			case R.id.btn3: {
				playid = 8;
				playSound(playid);
				break;
			}
			case R.id.btn4: {
				playid = 6;
				playSound(playid);
				break;
			}
			case R.id.btn5: {
				playid = 9;
				playSound(playid);

				break;
			}
			case R.id.btn6: {
				playid = 11;
				playSound(playid);
				break;
			}


			case R.id.recording: {
				if (!isRecording)
					start(v);
				else {
					if (isRecording)
						stop(v);
				}
				break;
			}

			case R.id.play: {

				startActivity(new Intent(MainActivity.this,
						MusicListActivity.class));

				break;
			}

			case R.id.share: {
				AdManager.onShareApp(MainActivity.this);

				break;
			}

			case R.id.rate: {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("market://details?id="
							+ getPackageName()));
					startActivity(intent);
				} catch (Exception e) {
				}
				break;
			}

			default:
				break;
		}
	}

	private void start(View view) {

		try {
			/* ............ code for store file .............. */

			// check for sdcard is available or not
			if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {


				// Recordings are saved under dholak/Audio on external storage, the same directory
				// MusicListActivity scans.
				File sampleDir = new File(Environment.getExternalStorageDirectory(), "/dholak/Audio/");
				if (!sampleDir.exists()) {
					sampleDir.mkdirs();
				}
				String file_name = "dholak_";
				String AUDIO_RECORDER_FOLDER = "dholak/Audio";
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/" + AUDIO_RECORDER_FOLDER + "/";
				// The millisecond timestamp gives each start its own file name, and the .mp3
				// ending is one of the suffixes the list screen filters on.
				File file = new File(path, file_name + System.currentTimeMillis() + ".mp3");
				outputFile = file.getAbsolutePath();
				myRecorder = new MediaRecorder();
				// MediaRecorder needs this order: source, output format, encoder, output file,
				// then prepare and start.
				myRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				myRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				myRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				myRecorder.setOutputFile(outputFile);
				myRecorder.prepare();
				myRecorder.start();
				isRecording = true;
				recording.setImageResource(R.drawable.record_active_btn);

				Toast.makeText(getApplicationContext(), "Start recording...",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "No Storage",
						Toast.LENGTH_LONG).show();
			}
		} catch (RuntimeException e) {
			// start throws this, for example, while another app holds the microphone.
			e.printStackTrace();
			myRecorder.release();
			myRecorder = null;
		} catch (IOException e) {
			e.printStackTrace();
			myRecorder.release();
			myRecorder = null;
		}

	}

	private void stop(View view) {

		try {
			// stop throws RuntimeException when no data was captured; the catch below then still
			// releases the recorder.
			myRecorder.stop();
			myRecorder.release();
			myRecorder = null;
			isRecording = false;
			recording.setImageResource(R.drawable.recorder_btn);
			Toast.makeText(getApplicationContext(), "Save Your Recording...",
					Toast.LENGTH_SHORT).show();

		} catch (IllegalStateException e) {

			e.printStackTrace();
		} catch (RuntimeException stopException) {
			stopException.printStackTrace();
			myRecorder.release();
			myRecorder = null;
			isRecording = false;
			recording.setImageResource(R.drawable.recorder_btn);
		}

	}

}
