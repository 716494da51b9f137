/*
 * Stand-in for the ad service's banner view, which is not rebuilt here: a plain grey bar where the
 * banner sits, with the calls the app makes doing nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	/**
	 * The adSize and adUnitId XML attributes are ignored here, unlike the real AdView, which reads
	 * them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(224, 224, 224));
	}

	public void loadAd(AdRequest request) {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
