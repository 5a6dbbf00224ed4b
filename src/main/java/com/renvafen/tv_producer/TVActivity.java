/*
 * Main landscape activity. On creation it stores the display size, asset manager, directories and
 * itself in the static Constants fields. It then inflates the logo layout, hands that layout's
 * ViewProducer to Constants.view, initializes GameVActivity, loads the saved config and starts ad
 * controllers. Its other callbacks work through that shared state: the menu toggles
 * Constants.config flags and saves them, and pause and resume release and reopen the main screen's
 * camera. Touches go to GameVActivity and are followed by a redraw. Back exits from the logo or
 * main menu, and from any other status returns GameStatus to its previous status.
 */
package com.renvafen.tv_producer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.ads.controller.AdController;

import java.io.File;

public class TVActivity extends Activity {
	ViewProducer view = null;
	IntroView iv;
	Handler startListen = new Handler();
	boolean bEnableAudio = true;
	int resourceId = 0;
	
	long lastTapTime = 0;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constants.astMgr = getAssets();
        // Other screens, such as FileView, use this static reference to find views and start
        // activities.
        Constants.mainActivity = this;
        Constants.screen_width = dm.widthPixels;
        Constants.screen_height = dm.heightPixels;
        Constants.video_width = Constants.screen_width / 1;
        Constants.video_height = Constants.screen_height / 1;
        Constants.density = dm.density;
        
        // Called only after the screen size and density are stored in Constants.
        Constants.getResolution();

        // GameVActivity gets the resources here, before its init call further down.
        GameVActivity.getInstance().gameResource = getResources();

        // internal_directory is app-private storage; root_directory is a tv_producer folder on
        // external storage, where FileView lists and deletes videos.
        Constants.internal_directory = getFilesDir().getAbsolutePath();
        Constants.root_directory = Environment.getExternalStorageDirectory() + "/tv_producer";

        // Set orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        // Runs after the screen fields and both directories are set.
        Constants.init();

        setContentView(R.layout.logo);
        
        // view_back must be a ViewProducer in the logo layout, or this assignment throws.
        view = findViewById(R.id.view_back);
		// Publishing the view lets the menu, pause, resume and back handlers reach main_screen
		// through Constants.view.
		Constants.view = view;
		
		GameVActivity.getInstance().init();
		// The thread below runs ViewProducer.run, which posts one invalidate from off the UI
		// thread; after that, onDraw keeps the redraw loop going.
		view.init_logo();
        (new Thread(view)).start();
        
        // mkdirs creates the folder and any missing parents; it returns false without throwing
        // when the folder already exists.
        new File(Constants.root_directory).mkdirs();
        
        Constants.config.load_config();
        
        // The audio ad is tied to this activity, while the re-engagement ad below gets the
        // application context.
        Constants.audio_ad = new AdController(this, "YOUR_AUDIO_AD_SECTION_ID");
		Constants.audio_ad.loadAudioAd();
		
		Constants.re_ad = new AdController(getApplicationContext(), "YOUR_RE_ENGAGEMENT_SECTION_ID");
		Constants.re_ad.loadReEngagement();
        
