/*
 * Stand-in for the ad SDK's banner view, which isn't served here: an empty view that loads and
 * shows nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		super(context);
		// No ad ever loads, so the banner takes no room.
		setVisibility(GONE);
	}

	public void setAdSize(AdSize size) {
	}

	public void setAdUnitId(String id) {
	}

	public void loadAd(AdRequest request) {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
