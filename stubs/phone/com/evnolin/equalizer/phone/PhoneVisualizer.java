// Stand-in for the phone's visualizer device, test classpath only: Robolectric's Visualizer with a
// capture size range and a maximum capture rate, as a phone reports.
package com.evnolin.equalizer.phone;

import android.media.audiofx.Visualizer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVisualizer;

@Implements(Visualizer.class)
public class PhoneVisualizer extends ShadowVisualizer {
	/**
	 * Fixed here; real Visualizer queries hardware.
	 */
	@Implementation
	protected static int[] getCaptureSizeRange() {
		return new int[] { 128, 1024 };
	}

	@Implementation
	protected static int getMaxCaptureRate() {
		return 20000;
	}
}
