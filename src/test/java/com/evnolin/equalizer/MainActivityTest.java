/*
 * Runs MainActivity under Robolectric and checks its panels, audio effects, knobs, sliders,
 * presets, notification, dialogs and ads through the views, the shadows and the activity's private
 * fields. start drives the full lifecycle and then runs the main looper, and later idle calls
 * advance its clock for delayed work such as animations. AdManager's static lastShown is reset
 * before each test, and a security manager turns System.exit into an exception carrying the exit
 * status.
 */
package com.evnolin.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import music.phorce.equalizer.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	/**
	 * The same preferences the activity is expected to read; tests write them before start and
	 * read them back after actions.
	 */
	private final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0);

	@Before
	public void resetAdInterval() {
		// AdManager keeps lastShown in a static field that outlives a single test; resetting it to
		// 0 lets the first ad of each test show.
		ReflectionHelpers.setStaticField(AdManager.class, "lastShown", 0L);
	}

	@After
	public void allowExit() {
		// This removes the manager that trapExit may have installed, so later code can exit
		// normally.
		System.setSecurityManager(null);
	}

	private void start() {
		// A second call in the same test builds a new activity, and all helpers then use it.
		controller = Robolectric.buildActivity(MainActivity.class).create().start().resume().visible()
				.windowFocusChanged(true);
		// Tasks already posted to the main looper run here, such as the ad stubs' load callbacks;
		// the clock is not advanced.
		idle(0);
		activity = controller.get();
	}

	private void idle(long millis) {
		// idleFor advances the paused looper's clock and runs every task due by then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private <T> T view(int id) {
		return (T) activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private <T> T effect(String name) {
		// Effects are read from the activity's private fields by name, so renaming such a field
		// breaks these tests.
		return ReflectionHelpers.getField(activity, name);
	}

	private short band(int band) {
		// The level is in millibels, so a preset level of 5 reads as 500.
		return ((Equalizer) effect("equalizer")).getBandLevel((short) band);
	}

	private void click(int id) {
		((View) view(id)).performClick();
		idle(0);
	}

	private void touch(int id, float x, float y) {
		View v = view(id);
		// Only ACTION_DOWN is sent. Both custom widgets set their progress on any action, so a
		// down alone moves them and leaves them pressed.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** Touches a knob straight above its centre: half its sweep. */
	private void touchKnobTop(int id) {
		touch(id, ((View) view(id)).getWidth() / 2f, 0);
	}

	private void startOnEqualizerPanel() {
		// The flip test expects that with flipAnimation off, the panels switch without an
		// animation.
		settings.edit().putBoolean("flipAnimation", false).commit();
		start();
		click(R.id.ivEqualizer);
	}

	private int volume() {
		return activity.getSystemService(AudioManager.class).getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	private NotificationManager notifications() {
		return activity.getSystemService(NotificationManager.class);
	}

	private int trapExit(Runnable quit) {
		// checkPermission is overridden to allow everything, so the rest of the test runs
		// unaffected; only checkExit throws.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			quit.run();
			idle(0);
		} catch (SecurityException e) {
			// The message is "exit " plus the status, and substring(5) skips those five
			// characters, so "exit 0" gives 0. A result of −1 means no exit happened.
			return Integer.parseInt(e.getMessage().substring(5));
		}
		return -1;
	}

	@Test
	public void startBuildsBothPanelsEffectsAdsAndAppliesSavedPreset() {
		// Index 2 is Rock in EQValues' order; its 60 Hz level of 5 gives 500 millibels on band 0.
		settings.edit().putInt("preset", 2).commit();
		start();
		assertEquals(2, ((ViewGroup) view(R.id.rotate3dView)).getChildCount());
		assertTrue(((Equalizer) effect("equalizer")).getEnabled());
		assertEquals("Rock", text(R.id.presetSoundEffectName));
		assertEquals(500, band(0));
		assertEquals(1, ((ViewGroup) view(R.id.ads)).getChildCount());
		assertEquals(1, ((ViewGroup) view(R.id.gift_area)).getChildCount());
		assertEquals(1, shadowOf(notifications()).size());
		// A dialog is expected to appear only after a delay, so the clock is moved on 200 ms.
		idle(200);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// A second instance started while this one lives is expected to finish the first.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(activity.isFinishing());
		controller.pause().stop().destroy();
		// After destroy, each effect is expected to be released; a released effect throws
		// IllegalStateException from getEnabled.
		for (String name : new String[] { "equalizer", "bassBoost", "stereo" }) {
			assertThrows(IllegalStateException.class, ((AudioEffect) effect(name))::getEnabled);
		}
		assertThrows(IllegalStateException.class, ((Visualizer) effect("visualizer"))::getEnabled);
	}

	@Test
	public void volumeKnobSetsMusicVolumeUpToTheMaximum() {
		start();
		touchKnobTop(R.id.volumnBar);
		// Half the sweep is expected to give 8 of the 15 music steps, that is 7.5 rounded up.
		assertEquals(8, volume());
		View knob = view(R.id.volumnBar);
		touch(R.id.volumnBar, knob.getWidth() / 2f, knob.getHeight());
		assertEquals(15, volume());
	}

	@Test
	public void bassKnobSetsBassBoostStrength() {
		start();
		touchKnobTop(R.id.vbBass);
		// 500 is half of the BassBoost strength range, 0 to 1000.
		assertEquals(500, ((BassBoost) effect("bassBoost")).getRoundedStrength());
	}

	@Test
	public void stereoKnobSetsVirtualizerStrength() {
		start();
		touchKnobTop(R.id.vbStereo);
		assertEquals(500, ((Virtualizer) effect("stereo")).getRoundedStrength());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void visualizerDrawsTheCapturedWaveform() {
		start();
		View visualizerView = view(R.id.visualizerView);
		Bitmap bitmap = Bitmap.createBitmap(visualizerView.getWidth(), visualizerView.getHeight(),
				Bitmap.Config.ARGB_8888);
		int middle = visualizerView.getHeight() / 2;
		visualizerView.draw(new Canvas(bitmap));
		// Before any capture the view draws nothing, so the middle pixel stays transparent.
		assertEquals(0, bitmap.getPixel(10, middle));
		shadowOf((Visualizer) effect("visualizer")).setSource(new org.robolectric.shadows.ShadowVisualizer.VisualizerSource() {
			@Override
			public int getWaveForm(byte[] waveform) {
				// Every sample at 128 maps to exactly half the height, so the line covers the
				// middle row at x 10.
				Arrays.fill(waveform, (byte) 128);
				return Visualizer.SUCCESS;
			}
		});
		shadowOf((Visualizer) effect("visualizer")).triggerDataCapture();
		visualizerView.draw(new Canvas(bitmap));
		assertTrue(bitmap.getPixel(10, middle) != 0);
		Visualizer first = effect("visualizer");
		controller.pause().resume();
		// Pause and resume are expected to release the old visualizer and use a new one.
		assertThrows(IllegalStateException.class, first::getEnabled);
	}

	@Test
	public void flipTurnsBetweenThePanelsAnimatedOrByVisibility() {
		start();
		View front = ((ViewGroup) view(R.id.rotate3dView)).getChildAt(0);
		View back = ((ViewGroup) view(R.id.rotate3dView)).getChildAt(1);
		click(R.id.ivEqualizer);
		// 400 ms lets both halves of the flip animation finish.
		idle(400);
		assertEquals(View.GONE, front.getVisibility());
		assertEquals(View.VISIBLE, back.getVisibility());
		click(R.id.ivBack);
		idle(400);
		assertEquals(View.VISIBLE, front.getVisibility());
		assertEquals(View.GONE, back.getVisibility());

		startOnEqualizerPanel();
		front = ((ViewGroup) view(R.id.rotate3dView)).getChildAt(0);
		assertEquals(View.GONE, front.getVisibility());
		// With the animation off, no idle is needed for the visibility to change.
		click(R.id.ivBack);
		assertEquals(View.VISIBLE, front.getVisibility());
	}

	@Test
	public void presetListChoosesSavesAndTheNextStartAppliesIt() {
		start();
		click(R.id.prestSoundEffect);
		assertEquals(View.VISIBLE, ((View) view(R.id.prsetEQList)).getVisibility());
		click(R.id.mask);
		assertEquals(View.GONE, ((View) view(R.id.prsetEQList)).getVisibility());
		click(R.id.prestSoundEffect);
		ListView list = view(R.id.prsetEQList);
		// Position 6 is Metal, whose 910 Hz level of 9 gives band 2 at 900. Progress 0.2 fits
		// level = 15 − 30 × progress, so 15 − 6 = 9.
		list.performItemClick(null, 6, 6);
		assertEquals(View.GONE, list.getVisibility());
		assertEquals("Metal", text(R.id.presetSoundEffectName));
		assertEquals("9", text(R.id.eq910Text));
		assertEquals(900, band(2));
		assertEquals(0.2f, ((com.evnolin.equalizer.widget.VerticalSeekBar) view(R.id.eqSeekbar910)).getProgress(), 1e-6);
		assertEquals(6, settings.getInt("preset", 0));

		// The preset saved under "preset" is expected to be applied by a fresh start.
		start();
		assertEquals("Metal", text(R.id.presetSoundEffectName));
		assertEquals(900, band(2));
	}

	@Test
	public void bandSliderShowsItsLevelNamesCustomAndSetsTheBandWithinRange() {
		startOnEqualizerPanel();
		// y 0 clamps progress to 0, the top, which gives level 15; y 10000 lies past the bar and
		// clamps to 1, which gives −15.
		touch(R.id.eqSeekbar60, 0, 0);
		assertEquals("15", text(R.id.eq60Text));
		assertEquals("Custom", text(R.id.presetSoundEffectName));
		assertEquals(1500, band(0));
		touch(R.id.eqSeekbar14k, 0, 10000);
		assertEquals("-15", text(R.id.eq14kText));
		assertEquals(-1500, band(4));
	}

	@Test
	public void toggleOffGreysAndDisablesThenOnRestoresTheSliders() {
		startOnEqualizerPanel();
		touch(R.id.eqSeekbar60, 0, 0);
		click(R.id.ivToggle);
		assertEquals(View.VISIBLE, ((View) view(R.id.shadow)).getVisibility());
		// 300 is Normal's 60 Hz level of 3, so the custom 1500 is expected back only after the
		// toggle is turned on again.
		assertEquals(300, band(0));
		assertFalse(((Equalizer) effect("equalizer")).getEnabled());
		assertFalse(((AudioEffect) effect("bassBoost")).getEnabled());
		assertFalse(((AudioEffect) effect("stereo")).getEnabled());
		// A disabled bar ignores touches, so the label keeps 15 even though this touch is at the
		// bottom.
		touch(R.id.eqSeekbar60, 0, 10000);
		assertEquals("15", text(R.id.eq60Text));
		touchKnobTop(R.id.vbBass);
		// The disabled knob ignores the touch, so the strength stays 0.
		assertEquals(0, ((BassBoost) effect("bassBoost")).getRoundedStrength());
		click(R.id.prestSoundEffect);
		assertEquals(View.GONE, ((View) view(R.id.prsetEQList)).getVisibility());

		click(R.id.ivToggle);
		assertEquals(View.GONE, ((View) view(R.id.shadow)).getVisibility());
		assertEquals(1500, band(0));
		assertTrue(((Equalizer) effect("equalizer")).getEnabled());
	}

	@Test
	public void playOpensTheMusicPlayerAndHidesWhileMusicPlays() {
		start();
		click(R.id.play);
		assertEquals("android.intent.action.MUSIC_PLAYER", shadowOf(activity).getNextStartedActivity().getAction());
		// The shadow reports music as playing, and the next resume is expected to hide the play
		// button.
		shadowOf(activity.getSystemService(AudioManager.class)).setIsMusicActive(true);
		controller.pause().resume();
		assertEquals(View.GONE, ((View) view(R.id.play)).getVisibility());
	}

	@Test
	public void notificationIsOngoingOpensTheAppAndFollowsThePreference() {
		start();
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		settings.edit().putBoolean("showNotification", false).commit();
		controller.pause().resume();
		assertEquals(0, shadowOf(notifications()).size());
	}

	@Test
	public void hideAndTheBackKeysDialogSendTheAppToTheBackground() {
		start();
		click(R.id.ivHide);
		assertTrue(shadowOf(activity).isTaskMovedToBack());

		start();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// The negative button of the dialog raised by the back key is expected to move the task to
		// the back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(shadowOf(activity).isTaskMovedToBack());
	}

	@Test
	public void quitResetsToPresetZeroRemovesTheNotificationAndExits() {
		settings.edit().putInt("preset", 2).commit();
		start();
		click(R.id.ivQuit);
		// The positive button is expected to reset the preset, cancel the notification, open the
		// store page and then exit with status 0.
		assertEquals(0, trapExit(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()));
		assertEquals(0, settings.getInt("preset", 2));
		assertEquals("Normal", text(R.id.presetSoundEffectName));
		assertEquals(0, shadowOf(notifications()).size());
		assertEquals("market://details?id=music.phorce.equalizer",
				shadowOf(activity).getNextStartedActivity().getDataString());

		settings.edit().putInt("preset", 2).commit();
		start();
		// A long click on hide is expected to quit the same way.
		assertEquals(0, trapExit(() -> ((View) view(R.id.ivHide)).performLongClick()));
		assertEquals(0, settings.getInt("preset", 2));
	}

	@Test
	public void adManagerShowsAtMostOncePerIntervalAndEveryTapGoesOn() {
		start();
		int[] code = new int[1];
		AdManager.AdShowListener listener = errCode -> code[0] = errCode;
		// The load posted by init ran in start's idle, so the ad is shown, and the stub closes it
		// at once, giving 0 at once.
		AdManager.showAd(activity, listener);
		assertEquals(0, code[0]);
		idle(0);
		// idle(0) ran the reload that closing posted, but no time has passed, so the interval
		// blocks it and gives 1.
		AdManager.showAd(activity, listener);
		assertEquals(1, code[0]);
		idle(60000);
		// After 60 s of looper time the interval is expected to have passed, so the ad shows
		// again.
		AdManager.showAd(activity, listener);
		assertEquals(0, code[0]);
		AdManager.init(activity, "unit", 0);
		// The new ad's load is only posted and has not yet run, so it is not loaded and gives 1
		// even though the interval is 0.
		AdManager.showAd(activity, listener);
		assertEquals(1, code[0]);
	}

	@Test
	public void pauseAndResumeRunThroughMobCellsAndAnalytics() {
		start();
		controller.pause().resume();
		// Resume is expected to pass the gift area's CellsView to MobCells.onResume, which makes
		// it visible in the stub.
		assertEquals(View.VISIBLE, ((ViewGroup) view(R.id.gift_area)).getChildAt(0).getVisibility());
	}
}
