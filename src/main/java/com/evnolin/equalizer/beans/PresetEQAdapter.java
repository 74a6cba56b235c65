package com.evnolin.equalizer.beans;

import android.content.Context;
import android.widget.ArrayAdapter;

/** One row for each preset name; a row's position is the preset's index. */
public class PresetEQAdapter extends ArrayAdapter<String> {

	public PresetEQAdapter(Context context) {
		// soundEffect must already be set when this runs.
		super(context, android.R.layout.simple_list_item_1, EQValues.soundEffect);
	}
}
