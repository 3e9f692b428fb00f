/*
 * Drives MainActivity under Robolectric: its opening screen and saved-picture gallery, the ad
 * setup that is skipped after a return from the editor, and the pick, shoot and recommend buttons.
 * Each test starts the activity and reads back what it did through the shadow's queue of started
 * intents and the count and text of toasts. The tests share process-wide state: the AppData
 * singleton, the "SETTING" preferences, ShadowToast, and the static
 * MainActivity.openPhotoPathString. The shoot test clears that static field itself, so a restart
 * has to recover the photo path from the saved bundle.
 */
package com.talrolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Gallery;
import android.widget.ImageView;

import com.talrolio.android.recommend.RecommendActivity;
import com.talrolio.data.AppData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Runs the activity through setup (create, start, post-create, resume and visible), so its
	 * views and listeners exist before a test touches them.
	 */
	private static MainActivity start() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Each call takes the next intent off the shadow's queue of started intents, so two calls in a
	 * row see two successive starts. The intent must target EditActivity; the image path it
	 * carries comes back from the "PATH" extra.
	 */
	private static String editorPath(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(EditActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("PATH");
	}

	/**
	 * Asks the gallery's adapter for a fresh view at the position and takes the bitmap from its
	 * drawable. For a file that cannot be read, the first test expects a null bitmap here.
	 */
	private static Bitmap picture(Gallery gallery, int position) {
		ImageView item = (ImageView) gallery.getAdapter().getView(position, null, gallery);
		return ((BitmapDrawable) item.getDrawable()).getBitmap();
	}

	/**
	 * History is written oldest first, older.jpg and then /gone/newer.jpg, and the gallery lists
	 * newest first. Position 0 is therefore the missing file, with no picture, and position 1 is
	 * the real 40x30 JPEG. A click on either opens the editor on its path. The background is
	 * matched to main_bg_en by its top-left pixel.
	 */
	@Test
	public void showsTheEnglishScreenAndTheSavedPicturesNewestFirst() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AppData.getInstance().initContext(context);
		File older = TestPhotos.write(File.createTempFile("older", ".jpg"), 40, 30);
		AppData.getInstance().writeImageHistory(older.getPath());
		AppData.getInstance().writeImageHistory("/gone/newer.jpg");

		MainActivity activity = start();
		BitmapDrawable background = (BitmapDrawable) activity.findViewById(R.id.mainbgImage).getBackground();
		assertEquals(TestPhotos.colourOf(context, R.drawable.main_bg_en),
				background.getBitmap().getPixel(0, 0));
		Gallery gallery = activity.imageGallery;
		assertEquals(2, gallery.getCount());
		assertNull(picture(gallery, 0));
		assertNotNull(picture(gallery, 1));

		gallery.performItemClick(null, 0, 0);
		assertEquals("/gone/newer.jpg", editorPath(activity));
		gallery.performItemClick(null, 1, 1);
		assertEquals(older.getPath(), editorPath(activity));
	}

	/**
	 * A plain start shows exactly one toast. With RETURNFLAG set, no toast appears. The flag is
	 * then read with a default of true, so reading false proves it was written back as false, not
	 * merely removed.
	 */
	@Test
	public void setsUpTheAdsUnlessTheEditorJustReturned() {
		start();
		assertEquals(1, ShadowToast.shownToastCount());

		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("SETTING", Context.MODE_PRIVATE).edit()
				.putBoolean("RETURNFLAG", true).commit();
		ShadowToast.reset();
		start();
		assertEquals(0, ShadowToast.shownToastCount());
		assertFalse(context.getSharedPreferences("SETTING", Context.MODE_PRIVATE)
				.getBoolean("RETURNFLAG", true));
	}

	@Test
	public void pickWithoutSdCardOnlySaysSo() {
		MainActivity activity = start();
		activity.pickButton.performClick();
		assertEquals(activity.getString(R.string.nosdcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pickOpensTheEditorOnThePickedImage() {
		// Mounting storage lets pick go ahead: it creates PhotoDir and asks for any image via
		// GET_CONTENT.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = start();
		activity.pickButton.performClick();
		assertTrue(new File(AppData.getInstance().PhotoDir).isDirectory());
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// PhoneMedia answers the file path for the scanned URI, so the editor opens on
		// "/sdcard/DCIM/picked.jpg". A URI under an authority that no provider serves cannot be
		// resolved, so no editor starts and the nobitmap toast shows.
		Uri picked = PhoneMedia.install().scan("/sdcard/DCIM/picked.jpg");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("/sdcard/DCIM/picked.jpg", editorPath(activity));

		Uri unresolved = Uri.parse("content://com.example.gone/images/1");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(unresolved));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.nobitmap), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shootOpensTheEditorOnTheNewPhoto() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Installed before the activity starts, so the activity's content resolver reaches
		// PhoneMedia under the MediaStore authority.
		PhoneMedia media = PhoneMedia.install();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.shootButton.performClick();
		Intent shoot = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
		// The camera intent's EXTRA_OUTPUT is a PhoneMedia URI. Column 0 of its single row is the
		// file path, which must sit directly in PhotoDir.
		Cursor output = media.query(shoot.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null, null, null);
		output.moveToFirst();
		File photo = new File(output.getString(0));
		assertEquals(new File(AppData.getInstance().PhotoDir), photo.getParentFile());

		// A cancelled capture starts nothing. A successful capture returns no data intent, so the
		// editor's path can only come from the activity's own memory of the output file.
		shadowOf(activity).receiveResult(shoot, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(activity).receiveResult(shoot, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), editorPath(activity));

		// the phone ends the app while the camera is in front, then starts it again with its state
		Bundle state = new Bundle();
		controller.saveInstanceState(state);
		// Clearing the static path means the restarted activity can only get the path back from
		// the bundle saved just before.
		MainActivity.openPhotoPathString = null;
		MainActivity restarted = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		shadowOf(restarted).receiveResult(shoot, Activity.RESULT_OK, null);
		assertEquals(photo.getPath(), editorPath(restarted));
	}

	@Test
	public void recommendOpensTheRecommendScreen() {
		// Storage is mounted here too, then the recommend button must start RecommendActivity.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity activity = start();
		activity.recommendButton.performClick();
		assertEquals(RecommendActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
