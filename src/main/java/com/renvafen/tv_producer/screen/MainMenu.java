/*
 * Drives the legacy Camera API for one screen. It opens the front or back camera chosen by the
 * config and shows its preview in a frame placed over the game's screen rectangle. It records a
 * clip with MediaRecorder into the internal directory, then rebuilds that clip into a new video
 * through Videokit. The camera, recorder, preview and frame live in fields, while the camera index
 * and clip file name live in Constants and carry between calls. The expected order is init,
 * start_record, stop_record, then make_video; recording reopens the camera for the recorder, and a
 * failure falls back to openCamera to restore the preview.
 */
package com.renvafen.tv_producer.screen;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OutputFormat;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.selsator.videokit.Videokit;
import com.renvafen.tv_producer.CameraPreview;
import com.renvafen.tv_producer.Constants;
import com.renvafen.tv_producer.GameVActivity;
import com.renvafen.tv_producer.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

public class MainMenu {

	private Camera camera = null;
	private FrameLayout frame_view = null;
	private static final String DEBUG_TAG = "Debug";

	private CameraPreview mPreview;

	public MainMenu() {
		
	}

	/**
	 * Stops the preview, detaches the preview's surface callback and frees the camera. Every
	 * exception is swallowed, including one from a preview that was never found, so callers can go
	 * on to reopen the camera.
	 */
	public void release_camera() {
		try {
			if (camera != null) {
				camera.stopPreview();
				mPreview.getHolder().removeCallback(mPreview);
				camera.release();
				camera = null;
			}			
		} catch (Exception e) {
		}
	}

	MediaRecorder mMediaRecorder = null;

