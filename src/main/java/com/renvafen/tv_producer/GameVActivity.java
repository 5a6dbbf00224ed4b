/*
 * Drives a single interactive scene. init loads the bitmaps, paints and hit rectangles, scaling
 * the rectangles from design-image coordinates to the device screen. loadResource then picks the
 * backdrop and entry animation for the current GameStatus, render draws each frame, and touchEvent
 * flips the toggles that render reads. While recording, render samples the pose index, the remote
 * and camera flags and the elapsed seconds into Constants.record_info every 50-odd milliseconds.
 * When recording stops, by touch or after 60 seconds, a RecordVideo thread redraws those samples
 * offscreen, merges camera frames through Videokit, writes the video, copies it under a
 * timestamped name and offers it through a share chooser. init must run before loadResource or
 * render, since both use what it sets up.
 */
package com.renvafen.tv_producer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.Toast;

import com.selsator.videokit.Videokit;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class GameVActivity implements MediaPlayer.OnCompletionListener {	
	/**
	 * Single shared instance returned by getInstance.
	 */
	static GameVActivity hInstance = null;
	public Bitmap m_bmpFrame = null;
	public Bitmap m_bmpPrev = null;
	/**
	 * Idle pose interval in milliseconds. render changes the pose only after more than 200 ms
	 * since lastTime, and each turn step lasts 200*5/6 = 166 ms in integer math.
	 */
	private final int cycle = 200;
	private final int shiver_range = 500;
	private final int shiver_interval = 80;
	/**
	 * How long, in milliseconds, the message picked by msg_index stays on screen after
	 * start_message_time.
	 */
	private final int msg_range = 3000;
	/**
	 * Alternates between 0 and 1 on each idle tick. A tick with 0 shows the base pose and a tick
	 * with 1 draws a random variant.
	 */
	private int panda_switch = 0;
	/**
	 * Selects the active pose set, 9/10/11 when 0 and 39/40/41 when 1. It also decides which
	 * remote hit rectangle touchEvent accepts.
	 */
	private int shiver = 0;
	/**
	 * True while the four-step turn runs. Touches on the head, body and remotes are ignored until
	 * render clears it.
	 */
	private boolean turning = false;
	/**
	 * One slot per GameStatus value used as an index. Slots that init gives no asset keep an empty
	 * path.
	 */
	GameResource[] gameRes = new GameResource[9];		
	float fps = 12;
	double fps_total = 0;
	long fps_count = 0;
	AnimationType m_anim_type;
	int audio_index = 0, record_index = 0;
	int curMovie = -1;
	int nRestCount = 0;
	/**
	 * Nanosecond stamps. lastTimeActivated marks when loadResource finished and drives the logo
	 * timeout, lastTimeTouch marks the last accepted touch event, and lastTime marks the start of
	 * the current pose tick or turn.
	 */
	long lastTimeActivated = 0;
	long lastTimeTouch = 0;
	long lastTime = 0;
    /**
     * start_record_time is the nanoTime when recording began, and last_time is when the latest
     * RecordInfo sample was taken.
     */
    private long start_record_time = 0;
    private long last_time = 0;
    /**
     * nanoTime at which the current message started, compared against msg_range in render.
     */
    private long start_message_time = 0;
	int nEyeTouchCount = 4;
	int nHeadTouchCount = 4;
	int screen_width = 0;
	int screen_height = 0;
	int m_anim_step = 0;
	int m_anim_percent = 0;
	public boolean remote = false;
	public boolean camera = false;
	public boolean recording = false;
	/**
	 * Pose code written into each RecordInfo. RecordVideo maps 9, 10, 11, 20, 30, 39, 40 and 41 to
	 * bitmaps and draws no pose for any other value.
	 */
	public int panda_index = 0;
	/**
	 * 0 shows no message, 1 shows m_tv_msg and 2 shows m_camera_msg.
	 */
	public int msg_index = 0;
	/**
	 * Set while loadResource replaces m_bmpFrame. render draws nothing during that time.
	 */
	boolean loading = false;	
	Canvas canvas = null;	
	Paint p = null;	
	String ns = "";
	/**
	 * Worker for the current export, kept so the close button in the RECORDING status can stop it.
	 */
	RecordVideo rv = null;
	
	public Bitmap m_panda09 = null;
	public Bitmap m_panda10 = null;
	public Bitmap m_panda11 = null;
	public Bitmap m_panda20 = null;
	public Bitmap m_panda30 = null;
	public Bitmap m_panda39 = null;
	public Bitmap m_panda40 = null;
	public Bitmap m_panda41 = null;
	/**
	 * Pose that render draws in the main menu. loadResource resets it to m_panda10.
	 */
	public Bitmap m_panda = null;
	public Bitmap m_black = null;
	public Bitmap m_no_signal = null;
	public Bitmap m_on = null;
	public Bitmap m_off = null;
	public Bitmap m_tv_on = null;
	public Bitmap m_record = null;
	public Bitmap m_recording = null;
	public Bitmap m_camera_msg = null;
	public Bitmap m_tv_msg = null;
	public Bitmap m_file = null;
	/**
	 * Hit and drawing rectangles in screen pixels, all computed in init from design-image
	 * coordinates.
	 */
	public Rect screen_rect = null;
	public Rect remote_rect = null;
	public Rect remote_rect1 = null;
	public Rect camera_rect = null;
	public Rect signal_rect = null;
	public Rect record_rect = null;
	public Rect tv_led_rect = null;
	public Rect head_rect = null;
	public Rect body_rect = null;
	public Rect file_rect = null;
	public Rect close_rect = null;	
	public Rect back_rect = null;
	public Rect more_rect = null;
	public Rect send_rect = null;
	public Rect play_rect	= null;
	public Rect delete_rect = null;
	public Rect progress_rect = null;
	/**
	 * Screen position of the percentage and status text drawn during export.
	 */
	public float[] status_pos = new float[]{0, 0};
	public Bitmap m_progress;
	Resources gameResource;
	/**
	 * White bold text paint for the export status. p is the filtered paint used for every bitmap.
	 */
	Paint paint = null;

    /**
     * Returns the shared instance and creates it on the first call. It does not call init, so
     * callers must do that before loadResource or render.
     */
    public static GameVActivity getInstance() {
        if (hInstance == null) {
        	hInstance = new GameVActivity();
        }
        return hInstance;
    }

    /**
     * Registers file_path as a video row in the internal MediaStore volume and shares the returned
     * content URI through a chooser, with the preset subject and text and an empty recipient. Any
     * exception ends the attempt with a short toast of its message, or silently when the message
     * is null.
     */
    public void sendVideo(String file_path) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        String address = "";
		final String subject = Constants.defaultMailSubject;
		final String emailtext = Constants.defaultMailDescription;

        try {
            emailIntent.setType("video/*");
			// The initial capacity of four matches the four columns put below.
			final ContentValues content = new ContentValues( 4 );
			content.put( MediaStore.Video.VideoColumns.TITLE, "Video Upload" );
			// DATE_ADDED is stored in seconds, so the millisecond clock is divided by 1000.
			content.put( MediaStore.Video.VideoColumns.DATE_ADDED, Long.valueOf( System.currentTimeMillis() / 1000 ) );
			content.put( MediaStore.Video.Media.MIME_TYPE, "video/mp4" );
			content.put( MediaStore.Video.Media.DATA, file_path );
			
			final ContentResolver resolver = Constants.mainActivity.getContentResolver();
			
			Uri uri = resolver.insert( MediaStore.Video.Media.INTERNAL_CONTENT_URI, content );
                
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { address });
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri );
	
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailtext);
	        emailIntent.putExtra(Intent.EXTRA_TITLE, "Type title");
	
            Constants.mainActivity.startActivity(Intent.createChooser(emailIntent, "Post Video..."));
        } catch (Exception e) {
            if (e.getMessage() != null)
                Toast.makeText(Constants.mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
	}
	
	/**
	 * Rounds size up to the next multiple of 4: 497 gives (496/4+1)*4 = 500, and 500 stays 500.
	 * Java division truncates toward zero, so 0 gives 4.
	 */
	private int resize(int size) {
		return ((size - 1) / 4 + 1) * 4;
	}
	
	/**
	 * Prepares everything render and touchEvent rely on: asset paths per status, the overlay
	 * bitmaps, all hit rectangles and both paints, and finally the LOGO status. The bitmaps share
	 * one catch, so the first asset that fails to open leaves that bitmap and every one listed
	 * after it null.
	 */
	public void init() {
		// Every slot gets an empty path first, so statuses without an asset still have a non-null
		// path.
		for (int i = 0; i < gameRes.length; i ++) {
			gameRes[i] = new GameResource();
			gameRes[i].filePath = "";
		}
		
		gameRes[GameStatus.LOGO].filePath = Constants.prefix + "/logo.jpg";
		gameRes[GameStatus.MAIN_MENU].filePath = Constants.prefix + "/background.png";
		gameRes[GameStatus.RECORDING].filePath = Constants.prefix + "/record_panel.png";
		gameRes[GameStatus.FILE_VIEW].filePath = Constants.prefix + "/file_view.jpg";
				
		try
		{		
			// Pose, LED and screen bitmaps come from the asset root. The message, button and
			// progress images further down come from the Constants.prefix folder.
			InputStream is2 = Constants.astMgr.open("p09.png");	
			m_panda09 = BitmapFactory.decodeStream(is2);
			is2.close();
		
			is2 = Constants.astMgr.open("p10.png");	
			m_panda10 = BitmapFactory.decodeStream(is2);
			is2.close();
		
			is2 = Constants.astMgr.open("p11.png");	
			m_panda11 = BitmapFactory.decodeStream(is2);
			is2.close();
		
			is2 = Constants.astMgr.open("p20.png");	
			m_panda20 = BitmapFactory.decodeStream(is2);
			is2.close();
		
			is2 = Constants.astMgr.open("p30.png");	
			m_panda30 = BitmapFactory.decodeStream(is2);
			is2.close();
		
			is2 = Constants.astMgr.open("p39.png");	
			m_panda39 = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open("p40.png");	
			m_panda40 = BitmapFactory.decodeStream(is2);
			is2.close();
		
			is2 = Constants.astMgr.open("p41.png");	
			m_panda41 = BitmapFactory.decodeStream(is2);
			is2.close();
		
			is2 = Constants.astMgr.open("black.png");
			m_black = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open("no_signal.jpg");
			m_no_signal = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open("on.png");	
			m_on = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open("off.png");	
			m_off = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open("tv_on.png");	
			m_tv_on = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open(Constants.prefix + "/camera_msg.png");	
			m_camera_msg = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open(Constants.prefix + "/tv_msg.png");	
			m_tv_msg = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open(Constants.prefix + "/record.png");	
			m_record = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open(Constants.prefix + "/recording.png");	
			m_recording = BitmapFactory.decodeStream(is2);
			is2.close();

			is2 = Constants.astMgr.open(Constants.prefix + "/camera_file.png");	
			m_file = BitmapFactory.decodeStream(is2);
			is2.close();
			
			is2 = Constants.astMgr.open(Constants.prefix + "/progress.png");	
			m_progress = BitmapFactory.decodeStream(is2);
			is2.close();
		}
		catch(Exception ex) {}
		
		// Scale factors from design-image coordinates to screen pixels. Every rectangle below is
		// written in image coordinates. For example, with a factor of 1.5, screen_rect.left 95
		// becomes (int)142.5 = 142.
		float difX = (float)Constants.screen_width / Constants.image_width;
		float difY = (float)Constants.screen_height / Constants.image_height;
		
		screen_rect = new Rect((int)(95.0f * difX), (int)(75.0f * difY), (int)(592.0f * difX), (int)(398.0f * difY));
		
		remote_rect = new Rect((int)(680.0f * difX), (int)(600.0f * difY), (int)(850.0f * difX), (int)(690.0f * difY));
		remote_rect1 = new Rect((int)(1170.0f * difX), (int)(545.0f * difY), (int)(1280.0f * difX), (int)(665.0f * difY));
		camera_rect = new Rect((int)(410.0f * difX), (int)(460.0f * difY), (int)(580.0f * difX), (int)(570.0f * difY));
		signal_rect = new Rect((int)(436.0f * difX), (int)(476.0f * difY), (int)(452.0f * difX), (int)(492.0f * difY));
		
		record_rect = new Rect((int)(1170.0f * difX), (int)(0.0f * difY), (int)(1280.0f * difX), (int)(110.0f * difY));
		tv_led_rect = new Rect((int)(110.0f * difX), (int)(410.0f * difY), (int)(120.0f * difX), (int)(420.0f * difY));
		file_rect = new Rect((int)(10.0f * difX), (int)(590.0f * difY), (int)(142.0f * difX), (int)(720.0f * difY));
		close_rect = new Rect((int)(1135.0f * difX), (int)(30.0f * difY), (int)(1260.0f * difX), (int)(150.0f * difY));
		
		back_rect = new Rect((int)(0.0f * difX), (int)(0.0f * difY), (int)(140.0f * difX), (int)(93.0f * difY));
		more_rect = new Rect((int)(1100.0f * difX), (int)(0.0f * difY), (int)(1280.0f * difX), (int)(93.0f * difY));
		send_rect	= new Rect((int)(730.0f * difX), (int)(650.0f * difY), (int)(915.0f * difX), (int)(720.0f * difY));
		play_rect	= new Rect((int)(916.0f * difX), (int)(650.0f * difY), (int)(1095.0f * difX), (int)(720.0f * difY));
		delete_rect = new Rect((int)(1096.0f * difX), (int)(650.0f * difY), (int)(1280.0f * difX), (int)(720.0f * difY));
		progress_rect = new Rect((int)(166.0f * difX), (int)(0.0f * difY), (int)(1130.0f * difX), (int)(720.0f * difY));
		status_pos[0] = 430 * difX;
		status_pos[1] = 260 * difY;
		
		// These four rectangles are forced square, using their scaled width as height, so they
		// keep their shape when difX and difY differ.
		signal_rect.bottom = signal_rect.top + signal_rect.width();
		tv_led_rect.bottom = tv_led_rect.top + tv_led_rect.width();
		record_rect.bottom = record_rect.top + record_rect.width();
		file_rect.bottom = file_rect.top + file_rect.width();
		
		head_rect = new Rect((int)(790.0f * difX), (int)(110.0f * difY), (int)(1110.0f * difX), (int)(325.0f * difY));
		body_rect = new Rect((int)(840.0f * difX), (int)(325.0f * difY), (int)(1240.0f * difX), (int)(720.0f * difY));
		
		// The TV screen rectangle is rounded up to multiples of 4 in both dimensions while its
		// top-left corner stays fixed. RecordVideo scales this rectangle for the camera buffer.
		screen_rect.right = screen_rect.left + resize(screen_rect.width());
		screen_rect.bottom = screen_rect.top + resize(screen_rect.height());

		// Starting at LOGO makes render switch to MAIN_MENU after two seconds.
		GameStatus.getInstance().setStatus(GameStatus.LOGO);

        paint = new Paint();
        paint.setShadowLayer(1, 1, 1, Color.BLACK);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.create(Typeface.createFromAsset(Constants.mainActivity.getAssets(), "sf_font.ttf"), Typeface.BOLD));
        paint.setTextSize(Constants.font_size);
		
		// p draws every bitmap. Filtering and dithering smooth the scaling, since most images are
		// stretched to full screen.
		p = new Paint(Paint.FILTER_BITMAP_FLAG);
		p.setAntiAlias(true);
		p.setDither(true);
		p.setFilterBitmap(true);
	}
	
	/**
	 * Chooses the entry animation for the current status and decodes that status's background into
	 * m_bmpFrame. LOGO zooms in from 0 in steps of 5, so it reaches 100 after 20 frames. MAIN_MENU
	 * and the other statuses start at 100, so no animation runs, and MAIN_MENU also resets the
	 * pose to m_panda10. The default case leaves m_anim_step as it was.
	 */
	public void loadResource() {
		int status = GameStatus.getInstance().getStatus();
		
		loading = true;		

		switch (status) {
		case GameStatus.LOGO:
			m_anim_type = AnimationType.ANIM_FADE_INOUT;
			m_anim_step = 5;
			m_anim_percent = 0;
			break;
		case GameStatus.MAIN_MENU:
			m_anim_type = AnimationType.ANIM_NONE;
			m_anim_step = 5;
			m_anim_percent = 100;
			m_panda = m_panda10;
			break;
		default:
			m_anim_type = AnimationType.ANIM_NONE;
			m_anim_percent = 100;
			break;
		}
		
		try {
			// If open throws, as for a slot without an asset, the catch keeps the previous
			// m_bmpFrame.
			InputStream is2 = Constants.astMgr.open(gameRes[status].filePath);
			m_bmpFrame = BitmapFactory.decodeStream(is2);
			is2.close();
		}
		catch(Exception ex) {}		
		
	    // Both timers restart here, so the logo timeout and the first pose tick count from the
	    // moment the background is ready.
	    lastTimeActivated = System.nanoTime();
	    lastTime = System.nanoTime();
	    loading = false;
 		
	}
	
    /**
     * Draws one frame for the current status. While m_anim_percent is below 100 it runs the entry
     * animation. After that it draws the steady scene: for MAIN_MENU that is TV content, backdrop,
     * pose, message, LEDs and buttons in that order, and for RECORDING it is the export progress.
     * In MAIN_MENU while recording, it also samples state into Constants.record_info and ends the
     * recording after 60 seconds.
     */
    public void render(Canvas canvas) {

    	// Skips the frame while loadResource swaps m_bmpFrame.
    	if (loading == true) return;

    	this.canvas = canvas;

		// srcRect starts at (0,0,0,0). Each draw sets only its right and bottom, so it always
		// covers a whole bitmap from the top-left corner.
		Rect srcRect = new Rect();
		
		long elapsed_time = System.nanoTime();
		// dstRect receives the new frame and dstRect1 the previous one. Both start as the full
		// screen, and only the animation cases move them.
		Rect dstRect = new Rect();
		Rect dstRect1 = new Rect();

		dstRect.left = 0;
		dstRect.top = 0;
		dstRect.right = Constants.screen_width;
		dstRect.bottom = Constants.screen_height;
		
		dstRect1.left = 0;
		dstRect1.top = 0;
		dstRect1.right = Constants.screen_width;
		dstRect1.bottom = Constants.screen_height;

		if (GameStatus.getInstance().getStatus() == GameStatus.LOGO) {			
			// Converts nanoseconds to milliseconds. After 2000 ms on the logo the status moves to
			// the main menu.
			if ((elapsed_time - lastTimeActivated) / 1000000 > 2000)
				GameStatus.getInstance().setStatus(GameStatus.MAIN_MENU);
		}

		if (m_bmpFrame != null) {		
			if (m_anim_percent < 100) {
				// The step is added before the positions are computed. So the first animated frame
				// is already at 5 percent, and the frame that reaches 100 is still drawn by this
				// branch.
				m_anim_percent += m_anim_step;
				
				switch (m_anim_type) {
				case ANIM_NONE:
					break;
				// In the slide cases the new frame enters from one edge while the previous one is
				// pushed out by the same distance. For ANIM_TO_TOP at 25 percent with height 800,
				// dstRect.top = 800*75/100 = 600, and the previous frame spans -200 to 600.
				case ANIM_TO_TOP:
					dstRect.top = Constants.screen_height * (100 - m_anim_percent) / 100;
					dstRect.bottom = dstRect.top + Constants.screen_height;
					dstRect1.bottom = dstRect.top;
					dstRect1.top = dstRect1.bottom - Constants.screen_height;
					break;
				case ANIM_TO_BOTTOM:
					dstRect.bottom = Constants.screen_height * m_anim_percent / 100;
					dstRect.top = dstRect.bottom - Constants.screen_height;
					dstRect1.top = dstRect.bottom;
					dstRect1.bottom = dstRect1.top + Constants.screen_height;
					break;
				case ANIM_TO_LEFT:
					dstRect.left = Constants.screen_width * (100 - m_anim_percent) / 100;
					dstRect.right = dstRect.left + Constants.screen_width;
					dstRect1.right = dstRect.left;
					dstRect1.left = dstRect1.right - Constants.screen_width;
					break;
				case ANIM_TO_RIGHT:
					dstRect.right = Constants.screen_width * m_anim_percent / 100;
					dstRect.left = dstRect.right - Constants.screen_width;
					dstRect1.left = dstRect.right;
					dstRect1.right = dstRect1.left + Constants.screen_width;
					break;
				// Grows the frame from the centre. At 50 percent on a 1000-pixel width, left =
				// 1000*50/100/2 = 250 and right = 250 + 500 = 750.
				case ANIM_FADE_INOUT:
					dstRect.left = Constants.screen_width * (100 - m_anim_percent) / 100 / 2;
					dstRect.top = Constants.screen_height * (100 - m_anim_percent) / 100 / 2;
					dstRect.right = dstRect.left + Constants.screen_width * m_anim_percent / 100;
					dstRect.bottom = dstRect.top + Constants.screen_height * m_anim_percent / 100;
					break;
				}
				
				// m_bmpPrev is drawn, behind the incoming frame, only when it is set.
				if (m_bmpPrev != null) {					
					srcRect.right = m_bmpPrev.getWidth();
					srcRect.bottom = m_bmpPrev.getHeight();						
					canvas.drawBitmap(m_bmpPrev, srcRect, dstRect1, p);
				}
				
				srcRect.right = m_bmpFrame.getWidth();
				srcRect.bottom = m_bmpFrame.getHeight();						
				canvas.drawBitmap(m_bmpFrame, srcRect, dstRect, p);
			}
			else {
				// The TV content goes down before the backdrop, so the backdrop paints over it and
				// it shows only where m_bmpFrame lets it through. With neither flag set, nothing
				// is drawn in the screen area here.
				if (GameStatus.getInstance().getStatus() == GameStatus.MAIN_MENU) {
					if (remote) {
						srcRect.right = m_black.getWidth();
						srcRect.bottom = m_black.getHeight();
						canvas.drawBitmap(m_black, srcRect, screen_rect, p);
					} else if (camera) {
						srcRect.right = m_no_signal.getWidth();
						srcRect.bottom = m_no_signal.getHeight();
						canvas.drawBitmap(m_no_signal, srcRect, screen_rect, p);
					}
				}
				
				srcRect.right = m_bmpFrame.getWidth();
				srcRect.bottom = m_bmpFrame.getHeight();						
				canvas.drawBitmap(m_bmpFrame, srcRect, dstRect, p);
				
				if (GameStatus.getInstance().getStatus() == GameStatus.RECORDING) {
					// The destination grows from the left edge to progress_rect.left plus the
					// finished share of its width. The source width is the same length converted
					// from screen pixels to m_progress pixels. With a 1280-pixel screen and
					// bitmap, left 166, width 964 and 50 percent, both rights are 648. At 0
					// percent the part left of progress_rect.left is still drawn.
					Rect d = new Rect(0, 0, progress_rect.left + progress_rect.width() * Constants.percent / 100, progress_rect.bottom);
					Rect s = new Rect(0, 0, d.right * m_progress.getWidth() / Constants.screen_width, m_progress.getHeight());
					
					canvas.drawBitmap(m_progress, s, d, p);
					
					// Prints text such as "50% Assembling Video...", using the shared status
					// string that RecordVideo sets.
					canvas.drawText(String.format("%d%s %s", Constants.percent, "%", Constants.status), status_pos[0], status_pos[1], paint);
				} else if (GameStatus.getInstance().getStatus() == GameStatus.MAIN_MENU) {
					// Milliseconds since the current pose tick or turn began.
					long time = (elapsed_time - lastTime) / 1000000;			

					if (turning) {
						// Integer math gives 166 ms per step: 0-165 ms is step 0, 166-331 is step
						// 1, 332-497 is step 2, and from 498 ms the last pose is set and turning
						// ends. touchEvent has already flipped shiver, so shiver 1 plays 10, 20,
						// 30, 40 and shiver 0 plays 40, 30, 20, 10, ending on the base pose of the
						// new set.
						int turn_index = (int)(time / (cycle * 5 / 6));
						
						switch (turn_index) {
						case 0:							
							if (shiver == 1) {
								panda_index = 10;
								m_panda = m_panda10;
							} else {
								panda_index = 40;
								m_panda = m_panda40;
							}
							break;
						case 1:
							if (shiver == 1) {
								panda_index = 20;
								m_panda = m_panda20;
							} else {
								panda_index = 30;
								m_panda = m_panda30;
							}
							break;
						case 2:
							if (shiver == 1) {
								panda_index = 30;
								m_panda = m_panda30;
							} else {
								panda_index = 20;
								m_panda = m_panda20;
							}
							break;
						default:
							if (shiver == 1) {
								panda_index = 40;
								m_panda = m_panda40;
							} else {
								panda_index = 10;
								m_panda = m_panda10;
							}
							turning = false;
							break;
						}
					} else {
						
						// Idle animation. Each time more than cycle ms have passed, a tick with
						// panda_switch 0 shows the base pose and the following tick picks one of
						// three variants at random.
						switch (shiver) {
						case 0:
							if (time > cycle) {
								lastTime = elapsed_time;
		
								if (panda_switch == 0) {
									panda_index = 10;
									m_panda = m_panda10;
								} else {
									// nextInt may be negative, and Java's remainder is then -1 or
									// -2. That matches no branch, so the previous pose stays for
									// that tick.
									time = new Random().nextInt();

									if (time % 3 == 0) {
										// For the variants, panda_index follows the drawn pose
										// only while recording. The base-pose ticks always set it.
										if (recording) {
											panda_index = 10;
										}

										m_panda = m_panda10;
									} else if (time % 3 == 1) {
										if (recording) {
											panda_index = 9;																					
										}
									
										m_panda = m_panda09;																				
									} else if (time % 3 == 2) {
										if (recording) {
											panda_index = 11;																					
										}
									
										m_panda = m_panda11;																				
									}
								}
		
								panda_switch = (panda_switch + 1) % 2;
							}
							break;
						case 1:
							if (time > cycle) {
								lastTime = elapsed_time;
		
								if (panda_switch == 0) {
									panda_index = 40;
									m_panda = m_panda40;
								} else {
									time = new Random().nextInt();

									if (time % 3 == 0) {
										if (recording) {
											panda_index = 40;
										}

										m_panda = m_panda40;
									} else if (time % 3 == 1) {
										if (recording) {
											panda_index = 39;
										}

										m_panda = m_panda39;
									} else if (time % 3 == 2) {
										if (recording) {
											panda_index = 41;
										}

										m_panda = m_panda41;
									}
								}
		
								panda_switch = (panda_switch + 1) % 2;
							}
							break;
						}
					}
					
					// The pose is drawn full screen over the backdrop, scaled into dstRect.
					srcRect.right = m_panda.getWidth();
					srcRect.bottom = m_panda.getHeight();						
					canvas.drawBitmap(m_panda, srcRect, dstRect, p);
										
					//Message processing
					if (msg_index != 0) {
						// A message stays visible for msg_range ms from start_message_time, after
						// which msg_index returns to 0.
						if ((elapsed_time - start_message_time) / 1000000 < msg_range) {						
							if (msg_index == 1) {
								srcRect.right = m_tv_msg.getWidth();
								srcRect.bottom = m_tv_msg.getHeight();						
								canvas.drawBitmap(m_tv_msg, srcRect, dstRect, p);
							} else if (msg_index == 2){
								srcRect.right = m_camera_msg.getWidth();
								srcRect.bottom = m_camera_msg.getHeight();						
								canvas.drawBitmap(m_camera_msg, srcRect, dstRect, p);
							}
						}
						else 
							msg_index = 0;
					}
		
					// The signal LED shows m_off while the camera flag is set and m_on otherwise.
					// The TV LED below uses m_on for remote and m_tv_on otherwise.
					if (camera) {
						srcRect.right = m_off.getWidth();
						srcRect.bottom = m_off.getHeight();						
						canvas.drawBitmap(m_off, srcRect, signal_rect, p);
					} else {
						srcRect.right = m_on.getWidth();
						srcRect.bottom = m_on.getHeight();						
						canvas.drawBitmap(m_on, srcRect, signal_rect, p);
					}
					
					if (recording) {
						srcRect.right = m_recording.getWidth();
						srcRect.bottom = m_recording.getHeight();						
						canvas.drawBitmap(m_recording, srcRect, dstRect, p);
						
						long cur_time = System.nanoTime();
						
						// A sample is taken only on frames that render draws, once more than 50 ms
						// have passed since the last one. Its time is whole milliseconds since
						// start converted to seconds: 1,234,567,890 ns gives 1234 ms and so 1.234
						// s.
						if ((cur_time - last_time) / 1000000 > 50) {
							RecordInfo record = new RecordInfo();

							record.camera = this.camera;
							record.panda = this.panda_index;
							record.remote = this.remote;
							record.time = (cur_time - start_record_time) / 1000000 / 1000.0f;
							
							Constants.record_info.add(record);
							
							last_time = cur_time;
						}
						
						// After 60000 ms the recording stops on its own, with the same steps as
						// the record button in touchEvent: stop the camera recording, show the
						// RECORDING status and start the export thread.
						if ((cur_time - start_record_time) / 1000000 > 60000) {
							recording = false;			
							Constants.view.main_screen.stop_record();
							
							GameStatus.getInstance().setStatus(GameStatus.RECORDING);
							
							rv = new RecordVideo();
							rv.setPriority(Thread.MAX_PRIORITY);
							rv.start();			
						}
					} else {
						srcRect.right = m_record.getWidth();
						srcRect.bottom = m_record.getHeight();						
						canvas.drawBitmap(m_record, srcRect, dstRect, p);
					}
					
					if (remote) {
						srcRect.right = m_on.getWidth();
						srcRect.bottom = m_on.getHeight();						
						canvas.drawBitmap(m_on, srcRect, tv_led_rect, p);
					} else {
						srcRect.right = m_tv_on.getWidth();
						srcRect.bottom = m_tv_on.getHeight();						
						canvas.drawBitmap(m_tv_on, srcRect, tv_led_rect, p);
					}
					
					// Button overlays are full-screen images drawn into dstRect. Their touch areas
					// are the separate rectangles set in init.
					srcRect.right = m_file.getWidth();
					srcRect.bottom = m_file.getHeight();						
					canvas.drawBitmap(m_file, srcRect, dstRect, p);
				}
			}	
		}		
    }
    
    /**
     * Handles a touch for the current status. Events within 500 ms of the last accepted one are
     * dropped, and each pointer is tested in turn, but only ACTION_DOWN events change anything.
     * The first matching rectangle decides the action, and most branches return, so later pointers
     * are not tested.
     */
    public void touchEvent(MotionEvent event) {
        long cur_time = System.nanoTime();
        
        // The stamp is updated before the action is checked, so a move or up event that passes
        // also restarts the 500 ms window.
        if ((cur_time - lastTimeTouch) / 1000000 < 500) return;
        
        lastTimeTouch = cur_time;
        
        int pointerCount = event.getPointerCount();

        for (int p = 0; p < pointerCount; p++) {
            int x = (int)event.getX(p);
            int y = (int)event.getY(p);                	

            if (GameStatus.getInstance().getStatus() == GameStatus.MAIN_MENU && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            	// Head and body both start a turn: shiver flips, the turn clock restarts and
            	// render plays the four steps. Both are ignored while a turn runs.
            	if (head_rect.contains(x, y) && !turning) {            		
            		shiver = shiver == 0 ? 1 : 0;
            		turning = true;
            		lastTime = cur_time;
            		return;
            	} else if (body_rect.contains(x, y) && !turning) {
            		shiver = shiver == 0 ? 1 : 0;
            		turning = true;
            		lastTime = cur_time;
            		return;
            	} else if (remote_rect.contains(x, y) && shiver == 0 && !turning) {
            		remote = !remote;            		

            		// main_screen's camera is shown only when both the remote and camera flags are
            		// off. The same rule repeats in each toggle branch.
            		if (remote == false && camera == false)
            			Constants.view.main_screen.show_camera(true);
            		else
            			Constants.view.main_screen.show_camera(false);
            		
            		// Turning the remote on starts the three-second TV message. Turning it off
            		// leaves any running message alone.
            		if (remote) {
            			msg_index = 1;
            			start_message_time = cur_time;
            		}
            		
            		return;
            	} else if (remote_rect1.contains(x, y) && shiver == 1 && !turning) {
            		remote = !remote;
            		
            		if (remote == false && camera == false)
            			Constants.view.main_screen.show_camera(true);
            		else
            			Constants.view.main_screen.show_camera(false);
            		
            		if (remote) {
            			msg_index = 1;
            			start_message_time = cur_time;
            		}
            		
            		return;
            	} else if (camera_rect.contains(x, y)) {
            		camera = !camera;
            		
            		if (remote == false && camera == false)
            			Constants.view.main_screen.show_camera(true);
            		else
            			Constants.view.main_screen.show_camera(false);

            		if (camera) {
            			msg_index = 2;
            			start_message_time = cur_time;
            		}

            		return;
            	} else if (record_rect.contains(x, y)) {
					recording = !recording;
					if (recording) {
						// The clock and sample list are reset here, so each recording's sample
						// times count from zero seconds.
						if(!Constants.view.main_screen.start_record()) {
							recording = false;
							Toast.makeText(Constants.mainActivity, "Cannot start recording.", Toast.LENGTH_LONG).show();
						}
						start_record_time = System.nanoTime();
						last_time = start_record_time;
						Constants.record_info.clear();
					} else {
						// Stopping by touch stops the camera recording and switches to RECORDING
						// so render shows progress. Then it starts the export on its own thread.
						Constants.view.main_screen.stop_record();

						GameStatus.getInstance().setStatus(GameStatus.RECORDING);
						
						rv = new RecordVideo();
						rv.setPriority(Thread.MAX_PRIORITY);
						rv.start();
					}

					return;
            	} else if (file_rect.contains(x, y)) {
            		// The file view cannot open during a recording. Otherwise the camera is
            		// released before the status changes.
            		if (recording) return;
            		
            		Constants.view.main_screen.release_camera();            		
            		GameStatus.getInstance().setStatus(GameStatus.FILE_VIEW);						
            	}
            } else if (GameStatus.getInstance().getStatus() == GameStatus.RECORDING && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            	if (close_rect.contains(x, y)) {
            		try
    				{
    					// kill only sets a flag. The thread stops after its current frame, closes
    					// the output and deletes the working files.
    					if (rv != null) rv.kill();					
    				}
    				catch (Exception e)
    				{
    					if (e.getMessage() != null)
    						Toast.makeText(Constants.mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
    				}
    				
            		// The status returns to the main menu at once, without waiting for the thread
            		// to finish.
            		GameStatus.getInstance().setStatusOnly(GameStatus.MAIN_MENU);
            	}
            } else if (GameStatus.getInstance().getStatus() == GameStatus.FILE_VIEW && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            	// File view buttons. Back returns to the menu, and send, play and delete are
            	// handled by file_screen.
            	if (back_rect.contains(x, y)) {
            		GameStatus.getInstance().setStatus(GameStatus.MAIN_MENU);            		
            	} else if (more_rect.contains(x, y)) {
            		Intent intent = new Intent(Intent.ACTION_VIEW);
            		
            		// Opens an external web page through ACTION_VIEW.
            		intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
            		Constants.mainActivity.startActivity(intent);
            	} else if (send_rect.contains(x, y)) {
            		Constants.view.file_screen.onSendButton();
            	} else if (play_rect.contains(x, y)) {
            		Constants.view.file_screen.onPlayButton();
            	} else if (delete_rect.contains(x, y)) {
            		Constants.view.file_screen.onDeleteButton();
            	}
            }
    	}
    }

	/**
	 * Required by the listener interface. A finished playback triggers nothing here.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0) {
	}

	/**
	 * Deletes the working files managed by main_screen.
	 */
	public void release() {
		Constants.view.main_screen.deleteFiles();
	}
       
	/**
	 * Export worker that turns the samples in Constants.record_info into a video file, one output
	 * frame per sample. It reports progress through Constants.percent and Constants.status, and it
	 * reads the outer instance's bitmaps and rectangles.
	 */
	class RecordVideo extends Thread {
		/**
		 * Nonzero asks run to stop. It is checked once after each frame is written.
		 */
		private int stop_thread = 0;
		
		public RecordVideo() {
			setPriority(Thread.MAX_PRIORITY);
		}
		
		public void kill() {
			stop_thread = 1;
		}
		
		/**
		 * Renders each sample in the main-menu layout at video size and passes it to Videokit with
		 * the sample's time. On success the file is copied to root_directory, the working files
		 * are deleted and the share chooser opens. On an exception or a kill, the working files
		 * are deleted and nothing is shared. The status returns to MAIN_MENU in every case but a
		 * kill, where touchEvent has already set it.
		 */
		public void run() {
			// Raises the thread's OS scheduling priority. The constructor only sets the Java
			// thread priority.
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			Bitmap background = null;
	  		Bitmap frame = null;  		
	  		Bitmap map = null;
      		Rect screen_rect_s = new Rect();
      		Rect signal_rect_s = new Rect();
      		Rect tv_led_rect_s = new Rect();

			
			try {			
	  			int[] buff = null;
	  			int ret;
	  			Canvas canvas2 = null;
	  	         		 
	  			Constants.percent = 0;
	  			Constants.status = "Assembling Video...";
	  			          		  		
	  			// Full quality keeps the screen size. Otherwise both dimensions are halved with
	  			// integer division, so 1281x721 becomes 640x360.
	  			if (Constants.config.record_quality) {
	  				Constants.video_width = Constants.screen_width / 1;
	  				Constants.video_height = Constants.screen_height / 1;
	  			} else {
	  				Constants.video_width = Constants.screen_width / 2;
	  				Constants.video_height = Constants.screen_height / 2;
	  			}
	  		         		  		
	  			int[] buff_camera;
	  			int percent = 0;
	  			Rect srcRect1 = new Rect(0, 0, 0, 0);
	  			Rect dstRect = new Rect(0, 0, 0, 0);
	  			Rect srcRect = new Rect(0, 0, 0, 0);

	      		Paint pt = new Paint();
	      		pt.setShadowLayer(1, 1, 1, Color.BLACK);
	      		pt.setColor(Color.YELLOW);
	      		pt.setAntiAlias(true);
		    	pt.setTypeface(Typeface.create(Typeface.createFromAsset(Constants.mainActivity.getAssets(), "sf_font.ttf"), Typeface.BOLD));
		    	// Text size scales by the same factor as the height, so it is half size at the
		    	// lower quality.
		    	pt.setTextSize(Constants.font_size * Constants.video_height / Constants.screen_height);

				// buff receives map's pixels for every frame, one int per ARGB pixel.
				buff = new int[Constants.video_width * Constants.video_height];
				map = Bitmap.createBitmap(Constants.video_width, Constants.video_height, Bitmap.Config.ARGB_8888);
				canvas2 = new Canvas(map);
	  						        		
	  			dstRect.right = Constants.video_width;
	  			dstRect.bottom = Constants.video_height;
	  						
				// Every pose uses m_panda10's size as its source rectangle, so all pose bitmaps
				// must share those dimensions.
				srcRect1.right = m_panda10.getWidth();
				srcRect1.bottom = m_panda10.getHeight();
				
				// Rectangles are mapped to video pixels with integer math. At half size, screen
				// left 142 and 143 both become 71.
				screen_rect_s.left = screen_rect.left * Constants.video_width / Constants.screen_width;
				screen_rect_s.right = screen_rect.right * Constants.video_width / Constants.screen_width;
				screen_rect_s.top = screen_rect.top * Constants.video_height / Constants.screen_height;
				screen_rect_s.bottom = screen_rect.bottom * Constants.video_height / Constants.screen_height;
				
				signal_rect_s.left = signal_rect.left * Constants.video_width / Constants.screen_width;
				signal_rect_s.right = signal_rect.right * Constants.video_width / Constants.screen_width;
				signal_rect_s.top = signal_rect.top * Constants.video_height / Constants.screen_height;
				signal_rect_s.bottom = signal_rect.bottom * Constants.video_height / Constants.screen_height;
				
				tv_led_rect_s.left = tv_led_rect.left * Constants.video_width / Constants.screen_width;
				tv_led_rect_s.right = tv_led_rect.right * Constants.video_width / Constants.screen_width;
				tv_led_rect_s.top = tv_led_rect.top * Constants.video_height / Constants.screen_height;
				tv_led_rect_s.bottom = tv_led_rect.bottom * Constants.video_height / Constants.screen_height;
				
				// Holds one camera frame at the scaled TV-screen size. It is handed to Videokit by
				// setbuffer below and read back after each getframe.
				buff_camera = new int[screen_rect_s.width() * screen_rect_s.height()];
				
				// Nothing is drawn unless open returns a positive value. If it does not, the loop
				// is skipped and the copy step after the try still runs.
				if (Videokit.open(Constants.internal_directory + "/" + Constants.record_video, Constants.video_width, Constants.video_height) > 0) {
					// The main-menu backdrop is decoded again as this thread's own copy and
					// recycled at the end.
					InputStream background_stream = Constants.astMgr.open(gameRes[GameStatus.MAIN_MENU].filePath);
					background = BitmapFactory.decodeStream(background_stream);
					background_stream.close();
					Videokit.setaudio(Constants.internal_directory + "/" + Constants.camera_file);
					Videokit.setvideo(Constants.internal_directory + "/" + Constants.camera_file);
					Videokit.setbuffer(screen_rect_s.width(), screen_rect_s.height(), buff_camera);
	
					// Each frame follows render's layering: TV content, backdrop, pose, signal
					// LED, TV LED, then a caption near the bottom.
					for (int i = 0; i < Constants.record_info.size(); i++) {
			        	if (Constants.record_info.get(i).remote) {
			        		srcRect.right = m_black.getWidth();
							srcRect.bottom = m_black.getHeight();
							canvas2.drawBitmap(m_black, srcRect, screen_rect_s, p);
						} else if (Constants.record_info.get(i).camera) {
							srcRect.right = m_no_signal.getWidth();
							srcRect.bottom = m_no_signal.getHeight();
							canvas2.drawBitmap(m_no_signal, srcRect, screen_rect_s, p);
						} else {
							try {
								if (Constants.config.camera_mode)
									ret = Videokit.getframe(Constants.record_info.get(i).time, 1);
								else
									ret = Videokit.getframe(Constants.record_info.get(i).time, 0);

								// keep the previous camera frame when no new one could be decoded
								if (ret != -1) {
									// The old camera bitmap is recycled before the new one
									// replaces it.
									if (frame != null) frame.recycle();
									frame = Bitmap.createBitmap(buff_camera, screen_rect_s.width(), screen_rect_s.height(), Bitmap.Config.ARGB_8888);
								}
							}
							catch (Exception ex) {
				  				ex.printStackTrace();
				  			}
							
							// Until a first camera frame is decoded, the TV shows none.
							if (frame != null) {
								srcRect.right = frame.getWidth();
								srcRect.bottom = frame.getHeight();
								canvas2.drawBitmap(frame, srcRect, screen_rect_s, p);
							}
						}
						
						// The backdrop goes over the TV content, so the content shows only inside
						// the screen opening.
						srcRect.right = background.getWidth();
						srcRect.bottom = background.getHeight();						
						canvas2.drawBitmap(background, srcRect, dstRect, p);
						
						// A pose code not listed here draws no pose.
						switch (Constants.record_info.get(i).panda) {
						case 9: canvas2.drawBitmap(m_panda09, srcRect1, dstRect, p); break;
						case 10: canvas2.drawBitmap(m_panda10, srcRect1, dstRect, p); break;							
						case 11: canvas2.drawBitmap(m_panda11, srcRect1, dstRect, p); break;
						case 20: canvas2.drawBitmap(m_panda20, srcRect1, dstRect, p); break;
						case 30: canvas2.drawBitmap(m_panda30, srcRect1, dstRect, p); break;
						case 39: canvas2.drawBitmap(m_panda39, srcRect1, dstRect, p); break;
						case 40: canvas2.drawBitmap(m_panda40, srcRect1, dstRect, p); break;
						case 41: canvas2.drawBitmap(m_panda41, srcRect1, dstRect, p); break;
						}
			        	
			        	if (Constants.record_info.get(i).camera) {
							srcRect.right = m_off.getWidth();
							srcRect.bottom = m_off.getHeight();						
							canvas2.drawBitmap(m_off, srcRect, signal_rect_s, p);
						} else {
							srcRect.right = m_on.getWidth();
							srcRect.bottom = m_on.getHeight();						
							canvas2.drawBitmap(m_on, srcRect, signal_rect_s, p);
						}
			        	
			        	if (Constants.record_info.get(i).remote) {
							srcRect.right = m_on.getWidth();
							srcRect.bottom = m_on.getHeight();						
							canvas2.drawBitmap(m_on, srcRect, tv_led_rect_s, p);
						} else {
							srcRect.right = m_tv_on.getWidth();
							srcRect.bottom = m_tv_on.getHeight();						
							canvas2.drawBitmap(m_tv_on, srcRect, tv_led_rect_s, p);
						}
			        	
			        	// The caption baseline sits at 15/16 of the height, for example 675 for a
			        	// 720-pixel video.
			        	canvas2.drawText("This is generated by TV Producer for Android.", 10, Constants.video_height * 15 / 16, pt);
			        	
			    		// Copies map into buff row by row, with a stride of video_width.
			    		map.getPixels(buff, 0, Constants.video_width, 0, 0, Constants.video_width, Constants.video_height);			        	
			        	
			        	Videokit.writeframe(buff, Constants.record_info.get(i).time, 100);
		        		
		        		// Progress is the share of samples done: sample index 149 of 300 gives
		        		// 150*100/300 = 50.
		        		percent = ((i + 1) * 100) / Constants.record_info.size();
		        		
		        		if (percent > 100) percent = 100;
		        		
		        		Constants.percent = percent;
		        		
		        		// A kill ends the export after the current frame, so the partial output is
		        		// closed and removed.
		        		if (stop_thread != 0) {
		        			stop_thread = 0;
		        			Videokit.close();
		        			Constants.view.main_screen.deleteFiles();
		        			return;
		        		}
			        }
					
					Videokit.close();
						
					if (background != null) background.recycle();
					if (frame != null) frame.recycle();
					if (map != null) map.recycle();
				}
			} catch (Exception e) {
	  			// Any failure closes the output, deletes the working files and returns to the menu
	  			// without copying or sharing.
	  			if (e.getMessage() != null)
	  				e.printStackTrace();

				Videokit.close();
    			Constants.view.main_screen.deleteFiles();
    			
    			GameStatus.getInstance().setStatusOnly(GameStatus.MAIN_MENU);
    			
	  			return;
			}
			
			// The file name comes from the current local time with one-second resolution, as in
			// Video_yyyy_MM_dd HH_mm_ss.mp4.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd HH_mm_ss");
        	String file_name = String.format("Video_%s.mp4", dateFormat.format(new Date()));

			// The working files are deleted whether or not the copy succeeds. The chooser opens
			// only after a complete copy.
			boolean copied = copy(new File(Constants.internal_directory + "/" + Constants.record_video), new File(Constants.root_directory + "/" + file_name));
            Constants.view.main_screen.deleteFiles();
            
        	if (copied) GameVActivity.this.sendVideo(Constants.root_directory + "/" + file_name);
	    	
	    	GameStatus.getInstance().setStatusOnly(GameStatus.MAIN_MENU);
		}
		       
		/**
		 * Answers whether the whole file was copied; the streams are closed either way.
		 */
		private boolean copy(File src, File dst) {
		 	try (InputStream	in	= 	new	FileInputStream(src);
				OutputStream out	=	new	FileOutputStream(dst)) {
				
				byte[] buf	=	new	byte[1024];
				int len;
				
				// read returns -1 at the end of the file, which ends the loop.
				while ((len	= in.read(buf))	> 0) {
					out.write(buf, 0, len);
				}

				out.flush();
				return true;
			} catch(Exception e) {
				return false;
			}
		}	  
	}
}
