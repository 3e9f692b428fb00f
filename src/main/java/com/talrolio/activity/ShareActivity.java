/*
 * Share screen for one image, whose path arrives in the "PATH" extra and is shown above an
 * editable caption. On creation it builds a SocialAuth adapter with its providers and at once
 * invokes the adapter's click listener to show the provider choice. The listener passed to the
 * adapter closes this screen and opens the system share chooser for the image file. Send uploads
 * the caption and image on a background thread only after authentication has completed; before
 * that it shows the provider choice again. When the upload call returns, a main-thread handler
 * dismisses the progress dialog, shows a toast and closes the screen.
 */
package com.talrolio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talrolio.data.AppData;
import com.talrolio.utils.BitMapUtils;

import java.io.File;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class ShareActivity extends Activity implements View.OnClickListener {

	public Button sendButton;
	public Button returnButton;

	public EditText editText;
	public ImageView imageView;

	public SocialAuthAdapter socialAuthAdapter;

	/**
	 * Set only by ResponseListener.onComplete; it decides whether Send uploads or shows the
	 * provider choice again.
	 */
	public boolean isSocialAuthAdapterOk = false;
	/**
	 * Static and read by the upload thread and the share chooser, so it must be set before either
	 * runs.
	 */
	public static String realSavePath;
	public ProgressDialog progressDialog;

	public View.OnClickListener listener = null;
	/**
	 * Only the upload thread messages this handler. progressDialog is assigned before that thread
	 * starts, so it is non-null here.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			progressDialog.dismiss();
			Toast.makeText(ShareActivity.this, "Send OK", Toast.LENGTH_LONG)
					.show();
			onFinish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		AppData.getInstance().initContext(this);
		setContentView(R.layout.activity_share);

		realSavePath = getIntent().getStringExtra("PATH");

		// Must run before initUI, since the provider choice is shown as soon as the adapter
		// exists.
		initSocialAuthAdapter();

		initUI();
	}

	public void initUI() {
		sendButton = (Button) findViewById(R.id.but_share_send);
		returnButton = (Button) findViewById(R.id.but_share_return);
		editText = (EditText) findViewById(R.id.edt_share);
		editText.setText(getResources().getText(R.string.fromapp));
		imageView = (ImageView) findViewById(R.id.img_share);
		imageView.setImageBitmap(BitMapUtils
				.getRightBitmapForImageView(realSavePath));

		sendButton.setOnClickListener(this);
		returnButton.setOnClickListener(this);

	}

	public void initSocialAuthAdapter() {
		// Dialog listener is used to get the response from the
		// dialog after performing the authentication
		DialogListener dlListener = new ResponseListener();

		// define the SocialAuth Adapter
		socialAuthAdapter = new SocialAuthAdapter(dlListener);

		// Add the supported providers into adapter
		socialAuthAdapter
				.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebook);
		socialAuthAdapter
				.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
		socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.LINKEDIN,
				R.drawable.linkedin);
		socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.OTHER, R.drawable.share);
		socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.CLEAR, R.drawable.exit);
		// 第三方分享API 添加其他分享功能
		listener = socialAuthAdapter
				.getOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The activity finishes first, and the chooser is still started from it.
						onFinish();
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpg");
						intent.putExtra(Intent.EXTRA_SUBJECT, "分享主题");
						intent.putExtra(Intent.EXTRA_TEXT, getResources()
								.getString(R.string.fromapp));
						// Shares the saved image as a file URI built from realSavePath.
						intent.putExtra(Intent.EXTRA_STREAM,
								Uri.fromFile(new File(realSavePath)));
						startActivity(Intent.createChooser(
								intent,
								getResources()
										.getString(R.string.selectshareapp)));

					}
				});
		// A null view is passed, so this call opens the provider choice during onCreate without
		// any tap.
		listener.onClick(null);
	}

	public void onFinish() {
		// Every exit reports RESULT_CANCELED, including after a successful send, so the caller
		// cannot tell the outcomes apart.
		setResult(RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Back asks for confirmation and returns true to consume the key. OK finishes; Cancel only
		// closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.tip));
			builder.setMessage(getResources().getString(R.string.sure_exit));
			builder.setPositiveButton(getResources().getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							onFinish();
						}
					});
			builder.setNeutralButton(
					getResources().getString(R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();

						}
					});

			builder.show();
			result = true;
		} else
			result = super.onKeyDown(keyCode, event);
		return result;

	}

	public void onSendButtonClick() {
		if (isSocialAuthAdapterOk) {
			progressDialog = ProgressDialog.show(ShareActivity.this,
					getResources().getString(R.string.waiting), getResources()
							.getString(R.string.sending));
			// The upload is network work, so it runs off the main thread. The image is decoded
			// again from realSavePath and sent with quality 88 under the name image.jpg.
			Thread networkThread = new Thread() {
				@Override
				public void run() {
					// upload the image on provider with a message, name of
					// image, image, quality of image(0-100)
					socialAuthAdapter.uploadImage(editText.getText()
							.toString(), "image.jpg", BitMapUtils
							.getRightBitmapForImageView(realSavePath), 88);

					// Sent once uploadImage returns; the message's what value of 0 is not
					// inspected.
					mHandler.sendEmptyMessage(0);
				}
			};
			networkThread.start();
		} else {
			listener.onClick(null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.but_share_return:
			onFinish();
			break;
		case R.id.but_share_send:
			onSendButtonClick();
			break;
		}
	}

	private final class ResponseListener implements DialogListener {
		@Override
		public void onComplete(Bundle values) {
			values.getString("provider");
			isSocialAuthAdapterOk = true;
		}

		@Override
		public void onError(SocialAuthError socialAuthError) {
			Log.d("ShareButton", "Authentication Error");

		}

		@Override
		public void onCancel() {
			Log.d("ShareButton", "Authentication Cancelled");
		}
	}
}