    	(new Thread(new Runnable()
    	{
    		@Override
    		public void run()
    		{
    			if(Build.VERSION.SDK_INT <= 6 || Build.VERSION.SDK_INT >= 11)
    			{
    			}
    		}
    	})).start();
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.option, menu);
        // getItem(1) assumes the record-quality entry is the second item in the option menu. The
        // title offers the opposite of the current setting: true shows "Low Quality for Record".
        if(Constants.config.record_quality)
        {
        	menu.getItem(1).setTitle("Low Quality for Record");
        }
        else
        {
    		menu.getItem(1).setTitle("High Quality for Record");
        }
        return true;
	}    

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean bResult = false;
	    switch (item.getItemId())
	    {
	    case R.id.camera_mode:
	    	Constants.config.camera_mode = !Constants.config.camera_mode;
	    	
	        bResult = true;
	        // The camera is restarted only on screens that show it. It is hidden, reopened with
	        // the new mode, then shown again.
	        if((GameStatus.getInstance().getStatus() == GameStatus.MAIN_MENU) || (GameStatus.getInstance().getStatus() == GameStatus.RECORDING))
	        {
	        	Constants.view.main_screen.show_camera(false);
	        	Constants.view.main_screen.openCamera();
	        	Constants.view.main_screen.show_camera(true);
	        }
	    	// Each toggle is saved at once, so the choice survives a restart through load_config.
	    	Constants.config.save_config();
	    	break;

	    case R.id.record_quality:
	    	Constants.config.record_quality = !Constants.config.record_quality;
	    	if(Constants.config.record_quality)
	        {
	        	item.setTitle("Low Quality for Record");
	        }
	        else
	        {
	    		item.setTitle("High Quality for Record");
	        }
	        bResult = true;
	    	Constants.config.save_config();
	    	break;
	    	
	    case R.id.more_app:
	    	// Opens the developer page through whatever app handles ACTION_VIEW for that URI.
	    	Intent intent = new Intent("android.intent.action.VIEW"); 
			Uri content_url = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"); 
			intent.setData(content_url); 
			Constants.mainActivity.startActivity(intent);
			bResult = true;
	    	break;
	        
	    default:
	        // Unhandled items fall back to the platform's result.
	        bResult = super.onOptionsItemSelected(item);
	    }
	    return bResult;
	}

	@Override
	public void onLowMemory()
	{
		// Only asks the VM to collect; nothing is freed explicitly.
		System.gc();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// main_screen is checked because the camera may never have been opened.
		if(Constants.view.main_screen != null)
		{
			Constants.view.main_screen.release_camera();
		}
	}
	@Override
	public void onStop()
	{
		super.onStop();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Each ad is destroyed only if it was created; audio_ad comes from onCreate and wall_ad
		// from FileView.init.
		if(Constants.icon_ad != null)
		{
			Constants.icon_ad.destroyAd();
			
		}
		if(Constants.notif_ad != null)
		{
			Constants.notif_ad.destroyAd();
		}

		if(Constants.audio_ad != null)
		{
			Constants.audio_ad.destroyAd();
		}
		if(Constants.banner_ad != null)
		{
			Constants.banner_ad.destroyAd();
		}
		if(Constants.wall_ad != null)
		{
			Constants.wall_ad.destroyAd();
		}
	}
	
	@Override
	public void onResume()
	{
        // The camera released in onPause is reopened here before super.onResume, but only for the
        // main menu or recording status.
        if((GameStatus.getInstance().getStatus() == GameStatus.MAIN_MENU) || (GameStatus.getInstance().getStatus() == GameStatus.RECORDING))
        {
        	Constants.view.main_screen.show_camera(false);
        	Constants.view.main_screen.openCamera();
        	Constants.view.main_screen.show_camera(true);
        }
		super.onResume();
	}
	
	private Handler mHandler = new Handler(); 
	@Override
	public void onBackPressed()
	{
		// Back quits only from the logo or main menu; on every other status it steps back to the
		// previous one.
		switch (GameStatus.getInstance().getStatus())
		{
		case GameStatus.LOGO:
		case GameStatus.MAIN_MENU:
			if(Constants.view.main_screen != null)
			{
				Constants.view.main_screen.release_camera();
			}
			GameVActivity.getInstance().release();
			// super.onPause is called directly so the activity is paused before finish and the
			// exit calls that follow.
			super.onPause();
			
			this.finish();
			Constants.moreApps();
			Constants.exit();
			break;
			
		default:
			// Only one level is restored, the status saved as previous.
			GameStatus.getInstance().setStatus(GameStatus.getInstance().getPrevStatus());
			break;
		}
	}

	@Override
	protected void onUserLeaveHint()
	{
		super.onUserLeaveHint();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The event goes to GameVActivity first, then a redraw is posted so any change shows.
		GameVActivity.getInstance().touchEvent(event);
	    if(view != null) view.postInvalidate();
	    
	    return super.onTouchEvent(event);
	}

	/**
	 * Refreshes only the screen size and asset manager; video size and density keep their onCreate
	 * values.
	 */
	public void getScreenDimension()
	{
	    DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    Constants.astMgr = getAssets();
	    Constants.screen_width = dm.widthPixels;
	    Constants.screen_height = dm.heightPixels;		
	}
}
