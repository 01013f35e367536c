/*
 * Holds one difference region: a centre (X, Y), horizontal and vertical radii, a second centre
 * pair, and a clicked flag, which is the only field that can change after construction.
 */
package com.zenveria.wattap.findthedifferences.objects;

public class DifferentPartPlace {

	private float radiusX, radiusY;
	private float X, Y;
	private float originalCenterX, originalCenterY;
	private boolean clicked;

	/**
	 * X and Y act as the region's centre, because CustomImageView places its highlight box from X
	 * - rX to X + rX.
	 */
	public DifferentPartPlace(float X, float Y, float rX, float rY, float originalCenterX, float originalCenterY) {
		this.X = X;
		this.Y = Y;
		this.radiusX = rX;
		this.radiusY = rY;
		this.originalCenterX = originalCenterX;
		this.originalCenterY = originalCenterY;
	}
	
	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public float getOriginalCenterX() {
		return originalCenterX;
	}

	public float getOriginalCenterY() {
		return originalCenterY;
	}

	public float getX() {
		return X;
	}

	public float getY() {
		return Y;
	}

	public float getRadiusX() {
		return radiusX;
	}

	public float getRadiusY() {
		return radiusY;
	}

	public boolean isClicked() {
		return clicked;
	}
}
