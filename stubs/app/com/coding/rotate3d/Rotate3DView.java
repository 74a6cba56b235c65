// Stand-in for the Rotate3DView widget: holds a front and a back view and flips between them by
// turning the shown one 90 degrees with a camera-based 3D rotation, then the other one in.
package com.coding.rotate3d;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;

public class Rotate3DView extends FrameLayout {

	public enum RotatePivot {
		xPivot, yPivot
	}

	private View frontView;
	private View backView;
	private RotatePivot pivot = RotatePivot.yPivot;
	private float depthZ;
	private long duration;

	public Rotate3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFrontView(View view) {
		frontView = view;
		addView(view);
	}

	public void setBackView(View view) {
		backView = view;
		view.setVisibility(GONE);
		addView(view);
	}

	public void setPivot(RotatePivot pivot) {
		this.pivot = pivot;
	}

	public void setDepthZ(float depthZ) {
		this.depthZ = depthZ;
	}

	public void setAnimationDuration(long duration) {
		this.duration = duration;
	}

	public void rotateFrontViewToBackView() {
		rotate(frontView, backView);
	}

	public void rotateBackViewToFrontView() {
		rotate(backView, frontView);
	}

	private void rotate(final View from, final View to) {
		Animation out = new Turn(0, 90);
		out.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				from.setVisibility(GONE);
				to.setVisibility(VISIBLE);
				to.startAnimation(new Turn(-90, 0));
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		from.startAnimation(out);
	}

	/** Turns a view from one angle to another about the centre, pushed back by depthZ at 90. */
	private class Turn extends Animation {
		private final float fromDegrees;
		private final float toDegrees;
		private final Camera camera = new Camera();

		Turn(float fromDegrees, float toDegrees) {
			this.fromDegrees = fromDegrees;
			this.toDegrees = toDegrees;
			setDuration(duration / 2);
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			float degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
			float cx = getWidth() / 2f;
			float cy = getHeight() / 2f;
			Matrix matrix = t.getMatrix();
			camera.save();
			camera.translate(0, 0, depthZ * Math.abs(degrees) / 90);
			if (pivot == RotatePivot.xPivot) {
				camera.rotateX(degrees);
			} else {
				camera.rotateY(degrees);
			}
			camera.getMatrix(matrix);
			camera.restore();
			matrix.preTranslate(-cx, -cy);
			matrix.postTranslate(cx, cy);
		}
	}
}
