/*
 * Single shared record of which screen the app is on, and of the screen before it. A status change
 * always moves the current value into the previous one first. setStatus also switches the
 * activity's layout and runs that screen's setup, while setStatusOnly just records the change and
 * reloads resources.
 */
package com.renvafen.tv_producer;

public class GameStatus {

    public static final int LOGO = 0;
    public static final int MAIN_MENU = 1;
    public static final int RECORDING = 2;
    public static final int FILE_VIEW = 3;
    
	static GameStatus hInstance = null;
	
	private int current_status = 0;	// 現在のステータス
	private int prev_status = 0;	// ひとつ前のステータス
	
	public static GameStatus getInstance( ){
		
		// The instance is created on first use and shared by every later call.
		if( hInstance == null ){
			hInstance = new GameStatus();
		}
		
		return hInstance;
	}
	
	public int getStatus(){
		
		return current_status;
	}
	
	public int getPrevStatus(){
		
		return prev_status;
	}
	
	public void setStatusOnly( int stat ){
		
		prev_status = current_status;
		current_status = stat;
		
		GameVActivity.getInstance().loadResource();
	}
	
	public void setStatus( int stat ){
		
		prev_status = current_status;
		current_status = stat;
		
		// The fields are updated before this switch, so the screen setup already sees the new
		// status; a value with no case changes only the fields.
		switch( stat ){
		case LOGO:
			Constants.mainActivity.setContentView(R.layout.logo);
			GameVActivity.getInstance().loadResource();
	        Constants.view.init_logo();
			
			break;
			
		case MAIN_MENU:
			Constants.mainActivity.setContentView(R.layout.main);
			Constants.view.init_main();
			GameVActivity.getInstance().loadResource();
			break;
			
		case FILE_VIEW:
			Constants.mainActivity.setContentView(R.layout.file_view);
			Constants.view.init_file();
			GameVActivity.getInstance().loadResource();
			break;
			
		case RECORDING:
			// Recording keeps the current layout and resets the shared progress percent and status
			// text.
			GameVActivity.getInstance().loadResource();
			Constants.percent=0;
			Constants.status="";
			break;
		}
	}
}
