// Stand-in for the MobCells rate library's share prompt: after the delay, offers to share the
// app's name and store link through an ACTION_SEND chooser.
package rate.mobcells;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class ShareDialog {
	public static void show(final Activity activity, int delayMillis) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				final CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
				new AlertDialog.Builder(activity).setMessage("Share " + name + " with your friends?")
						.setPositiveButton("Share", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
										.putExtra(Intent.EXTRA_TEXT, name + " https://play.google.com/store/apps/details?id="
												+ activity.getPackageName());
								activity.startActivity(Intent.createChooser(send, "Share"));
							}
						}).setNegativeButton("No", null).show();
			}
		}, delayMillis);
	}
}
