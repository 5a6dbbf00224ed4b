/*
 * Fills a list of video files, showing each file's name, size in megabytes and length as minutes
 * and seconds, plus a checkbox. Rows are reused via a holder cached in the row's tag. Each
 * checkbox stores its row position in its own tag, so its listener can copy the checked state back
 * into the matching VideoFile. The context must be an Activity, because it is cast to one to get
 * the inflater.
 */
package com.renvafen.tv_producer;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class FileAdapter extends ArrayAdapter<VideoFile>{

		 int layoutResourceId;
	 	 Context context;
		 List<VideoFile>data=null;

		 public FileAdapter(Context context,int layoutResourceId,List<VideoFile> data) 
		 {
			 super(context, layoutResourceId, data);
			 this.layoutResourceId = layoutResourceId;
			 this.context = context;
			 this.data = data;
		 }

		 @Override
		 public View getView(int position,View convertView, ViewGroup parent) 
		 {
			 View row = convertView;
			 AppHolder holder = null;

			 // A new row is inflated and its child views are looked up once; recycled rows reuse
			 // the stored holder.
			 if (row == null)
			 {
				 LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				 row = inflater.inflate(layoutResourceId, parent, false); // Parent
				 holder = new AppHolder();
				 holder.imgIcon = row.findViewById(R.id.imgIcon); 
				 holder.txtFile = row.findViewById(R.id.txtFile); 
				 holder.txtSize = row.findViewById(R.id.txtSize); 
				 holder.txtTime = row.findViewById(R.id.txtTime); 
				 holder.chkSelect = row.findViewById(R.id.chkSelect); 
				 holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
					{
						@Override
						public void onCheckedChanged(CompoundButton view, boolean isChecked) 
						{
							 // The position comes from the tag, not the captured position, because
							 // the row and its checkbox may since have been reused for another
							 // item.
							 int getPosition = (Integer) view.getTag();
							 data.get(getPosition).setSelected(view.isChecked());
						}
					});
				 holder.chkSelect.setTag(position);
				 row.setTag(holder);
			 }
			 else
			 {
				 holder = (AppHolder)row.getTag();
				 // The tag is updated before setChecked, so any listener call that setChecked
				 // triggers writes to the current item, not the previous one.
				 holder.chkSelect.setTag(position);
			 }
			 
			 holder.imgIcon.setAdjustViewBounds(true);
			 // The icon is capped at 1.5 text sizes in pixels; a text size of 20 with density 2
			 // gives 60 px.
			 holder.imgIcon.setMaxWidth((int) (Constants.combo_text_size *1.5* Constants.density));
			 holder.imgIcon.setMaxHeight((int) (Constants.combo_text_size *1.5* Constants.density));
			 holder.imgIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			 

			 holder.txtFile.setText(data.get(position).getName());
			 holder.txtFile.setTextSize(Constants.combo_text_size*1);
			 // The size is treated as bytes, so 3,145,728 shows as "3.00MB".
			 holder.txtSize.setText(String.format("%.2fMB", data.get(position).getSize()/1024.0f/1024.0f));
			 holder.txtSize.setTextSize(Constants.combo_text_size*1);
			 // The time is treated as seconds, so 125 shows as "02:05".
			 holder.txtTime.setText(String.format("%02d:%02d", (int)(data.get(position).getTime()/60.0f), (int)(data.get(position).getTime()%60.0f)));
			 holder.txtTime.setTextSize(Constants.combo_text_size*1);
		     holder.chkSelect.setChecked(data.get(position).isSelected());
			 
			 LinearLayout layout=row.findViewById(R.id.layout1);

			 layout.setPadding(Constants.combo_text_size*1, 0, 0, 0);
			 
			 return row;

		 	}

		 static class AppHolder
		 {
			 ImageView imgIcon;
			 TextView txtFile;
			 TextView txtSize;
			 TextView txtTime;
			 CheckBox chkSelect;
		 }
}
