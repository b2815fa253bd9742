/*
 * A full-screen portrait screen where holding a button loops an audio clip and runs a frame
 * animation, and, when enabled, also vibrates and lights the camera torch; letting go stops all of
 * these. A settings dialog toggles the vibration and flashlight flags. The flags are saved in the
 * private "mypref" preferences and read back in onCreate. The camera is opened in onCreate and
 * onRestart and released in onStop. A failed open leaves c null, which turns the torch off for
 * every press.
 */
package com.welbetro.stunner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

public class MainActivity extends Activity {

	ImageView startbtn;
	/**
	 * The touch listener reads these flags on each press, so a toggle in the dialog takes effect
	 * on the next press.
	 */
	boolean vibration=false, flashlight=false;
	Vibrator vibrator;
	MediaPlayer mediaPlayer;
	/**
	 * The torch mode is set on these parameters, which were taken from c when it was opened, and
	 * then pushed back with setParameters.
	 */
	Camera.Parameters p;
	Camera c;
	Dialog ad;
	@Override
	protected void onStop() {
		// Releasing frees the camera while the screen is hidden, and onRestart opens it again.
		if (c != null)
			c.release();
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Camera.open throws a RuntimeException when no camera can be used, and the null c then
		// makes the touch listener skip the torch.
		try {
			c = Camera.open();
			p = c.getParameters();
		} catch (RuntimeException e) {
			c = null;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		ad = new Dialog(this, R.style.Theme_Base_Light);
		ad.setContentView(R.layout.custom);
		// When a key is missing, the lookups below fall back to false, so on first launch both
		// effects are off.
		SharedPreferences sharedpreferences = getSharedPreferences("mypref",
				Context.MODE_PRIVATE);

		vibration = sharedpreferences.getBoolean("vibrationvalue", false);
		flashlight = sharedpreferences.getBoolean("flashlightvalue", false);

		startbtn = findViewById(R.id.startbtn);

		// Because the clip loops, it plays for as long as the button is held. Release pauses it
		// rather than stopping it, so the next press resumes where it left off.
		mediaPlayer = MediaPlayer.create(this, R.raw.audio);

		mediaPlayer.setLooping(true);

		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		ImageView myAnimation = findViewById(R.id.myanimation);

		ImageView cancelbtn = ad.findViewById(R.id.cancelbtn);

		ImageView cusbtn = ad.findViewById(R.id.imageView6);

		// custom button listeners

		ImageView stgsbtn = findViewById(R.id.settingsbtnoff);

		// The two toggles belong to the dialog's layout, so they are looked up through ad rather
		// than the activity.
		final ImageView flashbtnon = ad.findViewById(R.id.flashbtnon);
		final ImageView vibrationbtnon = ad.findViewById(R.id.vibratebtnon);
		
		stgsbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				ad.show();

			}
		});

		flashbtnon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click flips the flag and swaps the icon. commit writes the value
				// synchronously, so it survives a restart.
				if (flashlight == false) {

					flashbtnon.setImageResource(R.drawable.flashbtnon);

					flashlight = true;

					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("flashlightvalue", flashlight);
					editor.commit();

				} else {

					flashbtnon.setImageResource(R.drawable.flashbtnoff);

					flashlight = false;

					
					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("flashlightvalue", flashlight);
					editor.commit();
				}
			}
		});

		vibrationbtnon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				vibrationbtnon.setImageResource(R.drawable.vibrationbtnon);

				// This follows the same flip, icon and commit pattern as the flashlight toggle,
				// using the "vibrationvalue" key.
				if (vibration == false) {
					
					vibrationbtnon.setImageResource(R.drawable.vibrationbtnon);

					vibration = true;

					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("vibrationvalue", vibration);
					editor.commit();

				} else {
					vibrationbtnon.setImageResource(R.drawable.vibrationbtnoff);

					vibration = false;

					SharedPreferences.Editor editor = sharedpreferences.edit();
					editor.putBoolean("vibrationvalue", vibration);
					editor.commit();
				}
			}
		});

		// Both buttons only dismiss the dialog; each toggle has already been saved by its own
		// click.
		cusbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.cancel();
			}
		});

		cancelbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ad.cancel();
			}
		});

		// custom button listeners over

		final AnimationDrawable myAnimationDrawable = (AnimationDrawable) myAnimation
				.getDrawable();

		try {
			c = Camera.open();

			p = c.getParameters();
		} catch (RuntimeException e) {
			// no usable camera: no torch
			c = null;
		}

		startbtn.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startbtn.setImageResource(R.drawable.btnholderoff);

					mediaPlayer.start();
					if (vibration == true) {
						// 100000000 ms is about 27.8 hours, so in practice the vibration lasts
						// until vibrator.cancel runs on release.
						vibrator.vibrate(100000000L);
					}

					myAnimation.setVisibility(View.VISIBLE);

					// Posting queues the animation start on the view's thread after the visibility
					// change.
					myAnimation.post(new Runnable() {
						public void run() {
							myAnimationDrawable.start();
						}
					});

					// With the legacy Camera API, the torch lights only once torch mode is applied
					// and the preview is running.
					if (flashlight == true && c != null) {

						p.setFlashMode(Parameters.FLASH_MODE_TORCH);
						c.setParameters(p);
						c.startPreview();
					}

				}

				// ACTION_CANCEL is included so that an interrupted gesture also stops every
				// effect.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {

					startbtn.setImageResource(R.drawable.btnholder);

					mediaPlayer.pause();

					if (vibration == true) {
						vibrator.cancel();
					}

					myAnimation.post(new Runnable() {
						public void run() {
							myAnimationDrawable.stop();
							myAnimation.setVisibility(View.INVISIBLE);
						}
					});

					// Stopping the preview turns the torch off. p keeps torch mode, and the next
					// press applies it again.
					if (flashlight == true && c != null) {

						c.stopPreview();
					}

				}

				// Consuming the touch makes sure the later UP or CANCEL events come to this
				// listener.
				return true;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// This menu item opens the same settings dialog as the settings image.
			ad.show();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
