/*
 * Keeps the last byte array it is given and redraws it as a line across the full width, one
 * segment for each pair of neighbouring samples.
 */
package com.evnolin.equalizer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** Draws the last captured waveform as a line across the view. */
public class VisualizerView extends View {
	private byte[] bytes;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VisualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(0xFF4FC3F7);
		paint.setStrokeWidth(2);
	}

	public void updateVisualizer(byte[] bytes) {
		this.bytes = bytes;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Before any capture, or with a single sample, there is no segment, so nothing is drawn.
		if (bytes == null || bytes.length < 2) {
			return;
		}
		// 8-bit unsigned samples, 128 being silence at the middle of the view.
		float[] points = new float[(bytes.length - 1) * 4];
		for (int i = 0; i < bytes.length - 1; i++) {
			// Samples are spread so the first sits at x 0 and the last at the full width; with 5
			// bytes they fall at 0, w/4, w/2, 3w/4 and w.
			points[i * 4] = getWidth() * i / (float) (bytes.length - 1);
			points[i * 4 + 1] = y(bytes[i]);
			points[i * 4 + 2] = getWidth() * (i + 1) / (float) (bytes.length - 1);
			points[i * 4 + 3] = y(bytes[i + 1]);
		}
		canvas.drawLines(points, paint);
	}

	private float y(byte b) {
		// On a height of 256, byte 128 maps to 128, 255 to 1 and 0 to 256.
		return getHeight() / 2f - ((b & 0xFF) - 128) * getHeight() / 256f;
	}
}
