/*
 * Robolectric tests for MainActivity that launch it, drive it with touches, clicks, menu calls and
 * lifecycle steps, and then check its window flags, button images, looping media player, spark
 * animation, vibrator and camera through their shadows. Every test starts from launch, which
 * registers the audio first. The touch helper drains the main looper after each event so that
 * posted work has run before anything is asserted. A custom Camera shadow stands in for a device
 * whose open call yields null.
 */
package com.welbetro.stunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.*;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.*;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static ActivityController<MainActivity> launch() {
		// Registers media info for the raw audio resource URI before the activity is built, so the
		// shadow player knows that data source when the activity sets it up.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.welbetro.stunner/" + R.raw.audio),
				new ShadowMediaPlayer.MediaInfo());
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private static int shown(ImageView view) {
		// Compares by the resource id the drawable was created from, so tests can check it against
		// R.drawable constants without comparing bitmaps.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void launchShowsFullScreenPortraitWithLoopingBuzzReady() {
		MainActivity a = launch().get();
		assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(a.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		// A value of 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT.
		assertEquals(1, a.getRequestedOrientation());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.myanimation).getVisibility());
		assertTrue(a.mediaPlayer.isLooping());
	}

	/**
	 * With settingsOn true, one click on each dialog toggle switches flash and vibration on from
	 * the defaults of a fresh launch. The loop runs the press cycle twice, ending once with UP and
	 * once with CANCEL, and both endings must undo every effect.
	 */
	private static void holdAndRelease(boolean settingsOn) {
		MainActivity a = launch().get();
		if (settingsOn) {
			a.ad.findViewById(R.id.flashbtnon).performClick();
			a.ad.findViewById(R.id.vibratebtnon).performClick();
		}
		ImageView animation = a.findViewById(R.id.myanimation);
		for (int end : new int[] { MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL }) {
			touch(a, MotionEvent.ACTION_DOWN);
			assertEquals(R.drawable.btnholderoff, shown(a.startbtn));
			assertTrue(a.mediaPlayer.isPlaying());
			assertTrue(animation.isShown() && ((AnimationDrawable) animation.getDrawable()).isRunning());
			// Vibration, the torch flash mode and the camera preview must all follow the settings,
			// while sound and sparks happen regardless.
			assertEquals(settingsOn, shadowOf(a.vibrator).isVibrating());
			assertEquals(settingsOn, Camera.Parameters.FLASH_MODE_TORCH.equals(a.c.getParameters().getFlashMode()));
			assertEquals(settingsOn, shadowOf(a.c).isPreviewing());

			touch(a, end);
			assertEquals(R.drawable.btnholder, shown(a.startbtn));
			assertFalse(a.mediaPlayer.isPlaying());
			assertFalse(animation.isShown() || ((AnimationDrawable) animation.getDrawable()).isRunning());
			assertFalse(shadowOf(a.vibrator).isVibrating());
			assertFalse(shadowOf(a.c).isPreviewing());
		}
	}

	private static void touch(MainActivity a, int action) {
		// Builds a bare event with down time, event time, x, y and meta state all zero, since only
		// the action matters to the button.
		a.startbtn.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
		// Idling runs anything the handler posted to the main thread before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void holdingWithSettingsOffBuzzesAndSparksOnly() {
		holdAndRelease(false);
	}

	@Test
	public void holdingWithSettingsOnAlsoVibratesAndLightsTorch() {
		holdAndRelease(true);
	}

	@Test
	public void settingsButtonOpensDialogAndBothCloseButtonsCloseIt() {
		MainActivity a = launch().get();
		for (int close : new int[] { R.id.cancelbtn, R.id.imageView6 }) {
			a.findViewById(R.id.settingsbtnoff).performClick();
			assertTrue(a.ad.isShowing());
			a.ad.findViewById(close).performClick();
			assertFalse(a.ad.isShowing());
		}
	}

	@Test
	public void settingTogglesSwapImagesAndAreReadBackOnRelaunch() {
		// The order true then false matters. The second launch reads back the stored true, so the
		// same single click now turns each toggle off.
		for (boolean on : new boolean[] { true, false }) {
			MainActivity a = launch().get();
			ImageView flash = a.ad.findViewById(R.id.flashbtnon), vibrate = a.ad.findViewById(R.id.vibratebtnon);
			flash.performClick();
			vibrate.performClick();
			assertEquals(on ? R.drawable.flashbtnon : R.drawable.flashbtnoff, shown(flash));
			assertEquals(on ? R.drawable.vibrationbtnon : R.drawable.vibrationbtnoff, shown(vibrate));
			// A fresh activity has to pick up what the previous one persisted.
			a = launch().get();
			assertEquals(on, a.flashlight);
			assertEquals(on, a.vibration);
		}
	}

	@Test
	public void optionsMenuSettingsOpensTheSettingsDialog() {
		MainActivity a = launch().get();
		Menu menu = new RoboMenu(a);
		// Inflates the options menu into the RoboMenu so that findItem can return the settings
		// entry.
		assertTrue(a.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
		MenuItem settings = menu.findItem(R.id.action_settings);
		assertTrue(a.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, settings));
		assertTrue(a.ad.isShowing());
	}

	@Implements(Camera.class)
	public static class NoBackCamera {
		@Implementation
		protected static Camera open() {
			return null;
		}
	}

	@Test
	@Config(shadows = NoBackCamera.class)
	public void withoutACameraHoldingAndLeavingDoNotCrash() {
		ActivityController<MainActivity> controller = launch();
		MainActivity a = controller.get();
		// Forces the flashlight path so a hold reaches the camera code even though the camera is
		// null.
		a.flashlight = true;
		touch(a, MotionEvent.ACTION_DOWN);
		touch(a, MotionEvent.ACTION_UP);
		controller.pause().stop();
	}

	@Test
	public void leavingReleasesTheCameraAndReturningReopensIt() {
		ActivityController<MainActivity> controller = launch();
		assertFalse(shadowOf(controller.get().c).isReleased());
		// Pausing and stopping must release the camera, and restart must give the activity a
		// camera that is not released.
		controller.pause().stop();
		assertTrue(shadowOf(controller.get().c).isReleased());
		assertFalse(shadowOf(controller.restart().get().c).isReleased());
	}
}
