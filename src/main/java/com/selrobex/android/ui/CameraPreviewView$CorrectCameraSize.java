/*
 * Holds one camera size in portrait order, with width never larger than height as
 * CameraPreviewView builds it, and gives it back in landscape order by swapping the two values.
 */
package com.selrobex.android.ui;

public class CameraPreviewView$CorrectCameraSize {

	final CameraPreviewView previewView;
	private int portraitWidth;
	private int portraitHeight;
	
	public CameraPreviewView$CorrectCameraSize(CameraPreviewView cameraPreviewView,
			int width, int height) {
		this.previewView = cameraPreviewView;
		this.portraitWidth = width;
		this.portraitHeight = height;
	}
	
	/**
	 * The landscape height is the portrait width: a stored 720x1280 reads back as landscape
	 * 1280x720.
	 */
	public int getLandscapeHeight() {
		return portraitWidth;
	}
	
	public int getLandscapeWidth() {
		return portraitHeight;
	}

	public int getPortraitHeight() {
		return portraitHeight;
	}
	
	public int getPortraitWidth() {
		return portraitWidth;
	}
}
