/*
 * Draws a track and a thumb that sit at the current progress, and turns touches into progress that
 * it reports to the listener. Each drawable must be set before the first draw or touch, because
 * onDraw and onTouchEvent use them without checks. setProgress only redraws; only touches notify
 * the listener.
 */
package com.evnolin.equalizer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A vertical slider; progress runs from 0 at the top to 1 at the bottom. */
public class VerticalSeekBar extends View {

	public interface OnVSeekBarChangeListener {
		void onProgressChange(float progress);
	}

	private Drawable seekBarBg;
	private Drawable thumb;
	private Drawable thumbPressed;
	private Drawable thumbDisabled;
	private float progress = 0.5f;
	private boolean enable = true;
	private boolean pressed = false;
	private OnVSeekBarChangeListener listener;

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarBgRes(int resId) {
		seekBarBg = getResources().getDrawable(resId);
	}

	public void setThumbRes(int resId) {
		thumb = getResources().getDrawable(resId);
	}

	public void setThumbPressedRes(int resId) {
		thumbPressed = getResources().getDrawable(resId);
	}

	public void setThumbDisabledRes(int resId) {
		thumbDisabled = getResources().getDrawable(resId);
	}

	public void setOnVSeekBarChangeListener(OnVSeekBarChangeListener listener) {
		this.listener = listener;
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		// Not clamped and not reported to the listener; the caller keeps it in 0..1.
		this.progress = progress;
		invalidate();
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The disabled thumb wins over the pressed one.
		Drawable t = !enable ? thumbDisabled : pressed ? thumbPressed : thumb;
		int half = t.getIntrinsicHeight() / 2;
		int cx = getWidth() / 2;
		int bgHalf = seekBarBg.getIntrinsicWidth() / 2;
		// The track is inset by half the thumb height at both ends, so the thumb stays inside the
		// view at 0 and at 1.
		seekBarBg.setBounds(cx - bgHalf, half, cx + bgHalf, getHeight() - half);
		seekBarBg.draw(canvas);
		// With height 200 and a 40 px thumb, half is 20, so progress 0.5 puts the thumb centre at
		// 20 + 0.5 × 160 = 100.
		int y = half + (int) (progress * (getHeight() - 2 * half));
		t.setBounds(cx - t.getIntrinsicWidth() / 2, y - half, cx + t.getIntrinsicWidth() / 2, y + half);
		t.draw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the gesture unconsumed, so a disabled bar neither moves nor
		// reports.
		if (!enable) {
			return false;
		}
		int action = event.getAction();
		// Only down and move count as pressed; up or cancel sets it back to the normal thumb.
		pressed = action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE;
		int half = thumb.getIntrinsicHeight() / 2;
		// This is the inverse of the mapping in onDraw, clamped. With half 20 and height 200, y 10
		// gives −0.06 and so 0, and y 500 gives 1.
		progress = Math.max(0, Math.min(1, (event.getY() - half) / (getHeight() - 2 * half)));
		invalidate();
		if (listener != null) {
			listener.onProgressChange(progress);
		}
		return true;
	}
}
