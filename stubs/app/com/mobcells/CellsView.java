// Stand-in for MobCells' CellsView: a plain square placeholder of the given size.
package com.mobcells;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class CellsView extends View {
	public CellsView(Context context) {
		super(context);
		setBackgroundColor(0xFFE91E63);
		setVisibility(GONE);
	}

	public void setSize(int px) {
		setLayoutParams(new ViewGroup.LayoutParams(px, px));
	}
}
