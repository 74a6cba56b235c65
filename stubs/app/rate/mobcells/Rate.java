// Stand-in for the MobCells rate library's dialog: asks to rate the app; "Rate" opens its store
// page and calls the first listener, "Later" calls the second. The boolean says whether the back
// key may cancel the dialog, calling neither.
package rate.mobcells;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class Rate {
	public static void showRateDialog(final Activity activity, boolean cancelable,
			final SSButtonPressListener rate, final SSButtonPressListener later,
			DialogInterface.OnCancelListener onCancel) {
		new AlertDialog.Builder(activity).setMessage("Enjoying the app? Please rate it.")
				.setCancelable(cancelable).setOnCancelListener(onCancel)
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + activity.getPackageName())));
						rate.onPress((AlertDialog) dialog);
					}
				}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						later.onPress((AlertDialog) dialog);
					}
				}).show();
	}
}
