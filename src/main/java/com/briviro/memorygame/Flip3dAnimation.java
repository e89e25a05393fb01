package com.briviro.memorygame;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 
 * @Class Name		Flip3dAnimation.java
 * @Description		Turns a view about its vertical axis, from fromDegrees to toDegrees,
 * 					around the point (centerX, centerY)
 *
 */
public final class Flip3dAnimation extends Animation {
	private final float mFromDegrees;
	private final float mToDegrees;
	private final float mCenterX;
	private final float mCenterY;
	/*
	 * Projects the turn onto the view, created when the animation is initialized.
	 */
	private Camera mCamera;

	public Flip3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		mFromDegrees	= fromDegrees;
		mToDegrees		= toDegrees;
		mCenterX		= centerX;
		mCenterY		= centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float degrees 	= mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		Matrix matrix 	= t.getMatrix();

		mCamera.save();
		mCamera.rotateY(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		// Moves the pivot to the centre, so the view turns about its own middle.
		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
