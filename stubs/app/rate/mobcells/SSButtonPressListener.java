// Stand-in for the MobCells rate library's button listener.
package rate.mobcells;

import android.app.Dialog;

public interface SSButtonPressListener {
	void onPress(Dialog dialog);
}
