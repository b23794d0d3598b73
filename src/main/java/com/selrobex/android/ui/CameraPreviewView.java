/*
 * Shows a live camera preview on a SurfaceView driven by the holder's surface callbacks. When the
 * surface is created, getCorrectPreviewSize picks a supported size and the view applies it with
 * focus and rotation settings, then starts the preview. Each surface change stops and restarts the
 * preview on the same holder. When the surface is destroyed, the view stops and releases the
 * camera handed to its constructor. The camera must already be open when the view is built, and
 * the view and its callbacks share it through mCamera.
 */
package com.selrobex.android.ui;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selrobex.android.util.Logger;

import java.util.List;

/** A basic Camera preview class
 */
public class CameraPreviewView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String LOG_TAG = "CameraPreviewView";
    
    private SurfaceHolder mHolder;
    private Activity activity;
    private Camera mCamera;
    /**
     * Smallest portrait width and height a supported preview size must reach to be picked by
     * getCorrectPreviewSize.
     */
    private int previewWidth;
    private int previewHeight;    
    
    public CameraPreviewView(Activity activity, Camera camera, int previewWidth, int previewHeight) {
        super(activity);
        
        this.activity = activity;
        this.mCamera = camera;
        
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
        
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        
        // deprecated setting
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    }

    /**
     * Turns each supported size into portrait order and keeps the last one whose two sides both
     * reach previewWidth and previewHeight. It returns null when none fits. If an exception is
     * thrown inside the loop, it is logged and any match found so far is returned. Example: a
     * request of 480x640 against 1280x720 then 640x480 matches 720x1280 and then 480x640, so
     * 480x640 wins.
     */
    public CameraPreviewView$CorrectCameraSize getCorrectPreviewSize() {
    	
        //get preview Size
        Camera.Parameters parameters = mCamera.getParameters();
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // This loop only logs the sizes; the choice is made in the loop below.
        for (Camera.Size s : sizes) {
        	if (Logger.isDebugEnabled()) {
        		Logger.d(LOG_TAG, "DA is inspecting surfaceChanged, height: " + s.height + ", width: " + s.width);
        	}
        }
        int height = 0;
        int width = 0;
        
        CameraPreviewView$CorrectCameraSize size = null;
        
        try {
        	
	        for (Camera.Size s : sizes) {
	            // Iterate through as we may have more than one such sizes;
	            // the last matching one is used
	            
	        	int temp = 0;
	            width = s.width;
	            height = s.height;
	            
	            // The swap makes width the shorter side, so 1280x720 is compared as 720x1280.
	            if (width > height) {
      	          temp = s.width;
      	          width  = s.height;
      	          height = temp;
	            }

	            // Later matches overwrite earlier ones, so the order of the supported-size list
	            // decides which fitting size is returned.
	            if (this.previewHeight <= height && this.previewWidth <= width) {
	                // Got it.
	            	size = new CameraPreviewView$CorrectCameraSize(this, width, height);
	            }
	        
	        }
        } catch (Exception ex) {
      	  Logger.e(LOG_TAG, ex);
        }
        return size;
    }
    
    private void setCameraPreviewSize(SurfaceHolder holder) {
    }
    
    private void setCameraDisplayOrientationAndResult() {
    }
    
    /**
     * Restarts the preview without touching the parameters, so the size, focus and rotation set in
     * surfaceCreated stay in force.
     */
    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int w, int h) {
    	
        if (mHolder.getSurface() == null){
          /*
           preview surface does not exist
          */
          return;
        }

        // stop preview before making changes
        try {
            mCamera.stopPreview();
        } catch (Exception e){
          // ignore: tried to stop a non-existent preview
        }
    
        // start preview with new settings
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e){
            if (Logger.isDebugEnabled()) {
        		Logger.d(LOG_TAG, "Error starting camera preview: " + e.getMessage());
        	}
        }
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The Surface has been created, now tell the camera where to draw the preview.
        try {
        
            // get camera parameters
            Camera.Parameters parameters = mCamera.getParameters();

            // A null result here ends the method in the catch block below, before any parameter is
            // applied or the preview starts.
            CameraPreviewView$CorrectCameraSize correctCamSize = getCorrectPreviewSize();
            
            // The portrait pair is swapped back to landscape order, so portrait 480x640 is set as
            // 640x480.
            parameters.setPreviewSize(correctCamSize.getLandscapeWidth(),
            		correctCamSize.getLandscapeHeight());

            // Still pictures are given the same dimensions as the preview.
            parameters.setPictureSize(correctCamSize.getLandscapeWidth(),
            		correctCamSize.getLandscapeHeight());
            
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when the camera lists it; otherwise the camera
            // keeps its current focus mode.
            if(focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                // set the focus mode
            	if (Logger.isDebugEnabled()) {
            		Logger.d(LOG_TAG, "DA is inspecting image capture: auto focus is available");
            	}
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            
            // Parameters are applied before the display is attached and the preview starts.
            mCamera.setParameters(parameters);
            mCamera.setPreviewDisplay(holder);

            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // Sensor orientation is read for camera id 0, whichever camera mCamera actually is.
            Camera.getCameraInfo(0, cameraInfo);
    	      
    	    int degrees = 0;
    	    // The current screen rotation becomes degrees, and any value outside the four
    	    // constants counts as 90.
    	    switch (this.activity.getWindowManager().getDefaultDisplay()
    	           .getRotation()) {
    	        case Surface.ROTATION_0: degrees = 0; break;
    	        case Surface.ROTATION_90: degrees = 90; break;
    	        case Surface.ROTATION_180: degrees = 180; break;
    	        case Surface.ROTATION_270: degrees = 270; break;
    	        default: degrees = 90; break;
    	    }
    	    
    	    // Adding 360 before the modulo keeps the result in 0..359. For example, a sensor at 90
    	    // with the display at 270 gives (90-270+360)%360 = 180, and with the display at 0 it
    	    // gives 90.
    	    int result = (cameraInfo.orientation - degrees + 360) % 360;
        	// A fresh Parameters object carries the already-applied settings plus the new
        	// rotation, which sets the rotation of captured pictures. setDisplayOrientation below
        	// rotates the on-screen preview by the same amount.
        	Camera.Parameters params = mCamera.getParameters();
        	params.setRotation(result);
        	mCamera.setParameters(params);
    	    
    	    mCamera.setDisplayOrientation(result);
    	    
            mCamera.startPreview();
            
        } catch (Exception e){
        	if (Logger.isDebugEnabled()) {
        		Logger.d(LOG_TAG, "Error setting camera preview: " + e.getMessage());
        	}
        }
    }

    /**
     * Stops and releases the camera passed to the constructor, so its owner must not use that
     * camera after the surface is destroyed.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    	if (mCamera != null) {
    	    mCamera.stopPreview();
    	    mCamera.release();
    	}
    }
}
