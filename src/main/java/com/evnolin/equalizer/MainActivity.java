/*
 * Hosts a sound-effect console made of a global Equalizer, BassBoost, Virtualizer and waveform
 * Visualizer, all attached to audio session 0 and driven by rotary knobs, five vertical band
 * sliders and a preset list. initViews builds the effects before it wires each control, because
 * every listener calls into the effect objects. onWindowFocusChanged applies the saved preset
 * once, onResume re-reads the settings and rebuilds the Visualizer, and onDestroy releases all
 * four effects. Band values move between three scales: preset values from -15 to +15, slider
 * progress from 0 (top, +15) to 1 (bottom, -15), and the equalizer's millibel range from
 * getBandLevelRange. Most button actions run only after AdManager.showAd reports back through its
 * callback.
 */
package com.evnolin.equalizer;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.media.audiofx.Visualizer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coding.rotate3d.Rotate3DView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mobcells.CellsView;
import com.mobcells.MobCells;
import com.umeng.analytics.MobclickAgent;
import com.evnolin.equalizer.beans.EQValues;
import com.evnolin.equalizer.beans.PresetEQAdapter;
import com.evnolin.equalizer.widget.VerticalSeekBar;
import com.evnolin.equalizer.widget.VisualizerView;
import com.evnolin.equalizer.widget.VolumnBar;

import music.phorce.equalizer.R;

import rate.mobcells.Rate;
import rate.mobcells.SSButtonPressListener;
import rate.mobcells.ShareDialog;

public class MainActivity extends Activity {
	/**
	 * Holds the most recent instance; onCreate finishes any earlier one so that two instances do
	 * not both stay alive.
	 */
	private static MainActivity mainActivity = null;
    AdView adView;
    LinearLayout adLayout;
    /**
     * True until the first window focus, when the saved preset is applied exactly once.
     */
    private boolean isFirstStart = true;
    /**
     * Assigned in onResume and onWindowFocusChanged; setPreset writes through it, so it must be
     * set before any preset is applied.
     */
    private SharedPreferences settings;
	
	private CellsView cellsView;
	/**
	 * Converts dp to pixels by the screen density, adding 0.5 so the cast rounds to nearest: 28 dp
	 * at density 2.0 gives 56.5, truncated to 56.
	 */
	static public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Finishing a previous instance first keeps the static reference pointing at just one live
		// activity.
		if(mainActivity != null) {
			mainActivity.finish();
		}
		mainActivity = this;
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, which finds every control by id; the
		// soundEffect names are filled before initViews too, because setPreset reads them by
		// index.
		setContentView(R.layout.activity_main);

        //Ad Init
        AdManager.init(this, "YOUR_ADMOB_AD_UNIT_ID", 60);

		// Set up MobCells
		MobCells.init(this, "YOUR_MOBCELLS_APP_KEY");

		// Equalizer Values
		EQValues.soundEffect = new String[] {
				getString(R.string.eqvalue_normal),
				getString(R.string.eqvalue_hiphop),
				getString(R.string.eqvalue_rock),
				getString(R.string.eqvalue_dance),
				getString(R.string.eqvalue_popular),
				getString(R.string.eqvalue_latin),
				getString(R.string.eqvalue_metal),
				getString(R.string.eqvalue_classical),
				getString(R.string.eqvalue_flat) };
		// init views
		initViews(this);

		// Adds a 28 dp gift view to gift_area; the same view is later passed to MobCells.onResume.
		if (cellsView == null) {
			cellsView = new CellsView(this);
			cellsView.setSize(dip2px(this, 28));
			((LinearLayout) findViewById(R.id.gift_area)).addView(cellsView);
		}
		
