/*
 * Screen that lists the .mp4 recordings in Constants.root_directory. init lays out the ListView,
 * scans the folder newest first, reads each file's duration into a VideoFile and binds the list to
 * a multiple-choice FileAdapter. It also loads a banner WebView and a wall ad. Send and Play act
 * only when exactly one entry is selected. Delete asks for confirmation, then removes the selected
 * files from disk and from the list the adapter shows.
 */
package com.renvafen.tv_producer.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.ads.controller.AdController;
import com.renvafen.tv_producer.Constants;
import com.renvafen.tv_producer.FileAdapter;
import com.renvafen.tv_producer.GameVActivity;
import com.renvafen.tv_producer.R;
import com.renvafen.tv_producer.VideoFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class FileView
{
	private ListView lstFile = null;
	private List<VideoFile> file_lst = new ArrayList<VideoFile>();
	private ArrayAdapter<VideoFile> adapter = null;
	WebView bannerAd = null;
	boolean clickedBannerAd = false;

	public void init()
	{
		// Requires the file layout to be the current content view of Constants.mainActivity.
		lstFile = Constants.mainActivity.findViewById(R.id.lstFile);

		if (lstFile.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			((ViewGroup.MarginLayoutParams) lstFile.getLayoutParams()).topMargin = Constants.screen_height * 93 / Constants.image_height;
			((ViewGroup.MarginLayoutParams) lstFile.getLayoutParams()).leftMargin = 0;
			((ViewGroup.MarginLayoutParams) lstFile.getLayoutParams()).width = Constants.screen_width;
			((ViewGroup.MarginLayoutParams) lstFile.getLayoutParams()).height = Constants.screen_height * 540 / Constants.image_height;
		}
		
        File file = new File(Constants.root_directory);
        //Get the files in the directory
        File[] files = file.listFiles();
        // A folder that is missing or can't be read lists no files.
        if (files == null) files = new File[0];
        // Cleared so that calling init again rebuilds the list instead of appending duplicates.
        file_lst.clear();

        // Newest files first
        Arrays.sort(files, new Comparator<File>()
        {
            public int compare(final File o1, final File o2) {
                if (o1.lastModified() > o2.lastModified()) {
                    return -1;
                } else if (o1.lastModified() < o2.lastModified()) {
                    return 1;
                } else {
                    return 0;
                }
            }

        });
        //check the contents of directory, and add it to the array
        for(int i=0;i<files.length;i++)
        {
            if (files[i].isFile() && files[i].getName().endsWith(".mp4"))
            {
            	VideoFile vf = new VideoFile();
            	vf.setName(files[i].getName());
            	vf.setSize((int)files[i].length());
            	int total_time = 0;                
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String time = null;
                // A file the retriever can't open is still listed; it simply gets no duration.
                try {
                    mmr.setDataSource(files[i].getAbsolutePath());
                    time = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                } catch (RuntimeException e) {
                }
                // release is wrapped because on newer API levels it declares IOException.
                try {
                    mmr.release();
                } catch (IOException e) {
                }
                // Duration metadata is in milliseconds. A file with no duration, or one that can't
                // be opened, keeps its default time; 90500 gives 90.5 s.
                if(time != null && !time.equals(""))
                {
                    total_time = Integer.parseInt(time);
	            	vf.setTime(total_time / 1000f);//MillSec
                }
            	
            	file_lst.add(vf);
            }
        }
		
		// file_lst is handed to the adapter, and deleteFiles edits that same list before notifying
		// the adapter.
		adapter = new FileAdapter(Constants.mainActivity, R.layout.listview_file, file_lst);
		lstFile.setAdapter(adapter);
		// Multiple choice lets Delete act on several entries; Send and Play check for a single
		// selection themselves.
		lstFile.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lstFile.setItemsCanFocus(true);

		bannerAd = Constants.mainActivity.findViewById(R.id.webbanner);
		bannerAd.getSettings().setJavaScriptEnabled(true);
		bannerAd.setBackgroundColor(Color.TRANSPARENT);
		// The touch listener marks a finger lift as a tap, then returns false so the WebView still
		// handles the touch.
		bannerAd.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if(event.getAction() == MotionEvent.ACTION_UP && !clickedBannerAd)
				{
					clickedBannerAd = true;
				}
				
				return false;
			}
		});
		
		bannerAd.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onLoadResource(WebView view, String url)
			{
				// Check if it's a click on the ad banner
				if (clickedBannerAd && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")))
				{
					clickedBannerAd = false;
					WebView.HitTestResult result = bannerAd.getHitTestResult();
					// HitTestResult type 0 is UNKNOWN_TYPE, so a positive type means the tap
					// landed on a link, image or other known element.
					if (result != null && result.getType() > 0)
					{
						// instruct android to call the browser to open 
					    // the URL it has filtered
						Intent loadBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
						Constants.mainActivity.startActivity(loadBrowser);
			            bannerAd.stopLoading();
					}
				}
			}
		});
		
		String mimeType = "text/html";
		String encoding = "utf-8";
		String htmlText = "<html><body style='margin:0;padding:0;'><script type='text/javascript' src='https://ad.leadboltads.net/show_app_ad.js?section_id=YOUR_BANNER_SECTION_ID'></script></body></html>";
		
		bannerAd.loadData(htmlText, mimeType, encoding);
		
		// Stored in Constants so TVActivity.onDestroy can destroy it.
		Constants.wall_ad = new AdController(Constants.mainActivity, "YOUR_WALL_AD_SECTION_ID");
    	Constants.wall_ad.loadAd();
	}
	
	public void onSendButton()
	{
		if (adapter != null)
		{
			int n = 0;
			int index = 0;
			// Counting from the end leaves index at the lowest selected position. When n is 1 that
			// is the only selected entry.
			for (int i = adapter.getCount() - 1; i >= 0; i--)
			{
				if (adapter.getItem(i).isSelected())
				{
					n++;
					index = i;
				}
			}

			// Both zero and several selections show the same prompt.
			if (n != 1)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(Constants.mainActivity);
				dialog.setMessage("Please select one file.");
				dialog.setCancelable(false);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
				return;
			}

			GameVActivity.getInstance().sendVideo(Constants.root_directory + "/" + adapter.getItem(index).getName());
		}
	}
	
	public void onPlayButton()
	{
		if (adapter != null)
		{
			int n = 0;
			int index = 0;
			for (int i = adapter.getCount() - 1; i >= 0; i--)
			{
				if (adapter.getItem(i).isSelected())
				{
					n++;
					index = i;
				}
			}

			if (n != 1)
			{
				AlertDialog.Builder dialog = new AlertDialog.Builder(Constants.mainActivity);
				dialog.setMessage("Please select one file.");
				dialog.setCancelable(false);
				dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
					}
				}).show();
				return;
			}

			try
			{
				Intent i = new Intent(Intent.ACTION_VIEW);
				// The file URI is typed video/mp4 so a video player can take it.
				i.setDataAndType(Uri.fromFile(new File(Constants.root_directory + "/" + adapter.getItem(index).getName())), "video/mp4");
				Constants.mainActivity.startActivity(i);
			}
			catch(Exception e)
			{
				// A failure to start a viewer, such as no app handling the intent, is shown as a
				// toast only when the exception has a message.
				if(e.getMessage() != null)
				{
					Toast.makeText(Constants.mainActivity, e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public void onDeleteButton()
	{
		int n = 0;
		for (int i = adapter.getCount() - 1; i >= 0; i--)
		{
			if (adapter.getItem(i).isSelected())
			{
				n++;
			}
		}

		// With nothing selected, no confirmation dialog is shown.
		if (n == 0)
		{
			return;
		}

		AlertDialog.Builder dialog = new AlertDialog.Builder(Constants.mainActivity);
		dialog.setMessage("Are you sure to delete these files?");
		dialog.setCancelable(false);
		dialog.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Files are removed only after OK; Cancel does nothing.
				deleteFiles();
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
			}
		}).show();
	}

	private void deleteFiles()
	{
		if (adapter != null)
		{
			// Walking backwards keeps indices valid after a removal. With positions 1 and 3
			// selected, removing 3 first leaves 1 where it was.
			for (int i = file_lst.size() - 1; i >= 0; i--)
			{
				if (file_lst.get(i).isSelected())
				{
					new File(Constants.root_directory + "/" + file_lst.get(i).getName()).delete();
					file_lst.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}
}