	/**
	 * Frees only the recorder and leaves the camera unlocked, so a caller that still holds the
	 * camera must lock it itself.
	 */
	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			// clear recorder configuration
			mMediaRecorder.setPreviewDisplay(null);
			// release the recorder object
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	/**
	 * Uses the frame found by openCamera, so it needs a successful openCamera first. INVISIBLE
	 * hides the preview but keeps the frame's layout space.
	 */
	public void show_camera(boolean bShow) {
		if (bShow) {
			frame_view.setVisibility(View.VISIBLE);
		}
		else {
			frame_view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Picks the supported size whose diagonal is within 0.05 of the diagonal of w by h, else the
	 * size with the closest diagonal. For 640x480 the target is 800, so a 640x480 entry is taken
	 * at once, while 800x600 (diagonal 1000) is only kept as the closest candidate so far.
	 */
	private Camera.Size getOptimalPreviewSize(List<Size> sizes, int w, int h) {
		final double DIAGONAL_TOLERANCE = 0.05;
		double targetDiagonal = Math.sqrt(w*w + h*h);
		if (sizes == null) return null;

		Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Look for a size whose diagonal matches the requested one, else keep the closest
		for (Camera.Size size : sizes) {
			double diagonal = Math.sqrt(size.width * size.width + size.height * size.height);
			if (Math.abs(diagonal - targetDiagonal) < DIAGONAL_TOLERANCE) {
				optimalSize = size;
				break;
			}
			else if (Math.abs(diagonal - targetDiagonal) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(diagonal - targetDiagonal);
			}
		}

		// Nothing found, fall back to the closest height
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * Builds a recorder on a freshly opened camera, calling in MediaRecorder's required order:
	 * camera, sources, profile, output file, preview, then prepare. When prepare fails it returns
	 * false with the recorder released and the camera still unlocked for the caller.
	 */
	private boolean prepare_recorder() {
		mMediaRecorder = new MediaRecorder();

		open_camera();
		// Step 1: Unlock and set camera to MediaRecorder
		camera.unlock();
		// The camera is unlocked above so the recorder can take it over through setCamera.
		mMediaRecorder.setCamera(camera);

		// Step 2: Set sources
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Step 3: Set a CamcorderProfile
		CamcorderProfile profile = CamcorderProfile.get(Constants.camera_index, CamcorderProfile.QUALITY_HIGH);
		mMediaRecorder.setProfile(profile);
		// The extension follows the profile's container format. The name is stored in Constants
		// because make_video reads the same clip later.
		if (profile.fileFormat == OutputFormat.THREE_GPP) {
			Constants.camera_file = "camera.3gp";
		} else {
			Constants.camera_file = "camera.mp4";
		}
		mMediaRecorder.setOutputFile(Constants.internal_directory + "/" + Constants.camera_file);

		// Step 5: Set the preview output
		mMediaRecorder.setPreviewDisplay(mPreview.getHolder().getSurface());

		// Step 6: Prepare configured MediaRecorder
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			releaseRecorder();
			return false;
		} catch (IOException e) {
			releaseRecorder();
			return false;
		}

		return true;
	}
	/**
	 * Deletes every plain file in the internal directory except names ending in .dat;
	 * subdirectories are left alone.
	 */
	public void deleteFiles() {
		File file = new File(Constants.internal_directory);
		File[] files = file.listFiles();
		for (int i=0; i<files.length; i++) {
			if (files[i].isFile()) {
				if (!files[i].getName().endsWith(".dat")) {
					files[i].delete();
				}
			}
		}
	}
	/**
	 * Clears old output and frees the preview's camera so prepare_recorder can open it again, then
	 * starts recording. On any failure it releases the recorder, locks the camera back and reruns
	 * openCamera to restore the preview, returning false.
	 */
	public boolean start_record() {
		boolean bret = false;	
		deleteFiles();
		try {
			release_camera();
			if (prepare_recorder()) {
				mMediaRecorder.start();
				bret = true;
			} else {
				try {
					
					if (mMediaRecorder != null) {
						// clear recorder configuration
						mMediaRecorder.setPreviewDisplay(null);
						// release the recorder object
						mMediaRecorder.release();
						mMediaRecorder = null;
					}
					// The camera may be null here if open_camera threw, so errors in this cleanup
					// are ignored and openCamera still runs.
					camera.lock();
				} catch (Exception e) {
				}
				openCamera();
			}
		}
		catch (Exception e) {
			try {
				
				if (mMediaRecorder != null) {
					// clear recorder configuration
					mMediaRecorder.setPreviewDisplay(null);
					// release the recorder object
					mMediaRecorder.release();
					mMediaRecorder = null;
				}
				camera.lock();
			} catch (Exception e1) {
			}
			openCamera();
			if (e.getMessage() != null) {
				Toast.makeText(Constants.mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		return bret;
	}

	/**
	 * Does nothing when no recording was prepared. On success the camera is locked back before the
	 * recorder is freed.
	 */
	public void stop_record() {
		if (mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();  // stop the recording
				camera.lock();
				releaseRecorder(); // release the MediaRecorder object
			} catch (Exception e) {
				// A stop that fails, as right after the start, still frees the recorder and
				// takes the camera back.
				try {
					releaseRecorder();
					camera.lock();
				} catch (Exception e1) {
				}
			}
		}
	}

	public void make_video() {
		String[] export_command;

		// Under ffmpeg's argument rules the camera clip is the only input, and the audio path and
		// the image pattern are both outputs. So this writes out the soundtrack and a numbered
		// image sequence at video_fps frames per second.
		export_command = new String[] {
				"ffmpeg", 
				"-y", 
				"-i",
				Constants.internal_directory + "/" + Constants.camera_file,
				Constants.internal_directory + "/" + Constants.audio_file,
				"-r",
				String.valueOf(Constants.video_fps),
				Constants.internal_directory + "/" + Constants.image_file,
		};


		Videokit.cmdrun(export_command);

		// load photo one by one
		int w = 640;
		int h = 480;

		// Holds one int per pixel of a 640x480 frame and is reused for every frame.
		int[] buff = new int[w*h];
		try {
			// Opens the output video at record_video at 640x480 and attaches the extracted audio
			// before any frame is written.
			Videokit.open(Constants.internal_directory + "/" + Constants.record_video, w, h);
			Videokit.setaudio(Constants.internal_directory + "/" + Constants.audio_file);
			MediaMetadataRetriever mmr = new MediaMetadataRetriever();
			mmr.setDataSource(Constants.internal_directory + "/" + Constants.camera_file);
			String duration_string = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			mmr.release();
			// The duration is in milliseconds. parseInt throws on a null or non-numeric value,
			// which lands in the catch and skips every frame.
			int duration = Integer.parseInt(duration_string);


			// Writes one frame for each 1/20 s of the clip's duration (ms), at the rate they were
			// extracted.
			for (int i=0; i<duration*Constants.video_fps/1000; i++) {
				// Frame i reads image number i+1, so image names count from 1. The bound is
				// duration*video_fps/1000 in integer math: 5000 ms at 20 fps gives 100 frames,
				// with timestamps from 0 to 4.95 s.
				FileInputStream fis = new FileInputStream(Constants.internal_directory + "/" + String.format(Constants.image_file, i+1));
				Bitmap bmp = BitmapFactory.decodeStream(fis);
				fis.close();
				// Copies the top-left 640x480 region with row stride w. recycle frees the bitmap's
				// pixels before the next decode.
				bmp.getPixels(buff, 0, w, 0, 0, w, h);
				bmp.recycle();
				Videokit.writeframe(buff, (float) i/Constants.video_fps, 100);
			}
		}catch (Exception e) {
			if (e.getMessage() != null) {
				Toast.makeText(Constants.mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after an error too, so the video opened above is closed even when a frame fails.
		Videokit.close();
	}

	public void init() {
		openCamera();
	}

	/**
	 * Adds twice the compensation step to the current exposure index, truncated to int. With index
	 * 0 and step 0.5 the result is 1; with step 1/3 it is 0.666, which truncates to 0 and leaves
	 * exposure unchanged.
	 */
	private void open_camera() {
		camera = Camera.open(Constants.camera_index);
		Camera.Parameters param = camera.getParameters();
		float exposure_step = param.getExposureCompensationStep();
		int current_ex = param.getExposureCompensation();
		param.setExposureCompensation((int) (current_ex + 2.0f * exposure_step));
		camera.setParameters(param);
	}

	/**
	 * Releases any held camera and picks the first camera facing front when camera_mode is set, or
	 * back otherwise. It stores that index in Constants, opens the camera and starts its preview
	 * in a frame sized to the game's screen_rect. Each failure ends in a toast rather than a
	 * thrown exception.
	 */
	public void openCamera() {
		try {
			release_camera();

			int numberOfCameras = Camera.getNumberOfCameras();

			for (int i = 0; i < numberOfCameras; i++) {
				CameraInfo info = new CameraInfo();
				Camera.getCameraInfo(i, info);
				if (Constants.config.camera_mode) {
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						if(!Constants.mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
							Toast.makeText(Constants.mainActivity, "No camera on this device", Toast.LENGTH_LONG).show();
							return;
						}
						Constants.camera_index = i;
						break;
					}
				} else {
					if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						if(!Constants.mainActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
							Toast.makeText(Constants.mainActivity, "No camera on this device", Toast.LENGTH_LONG).show();
							return;
						}
						Constants.camera_index = i;
						break;
					}
				}
			}

			// camera_index is only written when a camera matches, so when none does this check
			// sees the value from before the scan.
			if (Constants.camera_index < 0) {
				Toast.makeText(Constants.mainActivity, "No front facing camera found.", Toast.LENGTH_LONG).show();
				return;
			}
			open_camera();		

			frame_view = Constants.mainActivity.findViewById(R.id.camera_preview);
			mPreview = Constants.mainActivity.findViewById(R.id.view_camera);
			mPreview.set_camera(camera);

			// Places and sizes the frame to screen_rect so the preview covers the game area.
			if (frame_view.getLayoutParams() instanceof MarginLayoutParams) {
				((MarginLayoutParams)frame_view.getLayoutParams()).leftMargin = GameVActivity.getInstance().screen_rect.left;
				((MarginLayoutParams)frame_view.getLayoutParams()).topMargin = GameVActivity.getInstance().screen_rect.top;
				((MarginLayoutParams)frame_view.getLayoutParams()).width = GameVActivity.getInstance().screen_rect.width();
				((MarginLayoutParams)frame_view.getLayoutParams()).height  = GameVActivity.getInstance().screen_rect.height();
			}
			frame_view.setVisibility(View.VISIBLE);
			mPreview.setVisibility(View.VISIBLE);
			// The preview surface must be set before startPreview is called.
			camera.setPreviewDisplay(mPreview.getHolder());
			camera.startPreview();
		}
		catch (Exception e) {
			if (e.getMessage() != null) {
				Toast.makeText(Constants.mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	}
}
