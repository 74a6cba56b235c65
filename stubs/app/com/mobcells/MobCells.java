// Stand-in for the MobCells promotion SDK, a service with no network here: it shows the gift
// area's CellsView while the activity is resumed.
package com.mobcells;

import android.app.Activity;
import android.view.View;

public class MobCells {
	public static void init(Activity activity, String appKey) {
	}

	public static void onResume(Activity activity, CellsView cellsView) {
		cellsView.setVisibility(View.VISIBLE);
	}

	public static void onPause(Activity activity) {
	}
}
