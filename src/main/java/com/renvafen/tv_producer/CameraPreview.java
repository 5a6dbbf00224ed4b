/*
 * Shows a camera's live preview on this view's surface. set_camera must come first: it stores the
 * camera and only then registers the surface callbacks. Those callbacks bind the camera when the
 * surface appears, and rebind it and restart the preview when the surface changes.
 */
package com.renvafen.tv_producer;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's preview on its surface, following the surface as it comes and goes.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
	private Camera camera = null;

	public CameraPreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void set_camera(Camera camera)
	{
		this.camera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		try
		{
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (holder.getSurface() == null) return;
		try
		{
			// The preview is stopped before the display is set again, so it restarts on the
			// changed surface.
			camera.stopPreview();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
	}
}
