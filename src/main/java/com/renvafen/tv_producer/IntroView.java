/*
 * Focusable surface view used for the intro screen.
 */
package com.renvafen.tv_producer;

import android.content.Context;
import android.view.SurfaceView;

class IntroView extends SurfaceView {

	public IntroView(Context context) {
		super(context);
		setFocusable(true);
	}
	
}
