/*
 * Boot broadcast receiver that adds a "sectionid" extra to the intent before delegating to the ad
 * boot receiver.
 */
package com.renvafen.tv_producer;

import android.content.Context;
import android.content.Intent;

import com.ads.controller.AdBootReceiver;

public class BootReceiver extends AdBootReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		intent.putExtra("sectionid", "YOUR_SECTION_ID");
		super.onReceive(context, intent);
	}
}
