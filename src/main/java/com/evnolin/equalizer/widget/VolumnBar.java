/*
 * Draws a square track, overlays the filled drawable clipped to a wedge from the start angle
 * through progress times the sweep, then the button and an indicator turned to the same angle. A
 * touch turns the angle around the centre back into progress and reports it. All six drawables
 * must be set before the first draw, since onDraw uses them without checks.
 */
package com.evnolin.equalizer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob. Progress 0 is at the start angle and 1 at start + max sweep, in degrees clockwise
 * from three o'clock; the arc up to the progress shows the validate drawable over the track.
 */
public class VolumnBar extends View {

	public interface OnVolumnBarRotatedListener {
		void onVolumnUpdate(float progress);
	}

	private Drawable invalidateProgress;
	private Drawable validateProgress;
	private Drawable normalButton;
	private Drawable pressedButton;
	private Drawable indicator;
	private Drawable invalidateIndicator;
	private float startAngle;
	private float maxSweepAngle = 360;
	private float progress;
	private boolean enable = true;
	private boolean pressed = false;
	private OnVolumnBarRotatedListener listener;
	private final Path arc = new Path();
	private final RectF arcBounds = new RectF();

	public VolumnBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInvalidateProgressRes(int resId) {
		invalidateProgress = getResources().getDrawable(resId);
	}

	public void setValidateProgressRes(int resId) {
		validateProgress = getResources().getDrawable(resId);
	}

	public void setNormalButtonRes(int resId) {
		normalButton = getResources().getDrawable(resId);
	}

	public void setPressedButtonRes(int resId) {
		pressedButton = getResources().getDrawable(resId);
	}

	public void setIndicatorRes(int resId) {
		indicator = getResources().getDrawable(resId);
	}

	public void setInvalidateIndicatorRes(int resId) {
		invalidateIndicator = getResources().getDrawable(resId);
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setMaxSweepAngle(float maxSweepAngle) {
		this.maxSweepAngle = maxSweepAngle;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		invalidate();
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		invalidate();
	}

	public void setOnVolumnBarRotatedListener(OnVolumnBarRotatedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The smaller side keeps the square track inside both dimensions, centred on the view.
		int size = Math.min(getWidth(), getHeight());
		int cx = getWidth() / 2;
		int cy = getHeight() / 2;
		invalidateProgress.setBounds(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
		invalidateProgress.draw(canvas);
		arc.reset();
		// The path runs from the centre along the arc and closes back, forming a pie wedge. With
		// start 135, sweep 270 and progress 0.5, the wedge covers 135 to 270 degrees.
		arc.moveTo(cx, cy);
		arcBounds.set(invalidateProgress.getBounds());
		arc.arcTo(arcBounds, startAngle, progress * maxSweepAngle);
		arc.close();
		// The save and restore keep the clip to the track, so the button and the indicator draw
		// unclipped.
		canvas.save();
		canvas.clipPath(arc);
		validateProgress.setBounds(invalidateProgress.getBounds());
		validateProgress.draw(canvas);
		canvas.restore();

		// The half-size is 7/20 of the track, so the button spans 70% of it; a 200 px track gives
		// a 140 px button.
		int button = size * 7 / 20;
		Drawable b = pressed ? pressedButton : normalButton;
		b.setBounds(cx - button, cy - button, cx + button, cy + button);
		b.draw(canvas);

		Drawable mark = enable ? indicator : invalidateIndicator;
		int half = mark.getIntrinsicWidth() / 2;
		// The indicator centre sits one indicator width inside the button edge, so its outer side
		// is half a width in from the rim.
		int r = button - 2 * half;
		canvas.save();
		// The mark is placed at three o'clock, and rotating the canvas about the centre carries it
		// to the progress angle, which is the same angle that ends the wedge.
		canvas.rotate(startAngle + progress * maxSweepAngle, cx, cy);
		mark.setBounds(cx + r - half, cy - half, cx + r + half, cy + half);
		mark.draw(canvas);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!enable) {
			return false;
		}
		int action = event.getAction();
		// Only down and move count as pressed, as in the vertical bar.
		pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		// Screen y grows downward, so atan2 gives clockwise degrees from three o'clock in
		// −180..180, the same convention as arcTo and rotate.
		double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
				event.getX() - getWidth() / 2f));
		// Degrees past the start angle; a touch in the gap goes to the nearer end.
		float past = (float) (((angle - startAngle) % 360 + 360) % 360);
		// Wrapping into 0..360 handles negative angles. With start 135, a touch straight above
		// gives −90, so (−225 % 360 + 360) % 360 = 135, which is 0.5 of a 270 sweep.
		if (past > maxSweepAngle) {
			// The gap is split at its middle. With a 270 sweep, (270 + 360) / 2 = 315, so a past
			// of 300 goes to the full sweep and 330 goes to 0.
			past = past > (maxSweepAngle + 360) / 2 ? 0 : maxSweepAngle;
		}
		progress = past / maxSweepAngle;
		invalidate();
		if (listener != null) {
			listener.onVolumnUpdate(progress);
		}
		return true;
	}
}