		ShareDialog.show(MainActivity.this, 200);
	}
	
	/**
	 * show notification
	 * 
	 */
    private void showNotification(Context context) {
        // Posts an ongoing notification that reopens this activity when tapped; the ongoing flag
        // keeps the notification from being cleared along with ordinary ones.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = new Notification(R.drawable.ic_launcher, getString(R.string.notifi_name), System.currentTimeMillis());
        n.flags |= Notification.FLAG_ONGOING_EVENT;

        //Launch the app even clicked the notification bar
        Intent i = new Intent(context, MainActivity.class);
        // A fixed request code with FLAG_UPDATE_CURRENT lets repeated calls from onResume reuse
        // and refresh one PendingIntent instead of creating new ones.
        PendingIntent contentIntent = PendingIntent.getActivity(context, R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
        n.setLatestEventInfo(context, getString(R.string.notifi_name), "", contentIntent);  // click listener

        // The drawable id doubles as the notification id, so each call replaces the same entry
        // rather than adding another.
        nm.notify(R.drawable.ic_launcher, n);  // add notification bar
    }
    
    private void hideNotification() {
    	NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    	// cancelAll removes every notification this app posted, not only the one from
    	// showNotification.
    	mNotificationManager.cancelAll();
    }

	/**
	 * The virtualizer panel becomes the front face of rotate3dView and the equalizer panel the
	 * back; both are inflated in initViews rather than found in activity_main.
	 */
	private RelativeLayout equalizerContainer = null;
	private LinearLayout virtualizerContainer = null;
	private Rotate3DView rotate3dView = null;

	private void initViews(Context context) {
		rotate3dView = (Rotate3DView) findViewById(R.id.rotate3dView);
		virtualizerContainer = (LinearLayout) getLayoutInflater().inflate(
				R.layout.layout_virtualizer, null);
		equalizerContainer = (RelativeLayout) getLayoutInflater().inflate(
				R.layout.layout_equalizer, null);

        //Get the ad layout
        adLayout = (LinearLayout)virtualizerContainer.findViewById(R.id.ads);

        // Initiate a generic request.
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        adView.setAdSize(AdSize.BANNER);
        // This id is what the onAdLoaded check looks for.
        adView.setId(R.id.banner_id);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // onAdLoaded can fire again on a refreshed ad; the id check keeps the same AdView
                // from being added to adLayout a second time, which would throw because it already
                // has a parent.
                if(adLayout.findViewById(R.id.banner_id)==null)
                   adLayout.addView(adView);
            }
        });
		rotate3dView.setFrontView(virtualizerContainer);
		rotate3dView.setBackView(equalizerContainer);
		rotate3dView.setPivot(Rotate3DView.RotatePivot.yPivot);
		rotate3dView.setDepthZ(500);
		rotate3dView.setAnimationDuration(300);

		audioMananger = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Priority 0 on session 0 attaches the equalizer to the global output mix rather than to
		// one player; the band range read next drives every conversion between preset values and
		// millibels.
		equalizer = new Equalizer(0, 0);
		equalizer.setEnabled(true);
		minEQLevel = equalizer.getBandLevelRange()[0];
		maxEQLevel = equalizer.getBandLevelRange()[1];

		// The volume knob's start position comes from the current music stream volume over its
		// maximum.
		maxVolumn = audioMananger.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolumn = audioMananger.getStreamVolume(AudioManager.STREAM_MUSIC);

		bassBoost = new BassBoost(0, 0);
		// Strength is reapplied as its current rounded value only when the device supports setting
		// it; the same check guards the knob listeners.
		if (bassBoost.getStrengthSupported()) {
			bassBoost.setStrength(bassBoost.getRoundedStrength());
		}

		stereo = new Virtualizer(0, 0);
		if (stereo.getStrengthSupported()) {
			stereo.setStrength(stereo.getRoundedStrength());
		}

		// These run after the effects are built because they read effect strengths and register
		// listeners that call into the effects.
		initSoundEffectViews(context);
		initVirtualizerView(context);
		initEqualizerViews(context);

		// Both the quit and hide buttons quit on a long press: they reset to preset 0, clear
		// notifications and end the process.
		ivQuit = (ImageView) findViewById(R.id.ivQuit);
		ivQuit.setOnLongClickListener(new OnQuitLongClickListener());

		ivHide = (ImageView) findViewById(R.id.ivHide);
		ivHide.setOnLongClickListener(new OnQuitLongClickListener());

	}

	private ImageView ivQuit = null;
	private ImageView ivHide = null;
	private VolumnBar volumnBar = null;
	private VolumnBar vbBass = null;
	private VolumnBar vbStereo = null;
	private AudioManager audioMananger = null;
	/**
	 * Index units of STREAM_MUSIC, read once in initViews.
	 */
	private int maxVolumn;
	private int curVolumn;

	private void initSoundEffectViews(Context context) {
		volumnBar = (VolumnBar) findViewById(R.id.volumnBar);
		vbBass = (VolumnBar) findViewById(R.id.vbBass);
		vbStereo = (VolumnBar) findViewById(R.id.vbStereo);

		volumnBar.setInvalidateProgressRes(R.drawable.eq_vl_seekbar_volume_bg);
		volumnBar
				.setValidateProgressRes(R.drawable.eq_vl_seekbar_volume_progress);
		volumnBar.setNormalButtonRes(R.drawable.eq_vl_seekbar_volume);
		volumnBar
				.setPressedButtonRes(R.drawable.eq_vl_seekbar_volume_pressed);
		volumnBar.setIndicatorRes(R.drawable.eq_vl_seekbar_volume_indicator);
		// The volume knob sweeps 280 degrees starting at 130.
		volumnBar.setStartAngle(130);
		volumnBar.setMaxSweepAngle(280);
		// Progress is the volume fraction, e.g. 6 of 15 gives 0.4.
		volumnBar.setProgress(((float) curVolumn / (float) maxVolumn));
		volumnBar.setEnable(true);
		volumnBar.setOnVolumnBarRotatedListener(new OnVolumnChangeListener());

		vbBass.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbBass.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbBass.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbBass.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbBass.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbBass.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		// The bass and stereo knobs use a narrower 260 degree sweep starting at 140.
		vbBass.setStartAngle(140);
		vbBass.setMaxSweepAngle(260);
		float bbProgress = 0.0f;
		if (bassBoost.getStrengthSupported()) {
			// Effect strength runs from 0 to 1000, so dividing by 1000 gives knob progress: 500
			// becomes 0.5. When strength is unsupported, the knob stays at 0.
			bbProgress = bassBoost.getRoundedStrength() / 1000.0f;
		}

		vbBass.setProgress(bbProgress);
		vbBass.setEnable(true);
		vbBass.setOnVolumnBarRotatedListener(new OnBassBootChangeListener());

		vbStereo.setInvalidateProgressRes(R.drawable.vbequalizer_bg);
		vbStereo.setValidateProgressRes(R.drawable.vbequalizer_progress);
		vbStereo.setNormalButtonRes(R.drawable.vbequalizer_button);
		vbStereo.setPressedButtonRes(R.drawable.vbequalizer_button_pressed);
		vbStereo.setIndicatorRes(R.drawable.vbequalizer_indicator);
		vbStereo.setInvalidateIndicatorRes(R.drawable.vbequalizer_indicator_disable);
		vbStereo.setStartAngle(140);
		vbStereo.setMaxSweepAngle(260);
		float stereoProgress = 0.0f;
		if (stereo.getStrengthSupported()) {
			stereoProgress = stereo.getRoundedStrength() / 1000.0f;
		}
		vbStereo.setProgress(stereoProgress);
		vbStereo.setEnable(true);
		vbStereo.setOnVolumnBarRotatedListener(new OnStereoChangeListener());
	}

	private ImageView playBtn = null;
	private VisualizerView visualizerView = null;
	private Visualizer visualizer = null;

	private void initVirtualizerView(Context context) {
		playBtn = (ImageView) findViewById(R.id.play);
		visualizerView = (VisualizerView) findViewById(R.id.visualizerView);
		// onCreate and every onResume call this, so the previous Visualizer is released first to
		// free its native capture before a new one is made.
		if(visualizer != null) {
			visualizer.release();
		}
		visualizer = new Visualizer(0);
		// Capture settings can only be changed while the Visualizer is disabled, so it is enabled
		// again only after the size and listener are set.
		visualizer.setEnabled(false);
		// Uses the largest capture size the device allows.
		visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
		// Only waveform data is requested, at half the maximum capture rate; the FFT callback
		// stays empty because FFT capture is off.
		visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
			public void onWaveFormDataCapture(Visualizer visualizer,
					byte[] bytes, int samplingRate) {
				visualizerView.updateVisualizer(bytes);
			}

			public void onFftDataCapture(Visualizer visualizer, byte[] bytes,
					int samplingRate) {
			}
		}, Visualizer.getMaxCaptureRate() / 2, true, false);
		visualizer.setEnabled(true);
	}

	/**
	 * When false, switching panels swaps visibility instead of flipping rotate3dView; it is read
	 * from settings in onResume.
	 */
	private boolean flipAnimationEnable = true;
	private TextView presetSoundEffectName = null;
	private ListView presetEQList = null;
	private ImageView mask = null;
	/**
	 * Tracks whether the preset list and its mask are showing; it is set only through
	 * showPresetList.
	 */
	private boolean isPresetListShow = false;
	private ImageView shadow = null;
	/**
	 * Five band sliders, one per equalizer band index 0 to 4, each paired with a text field that
	 * shows the level on the -15..+15 scale.
	 */
	private VerticalSeekBar eq60Hz;
	private VerticalSeekBar eq230Hz;
	private VerticalSeekBar eq910Hz;
	private VerticalSeekBar eq3600Hz;
	private VerticalSeekBar eq14000Hz;
	/**
	 * Bounds of Equalizer.getBandLevelRange in millibels, read once in initViews.
	 */
	private short minEQLevel;
	private short maxEQLevel;
	private TextView eq60HzText;
	private TextView eq230HzText;
	private TextView eq910HzText;
	private TextView eq3600HzText;
	private TextView eq14000HzText;
	/**
	 * When false, band levels are held at preset 0, the controls are disabled and the preset list
	 * cannot be opened.
	 */
	private boolean isEqualizerEnable = true;
	private ImageView ivToggle;

	private void initEqualizerViews(Context context) {
		presetEQList = (ListView) findViewById(R.id.prsetEQList);
		presetEQList.setAdapter(new PresetEQAdapter(context));
		presetEQList.setOnItemClickListener(new OnPresetListItemClickListener());
		mask = (ImageView) findViewById(R.id.mask);
		shadow = (ImageView) findViewById(R.id.shadow);
		ivToggle = (ImageView) findViewById(R.id.ivToggle);
		presetSoundEffectName = (TextView) findViewById(R.id.presetSoundEffectName);
		// Starts with the preset list and its mask hidden.
		showPresetList(false);
		isPresetListShow = false;

		eq60Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar60);
		eq60Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq60Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq60Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq60Hz.setThumbRes(R.drawable.ic_seekbar);
		// Each listener carries the band index it writes to the equalizer.
		eq60Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(0));

		eq230Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar230);
		eq230Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq230Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq230Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq230Hz.setThumbRes(R.drawable.ic_seekbar);
		eq230Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(1));

		eq910Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar910);
		eq910Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq910Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq910Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq910Hz.setThumbRes(R.drawable.ic_seekbar);
		eq910Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(2));

		eq3600Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar36k);
		eq3600Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq3600Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq3600Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq3600Hz.setThumbRes(R.drawable.ic_seekbar);
		eq3600Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(3));

		eq14000Hz = (VerticalSeekBar) findViewById(R.id.eqSeekbar14k);
		eq14000Hz.setSeekBarBgRes(R.drawable.vertical_seekbar_bg);
		eq14000Hz.setThumbDisabledRes(R.drawable.ic_seekbar_disabled);
		eq14000Hz.setThumbPressedRes(R.drawable.ic_seekbar_pressed);
		eq14000Hz.setThumbRes(R.drawable.ic_seekbar);
		eq14000Hz.setOnVSeekBarChangeListener(new OnEQLevelChangeListener(4));

		eq60HzText = (TextView) findViewById(R.id.eq60Text);
		eq230HzText = (TextView) findViewById(R.id.eq230Text);
		eq910HzText = (TextView) findViewById(R.id.eq910Text);
		eq3600HzText = (TextView) findViewById(R.id.eq36kText);
		eq14000HzText = (TextView) findViewById(R.id.eq14kText);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause hooks for the ad and analytics SDKs, paired with the calls in onResume.
		MobCells.onPause(MainActivity.this);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the native effect resources; the effect objects must not be used after this.
		equalizer.release();
		bassBoost.release();
		stereo.release();
		visualizer.release();
	}

	/**
	 * Back never finishes the activity: both rate dialog buttons only move the task to the
	 * background, so onDestroy does not run and the effects are not released.
	 */
	public void onBackPressed() {
		Rate.showRateDialog(this, true, new SSButtonPressListener() {

					@Override
					public void onPress(Dialog dialog) {
                        MainActivity.this.moveTaskToBack(true);
					}
				}, new SSButtonPressListener() {

					@Override
					public void onPress(Dialog dialog) {
                        MainActivity.this.moveTaskToBack(true);
					}

				}, null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the Visualizer on every resume; on first launch this replaces the one initViews
		// has just made.
		initVirtualizerView(MainActivity.this);
		MobCells.onResume(MainActivity.this, cellsView);
		MobclickAgent.onResume(this);

		//Get the flip animation state and notification state
		settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
		// Preferences are read on each resume so that changes made while the activity was away
		// take effect; both values default to true when unset.
		flipAnimationEnable = settings.getBoolean("flipAnimation", true);
		if(settings.getBoolean("showNotification",true))
			showNotification(MainActivity.this.getApplicationContext());
		else
			hideNotification();

        //Hide 'Play' icon when music is active
        if(audioMananger.isMusicActive())
            playBtn.setVisibility(View.GONE);
        else
            playBtn.setVisibility(View.VISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first focus gain, applying the saved preset (index 0 if none was
		// saved), which setPreset then stores again.
		if (hasFocus && isFirstStart) {
			settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
			int preset = settings.getInt("preset", 0);
			setPreset(preset);
			isFirstStart = false;
		}
	}

	private BassBoost bassBoost = null;
	private Virtualizer stereo = null;
	private Equalizer equalizer = null;

	/**
	 * Handles taps on the virtualizer panel's buttons by view id. Except for quit, each action
	 * runs in the showFinish callback whatever errCode that callback reports.
	 */
	public void onVirtualizerClick(View v) {
		switch (v.getId()) {
		case R.id.ivEqualizer:
            AdManager.showAd(this, new AdManager.AdShowListener() {
                @Override
                public void showFinish(int errCode) {
                    // Without the flip animation, the containers are swapped directly.
                    if (flipAnimationEnable)
                        rotate3dView.rotateFrontViewToBackView();
                    else {
                        virtualizerContainer.setVisibility(View.GONE);
                        equalizerContainer.setVisibility(View.VISIBLE);
                    }
                }
            });
			break;
		case R.id.play:
            AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
                @Override
                public void showFinish(int errCode) {
                    try {
                        // Open the music player
                        Intent intent = new Intent();
                        // NEW_TASK starts the player in its own task; any failure, such as no app
                        // handling the action, is only logged.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction("android.intent.action.MUSIC_PLAYER");
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
			break;
		case R.id.ivQuit:
			// Quit asks for a rating first; either button then resets to preset 0, clears
			// notifications and ends the process.
			Rate.showRateDialog(MainActivity.this, true,
					new SSButtonPressListener() {

						@Override
						public void onPress(Dialog dialog) {
							// setPreset saves index 0 with commit, which writes synchronously, so
							// the value is stored before System.exit and the next launch starts
							// from it.
							setPreset(0);
                            hideNotification();
							System.exit(0);
						}
					}, new SSButtonPressListener() {

						@Override
						public void onPress(Dialog dialog) {
							setPreset(0);
                            hideNotification();
							System.exit(0);
						}

					}, null);
			break;
		case R.id.ivHide:
            AdManager.showAd(this, new AdManager.AdShowListener() {
                @Override
                public void showFinish(int errCode) {
                    moveTaskToBack(true);
                }
            });

			break;
		default:
			break;
		}
	}

	/**
	 * Handles the equalizer panel's buttons; as in onVirtualizerClick, each action waits for the
	 * showFinish callback.
	 */
	public void onEqualizerClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
            AdManager.showAd(MainActivity.this, new AdManager.AdShowListener() {
                @Override
                public void showFinish(int errCode) {
                    if (flipAnimationEnable)
                        rotate3dView.rotateBackViewToFrontView();
                    else {
                        virtualizerContainer.setVisibility(View.VISIBLE);
                        equalizerContainer.setVisibility(View.GONE);
                    }
                }
            });
			break;
		case R.id.ivToggle:
            AdManager.showAd(this, new AdManager.AdShowListener() {
                @Override
                public void showFinish(int errCode) {
                    // Flips the enabled state; setEqualizerEnable decides what each side restores.
                    setEqualizerEnable(!isEqualizerEnable);
                }
            });
			break;
		case R.id.prestSoundEffect:
            AdManager.showAd(this, new AdManager.AdShowListener() {
                @Override
                public void showFinish(int errCode) {
                    // The preset list opens or closes only while the equalizer is on.
                    if (isEqualizerEnable)
                        showPresetList(true);
                }
            });
			break;
		case R.id.mask:
            AdManager.showAd(this, new AdManager.AdShowListener() {
                @Override
                public void showFinish(int errCode) {
                    if (isEqualizerEnable)
                        showPresetList(false);
                }
            });
			break;
		default:
			break;
		}
	}

	/**
	 * The mask is shown together with the list; tapping the mask closes the list through
	 * onEqualizerClick.
	 */
	private void showPresetList(boolean b) {
		if (b) {
			mask.setVisibility(View.VISIBLE);
			presetEQList.setVisibility(View.VISIBLE);
		} else {
			mask.setVisibility(View.GONE);
			presetEQList.setVisibility(View.GONE);
		}
		isPresetListShow = b;
	}

	/**
	 * Applies preset row i to all five bands: each slider gets its position, each label the raw
	 * value and the equalizer the value scaled into millibels; then the preset name is shown and i
	 * is saved. i must index every EQValues array, and settings must already be set. With a band
	 * range of -1500 to 1500, a value of 6 puts the slider at progress 0.3 and the band at 600.
	 */
	private void setPreset(int i) {
		eq60Hz.setProgress(caculateVSeekProgress(EQValues.se60Hz[i]));
		eq60HzText.setText(EQValues.se60Hz[i] + "");
		equalizer.setBandLevel((short) 0,
				caculateEQLevel(EQValues.se60Hz[i]));

		eq230Hz.setProgress(caculateVSeekProgress(EQValues.se230Hz[i]));
		eq230HzText.setText(EQValues.se230Hz[i] + "");
		equalizer.setBandLevel((short) 1,
				caculateEQLevel(EQValues.se230Hz[i]));

		eq910Hz.setProgress(caculateVSeekProgress(EQValues.se910Hz[i]));
		eq910HzText.setText(EQValues.se910Hz[i] + "");
		equalizer.setBandLevel((short) 2,
				caculateEQLevel(EQValues.se910Hz[i]));

		eq3600Hz.setProgress(caculateVSeekProgress(EQValues.se3600Hz[i]));
		eq3600HzText.setText(EQValues.se3600Hz[i] + "");
		equalizer.setBandLevel((short) 3,
				caculateEQLevel(EQValues.se3600Hz[i]));

		eq14000Hz.setProgress(caculateVSeekProgress(EQValues.se14000Hz[i]));
		eq14000HzText.setText(EQValues.se14000Hz[i] + "");
		equalizer.setBandLevel((short) 4,
				caculateEQLevel(EQValues.se14000Hz[i]));
		presetSoundEffectName.setText(EQValues.soundEffect[i]);

		//Save preset selected to preference
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("preset", i);
		editor.commit();
	}

	/**
	 * Maps a preset value to slider progress with +15 at the top (0) and -15 at the bottom (1): 0
	 * gives 0.5, and -6 gives (-21)/-30 = 0.7.
	 */
	private float caculateVSeekProgress(int eqLevel) {
		return (eqLevel - 15) / -30.0f;
	}

	/**
	 * Inverse of caculateVSeekProgress, rounded to a whole step: progress 0.3 gives round(-9) + 15
	 * = 6.
	 */
	private int caculateLevelByProgress(float progress) {
		return Math.round(-30.0f * progress) + 15;
	}

	/**
	 * Scales a preset value linearly from -15..+15 onto minEQLevel..maxEQLevel: with a range of
	 * -1500 to 1500, 0 gives 0 and -5 gives -1500 + 3000 * (10/30) = -500. The cast truncates any
	 * fraction.
	 */
	private short caculateEQLevel(int eqLevel) {
		int range = maxEQLevel - minEQLevel;
		float r = (eqLevel + 15) / 30.0f;
		float result = minEQLevel + range * r;
		return (short) result;
	}

	/**
	 * Turning off applies preset 0 to the equalizer but leaves the sliders where they are; turning
	 * on derives the levels from the slider positions again, so the user's settings come back. The
	 * effects' enabled flags follow b.
	 */
	private void setEqualizerEnable(boolean b) {
		if (b) {
			shadow.setVisibility(View.GONE);
			ivToggle.setImageResource(R.drawable.ic_toggle_on);
			restorePreset();
		} else {
			shadow.setVisibility(View.VISIBLE);
			ivToggle.setImageResource(R.drawable.ic_toggle_off);
			restoreDefaultPrest();
		}
		eq60Hz.setEnable(b);
		eq230Hz.setEnable(b);
		eq910Hz.setEnable(b);
		eq3600Hz.setEnable(b);
		eq14000Hz.setEnable(b);
		vbBass.setEnable(b);
		vbStereo.setEnable(b);

		equalizer.setEnabled(b);
		bassBoost.setEnabled(b);
		stereo.setEnabled(b);

		isEqualizerEnable = b;
	}

	/**
	 * Writes preset 0's levels to the equalizer only, without touching the sliders, labels or
	 * saved preference.
	 */
	private void restoreDefaultPrest() {
		equalizer.setBandLevel((short) 0,
				caculateEQLevel(EQValues.se60Hz[0]));
		equalizer.setBandLevel((short) 1,
				caculateEQLevel(EQValues.se230Hz[0]));
		equalizer.setBandLevel((short) 2,
				caculateEQLevel(EQValues.se910Hz[0]));
		equalizer.setBandLevel((short) 3,
				caculateEQLevel(EQValues.se3600Hz[0]));
		equalizer.setBandLevel((short) 4,
				caculateEQLevel(EQValues.se14000Hz[0]));
	}

	/**
	 * Reads each slider's progress back into a band level as -(progress * range + min). With a
	 * range of -1500 to 1500, progress 0 gives 1500, 0.5 gives 0 and 0.3 gives 600, matching what
	 * setPreset wrote for the same position.
	 */
	private void restorePreset() {
		float progress = eq60Hz.getProgress();
		equalizer.setBandLevel((short) 0,
				(short) -(progress * (maxEQLevel - minEQLevel) + minEQLevel));

		progress = eq230Hz.getProgress();

		equalizer.setBandLevel((short) 1,
				(short) -(progress * (maxEQLevel - minEQLevel) + minEQLevel));

		progress = eq910Hz.getProgress();

		equalizer.setBandLevel((short) 2,
				(short) -(progress * (maxEQLevel - minEQLevel) + minEQLevel));

		progress = eq3600Hz.getProgress();

		equalizer.setBandLevel((short) 3,
				(short) -(progress * (maxEQLevel - minEQLevel) + minEQLevel));

		progress = eq14000Hz.getProgress();

		equalizer.setBandLevel((short) 4,
				(short) -(progress * (maxEQLevel - minEQLevel) + minEQLevel));
	}

	/**
	 * Maps knob progress 0..1 to a stream index: at a maximum of 15, progress 0.5 rounds 7.5 up to
	 * 8. Values past the maximum are clamped, and flag 0 sets the volume without showing the
	 * system volume panel.
	 */
	private class OnVolumnChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {

		@Override
		public void onVolumnUpdate(float progress) {
			int updateVolumn = Math.round(maxVolumn * progress);
			if (updateVolumn > maxVolumn) {
				updateVolumn = maxVolumn;
			}
			audioMananger.setStreamVolume(AudioManager.STREAM_MUSIC, updateVolumn, 0);
		}
	}

	private class OnBassBootChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {
		@Override
		public void onVolumnUpdate(float progress) {
			// Knob progress times 1000 gives the 0..1000 strength, so 0.25 becomes 250.
			if (bassBoost.getStrengthSupported()) {
				bassBoost.setStrength((short) (progress * 1000));
			}
		}
	}

	private class OnStereoChangeListener implements
			VolumnBar.OnVolumnBarRotatedListener {

		@Override
		public void onVolumnUpdate(float progress) {
			// Same mapping as the bass knob, applied to the Virtualizer strength.
			if (stereo.getStrengthSupported()) {
				stereo.setStrength((short) (progress * 1000));
			}
		}
	}

	private class OnPresetListItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// position indexes both soundEffect and, through setPreset, the EQValues arrays, so
			// the list rows must line up with those arrays.
			presetSoundEffectName.setText(EQValues.soundEffect[position]);
			showPresetList(false);
			setPreset(position);
		}
	}

	/**
	 * Keeps a slider's band index. On each move it updates that band's label, marks the preset
	 * name as custom and writes the new level straight to the equalizer.
	 */
	private class OnEQLevelChangeListener implements
			VerticalSeekBar.OnVSeekBarChangeListener {

		private int band;

		public OnEQLevelChangeListener(int band) {
			super();
			this.band = band;
		}

		@Override
		public void onProgressChange(float progress) {
			Log.i("lbo", "progress:" + progress);
			// Picks the label that matches this listener's band index.
			switch (band) {
			case 0:
				eq60HzText.setText(caculateLevelByProgress(progress) + "");
				break;

			case 1:
				eq230HzText.setText(caculateLevelByProgress(progress) + "");
				break;

			case 2:
				eq910HzText.setText(caculateLevelByProgress(progress) + "");
				break;

			case 3:
				eq3600HzText.setText(caculateLevelByProgress(progress) + "");
				break;

			case 4:
				eq14000HzText.setText(caculateLevelByProgress(progress) + "");
				break;

			case 5:
				eq60HzText.setText(caculateLevelByProgress(progress) + "");
				break;

			default:
				break;
			}

			// set custom soundEffect
			if (presetSoundEffectName.getText() != getString(R.string.eqvalue_custom)) {
				// Any slider move turns the shown preset name into the custom label.
				presetSoundEffectName.setText(getString(R.string.eqvalue_custom));
			}

			// Uses the same formula as restorePreset, so the band level follows the slider
			// directly.
			equalizer
					.setBandLevel(
							(short) band,
					(short) -(progress * (maxEQLevel - minEQLevel) + minEQLevel));
		}
	}

	/**
	 * Quit long click listener
	 * 
	 */
	private class OnQuitLongClickListener implements View.OnLongClickListener {

		@Override
		public boolean onLongClick(View v) {
			// Does the same as the quit dialog's buttons but without the rating prompt; returning
			// true consumes the long press so no click follows.
			setPreset(0);
            hideNotification();
            System.exit(0);
			return true;
		}

	}
}
