/*
 * Runs the app once as a device would, through the full lifecycle with native graphics, draws the
 * whole window into a PNG and prints the preset name, the music volume, the number of posted
 * notifications and the path of the screenshot. Nothing is asserted, so it fails only if something
 * throws.
 */
package com.evnolin.equalizer;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import music.phorce.equalizer.R;

/** Starts the app as the phone would, writes target/screen.png and prints what the screen shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class)
				.create().start().resume().visible().windowFocusChanged(true).get();
		// Runs the tasks already posted, such as the ad loads, before drawing; the clock is not
		// advanced, so delayed tasks do not run.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Native graphics mode, set on the class, makes this draw real pixels into the bitmap.
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory; if the target folder is missing,
		// FileOutputStream throws FileNotFoundException.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AudioManager audio = activity.getSystemService(AudioManager.class);
		System.out.println("preset: " + ((TextView) activity.findViewById(R.id.presetSoundEffectName)).getText()
				+ ", music volume: " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/"
				+ audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) + ", notifications posted: "
				+ shadowOf(activity.getSystemService(NotificationManager.class)).size()
				+ ", screenshot: target/screen.png");
	}
}
