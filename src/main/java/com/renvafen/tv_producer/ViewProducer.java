/*
 * Custom View for the whole app, created from a layout through the (Context, AttributeSet)
 * constructor and holding the main, logo and file screens. Each onDraw delegates painting to
 * GameVActivity.render, then posts mDrawEngine after 2 ms, which invalidates again, so drawing
 * repeats while the view is attached. run posts a single invalidate and can be called from a
 * background thread.
 */
package com.renvafen.tv_producer;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.renvafen.tv_producer.screen.FileView;
import com.renvafen.tv_producer.screen.Logo;
import com.renvafen.tv_producer.screen.MainMenu;

public class ViewProducer extends View implements Runnable
{
	private final Handler mHandler = new Handler();
	public MainMenu main_screen = new MainMenu();
	public Logo logo_screen = new Logo();
	public FileView file_screen = new FileView();
	public ViewProducer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setFocusable(true);
	}
	
	public void init_logo()
	{
		logo_screen.init();
	}
	
	public void init_main()
	{
		main_screen.init();
	}
	
	public void init_file()
	{
		file_screen.init();
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		GameVActivity.getInstance().render(canvas);
		
	    // Reposting every frame keeps the render loop running without a separate timer thread.
	    mHandler.postDelayed(mDrawEngine, 2);
	}
	
	// Create runnable for posting
    private final Runnable mDrawEngine = new Runnable() 
    {
        @Override
        public void run() 
        {
            postInvalidate();
        }
    };
	@Override
	public void run()
    {
    	try
    	{	
    		postInvalidate();
	    }
    	catch (Exception e)
	    {    		
			System.out.println(e.getMessage());
	    }
	}

}
