/*
 * Home screen that gets an image path and opens EditActivity with it in the "PATH" extra. The path
 * can come from a camera capture, an image picked from any content provider, or a tap on the
 * history gallery. The third button opens the recommendation screen instead. onCreate sets things
 * up in a fixed order: it restores the camera target path, gives AppData its context, loads the
 * pattern config, builds the views, picks the language background, sets up ads (skipped once when
 * a saved flag is set) and fills the history gallery. The camera target path lives in a static
 * field and in the saved instance state, so the result handler can still find the photo after the
 * activity is recreated.
 */
package com.talrolio.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.InflateException;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talrolio.android.recommend.RecommendActivity;
import com.talrolio.android.recommend.lib.AdViewCreateLib;
import com.talrolio.android.recommend.lib.DataSaveLib;
import com.talrolio.android.recommend.lib.RecommendAdData;
import com.talrolio.android.recommend.lib.RecommendLib;
import com.talrolio.data.AppData;
import com.talrolio.data.PatternConfig;
import com.talrolio.utils.SDCardFiles;
import com.talrolio.view.GalleryFlow;
import com.talrolio.view.ImageAdapter4Cover;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.inmobi.androidsdk.IMAdInterstitial;
import com.inmobi.androidsdk.IMAdInterstitialListener;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.commons.IMCommonUtil;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity implements View.OnClickListener,
		AdListener {
	static final String TAG = "MainActivity-TEST2";

	/**
	 * Request codes let onActivityResult tell a camera result from a picker result, so the two
	 * must stay distinct.
	 */
	public static final int TAKE_PHOTO_REQUEST_CODE = 2;
	public static final int PICK_PHOTO_REQUEST_CODE = 3;

	public Button shootButton;
	public Button pickButton;
	public Button recommendButton;
	public GalleryFlow imageGallery;
	public ImageAdapter4Cover adapter4Cover;

	/**
	 * Full path of the file the camera is told to write. startCamera sets it before launching, and
	 * onActivityResult reads it back because the camera result carries no path of its own here.
	 */
	public static String openPhotoPathString;

	private IMAdInterstitial mIMAdInterstitial;
	public static String LOG_TAG = "InMoBiAd";

	public ProgressDialog progressDialog;

	/**
	 * The list the gallery adapter was built from, so a gallery position indexes it directly.
	 */
	private static List<String> historyList;

	/**
	 * Needs initUI to have run first, because imageGallery is only assigned there. The history is
	 * reversed in place before the adapter gets it, so a click at position pos opens
	 * historyList.get(pos), the same entry the adapter shows at pos.
	 */
	public void initPhotoView() {
		historyList = AppData.getInstance().readImageHistory();
		Collections.reverse(historyList);
		adapter4Cover = new ImageAdapter4Cover(this, historyList);
		adapter4Cover.createReflectedImages();
		imageGallery.setAdapter(adapter4Cover);
		imageGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				Intent intent = new Intent(MainActivity.this,
						EditActivity.class);
				intent.putExtra("PATH", historyList.get(pos));
				startActivity(intent);
			}
		});
	}

	/**
	 * Only the language code "en" swaps in the alternative background; every other locale keeps
	 * the layout's own background. Must run after setContentView, or findViewById returns null.
	 */
	void adaptI18N() {
		RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainbgImage);
		Locale locale = getResources().getConfiguration().locale;
		String lang = locale.getLanguage();
		if (lang.equals("en")) {
			mainLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.main_bg_en));
		}

	}

	/**
	 * Expects msg.obj to be a String image path. It dismisses the progress dialog if one was
	 * shown, then opens the editor on that path. Because it is created on the main thread, it may
	 * touch views when posted from a worker thread.
	 */
	protected Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(MainActivity.this, EditActivity.class);
			intent.putExtra("PATH", (String) msg.obj);
			startActivity(intent);
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mIMAdInterstitial stays null when ads were skipped or its construction threw, so the
		// check is required.
		if (mIMAdInterstitial != null) {
			mIMAdInterstitial.destroy();
		}

	}

	@Override
	protected void onRestart() {
		System.out.println("MainActivity.onRestart()");
		super.onRestart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Camera: only RESULT_OK opens the editor, using openPhotoPathString, since EXTRA_OUTPUT was
	 * set and the photo went to that file. Picker: the returned content URI is resolved to a file
	 * path through the MediaStore DATA column. For example, a URI for a stored image yields a row,
	 * and the editor opens that row's DATA string.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		onRestart();
		switch (requestCode) {
		case TAKE_PHOTO_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(MainActivity.this,
						EditActivity.class);
				intent.putExtra("PATH", openPhotoPathString);
				startActivity(intent);
			}

			break;
		case PICK_PHOTO_REQUEST_CODE:
			// data is null when the picker is backed out of, and then nothing happens.
			if (data != null) {
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				String img_path = null;
				if (actualimagecursor != null && actualimagecursor.moveToFirst()) {
					int actual_image_column_index = actualimagecursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					img_path = actualimagecursor
							.getString(actual_image_column_index);
				}
				// Covers a missing cursor, an empty cursor, or an empty DATA value; the user gets
				// a toast and no editor is opened.
				if (img_path == null) {
					showToast(getResources().getString(R.string.nobitmap));
					break;
				}
				Intent intent = new Intent(MainActivity.this,
						EditActivity.class);
				intent.putExtra("PATH", img_path);
				startActivity(intent);
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void showToast(String info) {
		Toast.makeText(MainActivity.this, info, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		// Every button needs mounted external storage. The app folder is checked before any
		// action, so the camera has a directory to write into.
		if (!SDCardFiles.isSdCardMount()) {
			showToast(getResources().getString(R.string.nosdcard));
		} else {
			SDCardFiles.checkAppFolderExists();
			switch (v.getId()) {
			case R.id.but_main_pick:
				startLoadActivity();
				break;
			case R.id.but_main_shoot:
				startCamera();
				break;
			case R.id.but_main_recommend:
				startRecommend();
				break;

			}
		}
	}

	public void startCamera() {
		// The path is stored before launching, because the result arrives later through
		// onActivityResult and only this field links the two.
		openPhotoPathString = AppData.getInstance().PhotoDir
				+ SDCardFiles.getRightFileName();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(openPhotoPathString)));
		startActivityForResult(intent, TAKE_PHOTO_REQUEST_CODE);
	}

	public void startLoadActivity() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, PICK_PHOTO_REQUEST_CODE);
	}

	public void startRecommend() {
		Intent it = new Intent();
		it.setClass(MainActivity.this, RecommendActivity.class);
		startActivity(it);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera target path if the activity is destroyed while the camera app is in
		// front.
		outState.putString("openPhotoPathString", openPhotoPathString);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restored before anything else runs, so a pending camera result still finds its file.
			openPhotoPathString = savedInstanceState.getString("openPhotoPathString");
		}
		// AppData gets its context before the pattern, ad and history setup that call into it.
		AppData.getInstance().initContext(this);
		initPatternUnlockInfo();
		initUI();
		adaptI18N();
		initAD();
		initPhotoView();

	}

	public void initPatternUnlockInfo() {
		PatternConfig.getInstance();

	}

	private void initAD() {
		// skip the ads once when the return flag is set, and clear it
		SharedPreferences sp = getSharedPreferences("SETTING",
				Context.MODE_PRIVATE);
		// The flag is read once and cleared with commit, so only the next creation skips ads. The
		// three ad setups run only when the flag is absent or false.
		boolean return_flag = sp.getBoolean("RETURNFLAG", false);
		if (return_flag) {
			sp.edit().putBoolean("RETURNFLAG", false).commit();
		} else {
			initInterstitialInMobi();
			initInterstitialAd();
			initTitleAd();

		}

	}

	/****************************************************************************
	 * 以下是广告模块区
	 */
	private IMAdInterstitialListener mIMAdInListener = new IMAdInterstitialListener() {

		@Override
		public void onShowAdScreen(IMAdInterstitial adInterstitial) {
			Log.i(LOG_TAG, "InMobiAdActivity-> onShowAdScreen, adInterstitial: "
					+ adInterstitial);
		}

		@Override
		public void onDismissAdScreen(IMAdInterstitial adInterstitial) {
			Log.i(LOG_TAG,
					"InMobiAdActivity-> onDismissAdScreen, adInterstitial: "
							+ adInterstitial);
		}

		@Override
		public void onAdRequestLoaded(IMAdInterstitial adInterstitial) {
			Log.i(LOG_TAG,
					"InMobiAdActivity-> onAdReques.tLoaded, adInterstitial: "
							+ adInterstitial);

			if (com.inmobi.androidsdk.IMAdInterstitial.State.READY
					.equals(adInterstitial.getState())) {

				// invoke show() only if the ad is ready
				adInterstitial.show();
			}
		}

		@Override
		public void onLeaveApplication(IMAdInterstitial adInterstitial) {
			Log.i(LOG_TAG,
					"InMobiAdActivity-> onLeaveApplication, adInterstitial: "
							+ adInterstitial);
		}

		// Load failures are only reported to the user as a toast carrying the error code; no retry
		// is made.
		@Override
		public void onAdRequestFailed(IMAdInterstitial adInterstitial,
				IMAdRequest.ErrorCode errorCode) {
			Toast.makeText(MainActivity.this,
					"Interstitial Ad failed to load. Errorcode: " + errorCode,
					Toast.LENGTH_SHORT).show();
		}

	};

	/**
	 * Construction or load errors of these three types are printed and swallowed, which leaves
	 * mIMAdInterstitial null for onDestroy to check.
	 */
	private void initInterstitialInMobi() {
		try {
			/* InMobi Ad Interstittial Code start */
			// Initialize the adinterstitial.
			IMCommonUtil.setLogLevel(IMCommonUtil.LOG_LEVEL.DEBUG);
			mIMAdInterstitial = new IMAdInterstitial(this,
					"YOUR_INMOBI_APP_ID");
			mIMAdInterstitial.setIMAdInterstitialListener(mIMAdInListener);
			mIMAdInterstitial.loadNewAd();
		} catch (InflateException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		/* InMobi Ad Interstittial Code end */

	}

	/**
	 * Builds a banner view that fills the width with zero bottom margin and appends it to
	 * layouttotal. Runs after initInterstitialAd, which may already have set
	 * AdViewCreateLib.type_of_ad from saved settings.
	 */
	private void initTitleAd() {
		// 为total添加推荐
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.bottomMargin = 0;
		RelativeLayout totalLayout = (RelativeLayout) findViewById(R.id.layouttotal);
		AdViewCreateLib adViewCreateLib = new AdViewCreateLib(this, 2);
		adViewCreateLib.addViewTo(totalLayout, params);

	}

	private void initInterstitialAd() {
		// 初始化Google的推荐广告
		AdRequest adRequest = new AdRequest();
		adRequest.addTestDevice("Ads");
		adRequest.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
		adRequest.addTestDevice("6.4.1");
		adRequest.setTesting(false);

		// Locally saved ad settings are read from recommend_ad_setting.tmp. When present, their ad
		// type is applied before initTitleAd creates the banner.
		DataSaveLib dataSaveLib = new DataSaveLib(this, "",
				"recommend_ad_setting.tmp");
		RecommendAdData ad_Data = (RecommendAdData) dataSaveLib.getData();
		if (ad_Data != null) {
			AdViewCreateLib.type_of_ad = ad_Data.typeOfAd;
			ad_Data.check();
		}
		// New ad settings are downloaded only when AppData reports a network connection.
		if (AppData.checkNet(this)) {
			RecommendLib mRecommendLib = new RecommendLib(null);
			mRecommendLib.downloadAdSetting(this);
		}

	}

	/**
	 * These AdListener callbacks have no effect in this activity.
	 */
	@Override
	public void onDismissScreen(Ad arg0) {

	}

	@Override
	public void onFailedToReceiveAd(Ad arg0, AdRequest.ErrorCode arg1) {

	}

	@Override
	public void onLeaveApplication(Ad arg0) {

	}

	@Override
	public void onPresentScreen(Ad arg0) {

	}

	@Override
	public void onReceiveAd(Ad arg0) {

	}

	/**
	 * requestWindowFeature must come before setContentView, or Android throws. All three buttons
	 * route to this activity's onClick.
	 */
	private void initUI() {
		// 隐藏标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);

		pickButton = (Button) findViewById(R.id.but_main_pick);
		shootButton = (Button) findViewById(R.id.but_main_shoot);
		recommendButton = (Button) findViewById(R.id.but_main_recommend);
		imageGallery = (GalleryFlow) findViewById(R.id.img_main);

		pickButton.setOnClickListener(this);
		shootButton.setOnClickListener(this);
		recommendButton.setOnClickListener(this);
	}

}
