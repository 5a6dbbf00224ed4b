/*
 * Keeps two settings, camera mode and record quality, and stores them as two raw booleans in a
 * config file under the app's internal directory. Loading reads them back in the same order as
 * saving writes them.
 */
package com.renvafen.tv_producer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class ConfigManager
{

	public boolean     camera_mode   = true;
	public boolean     record_quality   = false;
	
	final static private String file_name   = "/config.dat";

    public void load_config()
    {
		// A missing, short or unreadable file throws, and the catch then resets both fields to
		// their defaults, camera mode on and record quality off.
		try (DataInputStream dis = new DataInputStream(new FileInputStream(Constants.internal_directory+file_name)))
		{
		     camera_mode=dis.readBoolean();
		     record_quality=dis.readBoolean();
		}
		catch(Exception e)
		{
			camera_mode=true;
			record_quality=false;
		}	
    }

    public void save_config() // 環境設定の保存
    {
		// Write failures are silently ignored; the stream is closed either way.
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(Constants.internal_directory+file_name)))
		{
		    // The write order must match the read order in load_config, since the file holds bare
		    // booleans with no names.
		    dos.writeBoolean(camera_mode);
		    dos.writeBoolean(record_quality);
		    
		    dos.flush();
		}
		catch(Exception e)
		{
			
		}    	
    }    
    
}
