/*
 * Drives EditActivity and ShareActivity under Robolectric. The helpers send built MotionEvents and
 * open the ball's menu, clicking an item found by its title. The tests then check drawn pixels,
 * written files, preferences, dialogs, toasts and started intents. The ball ends its moves on a
 * Timer, so the helpers sleep in real time and then drain the main looper. Leaving the editor
 * shows as the shadow process being killed and RETURNFLAG being set in SETTING. The editor's views
 * are reached through EditActivity's static fields once open has run.
 */
package com.talrolio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrolio.data.AppData;
import com.talrolio.data.PatternConfig;
import com.talrolio.data.TransformInfo;
import com.talrolio.moboball.BallView;
import com.talrolio.view.Image3DView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.Arrays;

/** The editor's jobs, started as MainActivity starts it: extra PATH with a photo. */
@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {
	/**
	 * The application Context, so the preferences read here are the ones the app wrote.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private File photo;
	private ActivityController<EditActivity> controller;

	@Before
	public void writePhoto() throws Exception {
		// 300x200 on a 480x799 screen: shown 1.6 times as large, 240 px from the top
		photo = TestPhotos.write(new File(context.getCacheDir(), "photo.jpg"), 300, 200);
	}

	/** Runs the main looper after a wait: the ball ends its moves on a Timer, 220 to 250 ms on. */
	static void idle(long millis) throws InterruptedException {
		// The real sleep lets the Timer thread post its work; idle then runs whatever the main
		// looper holds.
		Thread.sleep(millis);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private EditActivity open(String path) throws Exception {
		Intent intent = new Intent(context, EditActivity.class).putExtra("PATH", path);
		// setup takes the activity through create, start, resume and becoming visible.
		controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
		// Runs the work the editor posted while starting.
		idle(0);
		return controller.get();
	}

	/** The editor after its first run's welcome, which a tap on the ball ends. */
	private EditActivity openEditor() throws Exception {
		EditActivity editor = open(photo.getPath());
		// Each test starts with empty preferences, so this is a first run and the tap ends the
		// welcome.
		tap(ball(editor));
		return editor;
	}

	static BallView ball(Activity editor) {
		ViewGroup frame = (FrameLayout) editor.findViewById(R.id.toptoplayout);
		// The ball is the first child of the last child of the toptoplayout frame; a view added
		// later to that frame would change what this finds.
		return (BallView) ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(0);
	}

	/** A touch of one finger or more, each at x, y. */
	static void touch(View view, int action, float... xy) {
		// Numbers come in x, y pairs, and an odd last number is dropped by the division.
		MotionEvent.PointerProperties[] fingers = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] places = new MotionEvent.PointerCoords[fingers.length];
		for (int i = 0; i < fingers.length; i++) {
			fingers[i] = new MotionEvent.PointerProperties();
			// Pointer ids equal their indexes, so index 1 is the second finger.
			fingers[i].id = i;
			places[i] = new MotionEvent.PointerCoords();
			places[i].x = xy[2 * i];
			places[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now. A pointer down or up action must carry the
		// pointer index in its action bits, as the two-finger test does.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, fingers.length, fingers, places,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	static void tap(View view) throws InterruptedException {
		touch(view, MotionEvent.ACTION_DOWN, 10, 10);
		touch(view, MotionEvent.ACTION_UP, 10, 10);
		// Long enough for the ball to settle before the next action.
		idle(500);
	}

	static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		// A single MOVE makes the whole way one step: going from 20, 20 to 220, 320 keeps MOVE
		// 200, 300.
		touch(view, MotionEvent.ACTION_UP, toX, toY);
	}

	private static View find(View view, String text) {
		// Searches depth-first and returns the first TextView whose text matches, or null.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Opens the ball's menu and taps the item. */
	static void menu(Activity editor, int title) throws InterruptedException {
		BallView ball = ball(editor);
		tap(ball);
		assertTrue(ball.isOpen);
		// The item list is the ball's first child; a missing title gives null and fails the test
		// here.
		find(ball.getChildAt(0), editor.getString(title)).performClick();
		idle(500);
	}

	private void awaitLeave() throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, for the save thread to end the editor.
		for (int i = 0; i < 100 && !ShadowProcess.wasKilled(Process.myPid()); i++) {
			idle(50);
		}
		assertLeft();
	}

	private void assertLeft() {
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		// The editor sets RETURNFLAG on its way out.
		assertTrue(context.getSharedPreferences("SETTING", Context.MODE_PRIVATE)
				.getBoolean("RETURNFLAG", false));
	}

	/** The transparency hint, while it is on the screen. */
	private static TextView shownHint(Activity editor) {
		// The hint is added to the WindowManager, not to the activity's views, so it is looked for
		// there by its message id.
		ShadowWindowManagerImpl windows = Shadow.extract(editor.getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			if (view.getId() == R.id.message) {
				return (TextView) view;
			}
		}
		return null;
	}

	private static int pixel(View view, int x, int y) {
		// A fresh ARGB bitmap, so pixels the view leaves blank read 0.
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		return shown.getPixel(x, y);
	}

	private static int ghostPixel(EditActivity editor, int x, int y) {
		return pixel(editor.findViewById(R.id.ghost_inageview), x, y);
	}

	private static void assertColour(int expected, int actual) {
		// JPEG coding shifts colours, so each channel may differ by up to 15; alpha is not
		// compared.
		assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected),
				Math.abs(Color.red(expected) - Color.red(actual)) < 16
						&& Math.abs(Color.green(expected) - Color.green(actual)) < 16
						&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 16);
	}

	@Test
	public void firstRunShowsTheWelcomeUntilTheBallIsTapped() throws Exception {
		EditActivity editor = open(photo.getPath());
		assertTrue(Image3DView.isWelcomeMode());
		assertEquals(View.INVISIBLE, EditActivity.seekBar.getVisibility());
		// The ball's icon during the welcome, compared with the one shown afterwards.
		int resetIcon = pixel(ball(editor), 40, 40);
		tap(ball(editor));
		assertFalse(Image3DView.isWelcomeMode());
		assertEquals(View.VISIBLE, EditActivity.seekBar.getVisibility());
		assertFalse(ball(editor).isOpen);
		assertNotEquals(resetIcon, pixel(ball(editor), 40, 40));

		// Opening again finds the first-run flag already stored as false.
		open(photo.getPath());
		assertFalse(Image3DView.isWelcomeMode());
	}

	@Test
	public void aPhotoThatCannotBeReadSaysSoAndLeaves() throws Exception {
		open(new File(context.getCacheDir(), "missing.jpg").getPath());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.nobitmap), shadowOf(dialog).getTitle());
		// The positive button leaves the editor.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertLeft();
	}

	@Test
	public void saveDrawsTheGhostWhereItWasShownFadedAndFramed() throws Exception {
		EditActivity editor = openEditor();
		drag(editor.findViewById(R.id.ghost_inageview), 20, 20, 220, 320);
		// Half transparency for the ghost.
		EditActivity.seekBar.setProgress(50);
		menu(editor, R.string.boder);
		// Border 2 of BORDER_ID.
		EditActivity.galleryFlow.performItemClick(null, 2, 2);
		menu(editor, R.string.save);
		awaitLeave();

		File saved = new File(EditActivity.realSavePath);
		// Saved beside the photo under a new name, and the photo itself is unchanged.
		assertEquals(photo.getParentFile(), saved.getParentFile());
		assertNotEquals(photo.getName(), saved.getName());
		assertColour(TestPhotos.PHOTO_COLOUR, BitmapFactory.decodeFile(photo.getPath()).getPixel(147, 60));
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// the ghost stood at 200..272 x 300..372 on screen: 125..170 x 37..82 on the photo
		assertColour(Color.rgb(127, 0, 128), picture.getPixel(147, 60));
		assertColour(TestPhotos.PHOTO_COLOUR, picture.getPixel(147, 120));
		// At x 5, near the left edge, the border's colour shows.
		assertColour(TestPhotos.colourOf(context, R.drawable.border_2), picture.getPixel(5, 100));
		// Index 0 is the oldest entry, and this save is the only one.
		assertEquals(saved.getPath(), AppData.getInstance().readImageHistory().get(0));
		// The first broadcast asks the media scanner to index the new file.
		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
	}

	/** Waits for the save's thread to end the progress dialog. */
	private static void awaitSaving(EditActivity editor) throws InterruptedException {
		// Polls up to 100 times, 50 ms apart, while the dialog is showing.
		for (int i = 0; i < 100 && editor.progressDialog.isShowing(); i++) {
			idle(50);
		}
		assertFalse(editor.progressDialog.isShowing());
	}

	@Test
	public void aSaveOrShareThatFailsSaysSoAndStaysInTheEditor() throws Exception {
		// a name of 255 bytes, the longest: the picture's name beside it can't be written
		char[] name = new char[251];
		Arrays.fill(name, 'p');
		photo = TestPhotos.write(new File(context.getCacheDir(), new String(name) + ".jpg"), 300, 200);
		EditActivity editor = openEditor();
		drag(editor.findViewById(R.id.ghost_inageview), 20, 20, 220, 320);
		// A failed save must leave the ghost where it was shown.
		int ghost = ghostPixel(editor, 210, 310);
		menu(editor, R.string.save);
		awaitSaving(editor);
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
		// The editor stays open and the history stays empty.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		assertTrue(AppData.getInstance().readImageHistory().isEmpty());
		assertEquals(ghost, ghostPixel(editor, 210, 310));

		ShadowToast.reset();
		// With the photo gone, the share's save fails too.
		assertTrue(photo.delete());
		menu(editor, R.string.share);
		awaitSaving(editor);
		assertEquals("Save failed", ShadowToast.getTextOfLatestToast());
		// No share screen starts after a failed save.
		assertNull(shadowOf(editor).getNextStartedActivity());
	}

	@Test
	public void saveMapsTheGhostOntoAHalvedPhotoOverFourMegapixels() throws Exception {
		// 2600x1600 is shown 480x295, 252 px from the top, and saved at half size: 1300x800
		photo = TestPhotos.write(new File(context.getCacheDir(), "large.jpg"), 2600, 1600);
		EditActivity editor = openEditor();
		// A move of 200, 320 on the screen.
		drag(editor.findViewById(R.id.ghost_inageview), 20, 20, 220, 340);
		EditActivity.seekBar.setProgress(50);
		menu(editor, R.string.save);
		awaitLeave();

		Bitmap picture = BitmapFactory.decodeFile(EditActivity.realSavePath);
		// Half of 2600, the photo's width.
		assertEquals(1300, picture.getWidth());
		// the ghost stood at 200..272 x 320..392 on screen: 541..736 x 185..380 on the picture
		assertColour(Color.rgb(127, 0, 128), picture.getPixel(560, 200));
		assertColour(Color.rgb(127, 0, 128), picture.getPixel(720, 365));
		// 318, 142 is left of and above the ghost, so the photo shows there.
		assertColour(TestPhotos.PHOTO_COLOUR, picture.getPixel(318, 142));
	}

	@Test
	public void shareShowsTheSavedPictureThenTheEditorLeaves() throws Exception {
		EditActivity editor = openEditor();
		menu(editor, R.string.share);
		Intent shareIntent = null;
		// Saving runs on a thread, so the test polls for the started activity.
		for (int i = 0; i < 100 && shareIntent == null; i++) {
			idle(50);
			shareIntent = shadowOf(editor).getNextStartedActivity();
		}
		assertEquals(ShareActivity.class.getName(), shareIntent.getComponent().getClassName());
		String saved = shareIntent.getStringExtra("PATH");
		// The share screen gets the saved picture's path, and that file exists.
		assertTrue(new File(saved).isFile());

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shareIntent).setup().get();
		assertEquals(context.getString(R.string.fromapp), share.editText.getText().toString());
		assertNotNull(((BitmapDrawable) share.imageView.getDrawable()).getBitmap());
		// Opening the share screen starts the system chooser at once, with the picture and the
		// default text.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(new File(saved)), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(context.getString(R.string.fromapp), send.getStringExtra(Intent.EXTRA_TEXT));
		// Send opens the chooser again.
		share.sendButton.performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());

		share.returnButton.performClick();
		assertTrue(share.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(share).getResultCode());
		// Handing the cancelled result back makes the editor leave.
		shadowOf(editor).receiveResult(shareIntent, Activity.RESULT_CANCELED, null);
		assertLeft();
	}

	@Test
	public void aNewShareScreenIsNotSignedInByAnEarlierOne() throws Exception {
		Intent intent = new Intent(context, ShareActivity.class).putExtra("PATH", photo.getPath());
		ShareActivity signedIn = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// a provider's sign-in, which the stand-in never gives, marks the screen it was made on
		ShareActivity.class.getField("isSocialAuthAdapterOk").setBoolean(signedIn, true);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		// Drops the chooser started when the screen opened, so the next one comes from the send.
		shadowOf(share).clearNextStartedActivities();
		share.sendButton.performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
	}

	@Test
	public void theShareBackKeyAsksBeforeGoingBack() throws Exception {
		Intent intent = new Intent(context, ShareActivity.class).putExtra("PATH", photo.getPath());
		// Only create runs, so the back key is handled before the screen is shown.
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).create().get();
		share.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.sure_exit), shadowOf(dialog).getMessage());
		// The positive button confirms going back and finishes the screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(share.isFinishing());
	}

	@Test
	public void aBorderIsDrawnOverThePhotoAndCanBeChosenAgain() throws Exception {
		EditActivity editor = openEditor();
		menu(editor, R.string.boder);
		assertEquals(View.VISIBLE, EditActivity.galleryFlow.getVisibility());
		// One item for each border.
		assertEquals(PatternConfig.BORDER_ID.length, EditActivity.galleryFlow.getCount());
		EditActivity.galleryFlow.performItemClick(null, 4, 4);
		assertEquals(View.INVISIBLE, EditActivity.galleryFlow.getVisibility());
		Bitmap shown = ((BitmapDrawable) EditActivity.bgImageView.getDrawable()).getBitmap();
		// x 2 lies in the border, and 240, 160 lies in the middle of the photo.
		assertColour(TestPhotos.colourOf(context, R.drawable.border_4), shown.getPixel(2, 100));
		assertColour(TestPhotos.PHOTO_COLOUR, shown.getPixel(240, 160));

		Bitmap border = ((BitmapDrawable) editor.getResources().getDrawable(R.drawable.border_4)).getBitmap();
		// Resources may hand this same bitmap to other users, so it must stay usable.
		assertFalse("the shared border bitmap was recycled", border.isRecycled());
	}

	@Test
	public void chooseReplacesTheGhostOnlyWithAnUnlockedOne() throws Exception {
		EditActivity editor = openEditor();
		int first = ghostPixel(editor, 10, 10);
		menu(editor, R.string.choose);
		// One item for each catalog.
		assertEquals(PatternConfig.getInstance().ghostInfos.length, EditActivity.galleryFlow.getCount());
		EditActivity.galleryFlow.performItemClick(null, 1, 1);
		// Catalog 1 opens its twelve ghosts.
		assertEquals(12, EditActivity.galleryFlow.getCount());
		EditActivity.galleryFlow.performItemClick(null, 3, 3);
		assertEquals(View.INVISIBLE, EditActivity.galleryFlow.getVisibility());
		// Catalog 1 has no purchase stored, so picking one of its ghosts leaves the ghost
		// unchanged.
		assertEquals(first, ghostPixel(editor, 10, 10));

		menu(editor, R.string.choose);
		EditActivity.galleryFlow.performItemClick(null, 0, 0);
		EditActivity.galleryFlow.performItemClick(null, 3, 3);
		// Catalog 0 is always free, so ghost0_3 replaces the ghost.
		assertEquals(TestPhotos.colourOf(context, R.drawable.ghost0_3), ghostPixel(editor, 10, 10));
	}

	@Test
	public void theBallClosesAGalleryOrGoesBackToTheCatalogs() throws Exception {
		EditActivity editor = openEditor();
		menu(editor, R.string.choose);
		EditActivity.galleryFlow.performItemClick(null, 2, 2);
		tap(ball(editor));
		// From the ghost list, the ball goes back to the catalog list.
		assertEquals(EditActivity.GALLERY_CATALOG, EditActivity.galleryState);
		assertEquals(View.VISIBLE, EditActivity.galleryFlow.getVisibility());
		tap(ball(editor));
		// From the catalog list, the ball closes the gallery.
		assertEquals(View.INVISIBLE, EditActivity.galleryFlow.getVisibility());
		assertFalse(ball(editor).isOpen);
	}

	@Test
	public void oneFingerMovesTheGhost() throws Exception {
		EditActivity editor = openEditor();
		drag(editor.findViewById(R.id.ghost_inageview), 20, 20, 220, 320);
		TransformInfo move = EditActivity.ghostImageView.getInfos()[0];
		// One step kept.
		assertEquals(0, EditActivity.ghostImageView.getInfoPointer());
		assertEquals(Image3DView.MOVE, move.type);
		assertEquals(200, move.x);
		assertEquals(300, move.y);
		// the ghost, 72 px square at 0, 0, now stands at 200, 300
		assertEquals(TestPhotos.colourOf(context, R.drawable.ghost1), ghostPixel(editor, 210, 310));
		// The ghost's old place is now blank.
		assertEquals(0, ghostPixel(editor, 10, 10));
	}

	@Test
	public void twoFingersScaleAndTurnTheGhostAboutTheirMidpoint() throws Exception {
		View ghost = openEditor().findViewById(R.id.ghost_inageview);
		touch(ghost, MotionEvent.ACTION_DOWN, 100, 100);
		// The second finger lands 100 px to the right: midpoint 150, 100, distance 100, angle 0.
		touch(ghost, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				100, 100, 200, 100);
		// The fingers are now 200 px apart and upright, giving SCALE 200/100 = 2 and ROTATE
		// atan2(200, 0) = 90 degrees.
		touch(ghost, MotionEvent.ACTION_MOVE, 150, 0, 150, 200);
		touch(ghost, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				150, 0, 150, 200);
		// Mode is already NONE, so the last lift adds nothing.
		touch(ghost, MotionEvent.ACTION_UP, 150, 0);
		TransformInfo[] steps = EditActivity.ghostImageView.getInfos();
		assertEquals(1, EditActivity.ghostImageView.getInfoPointer());
		assertStep(Image3DView.SCALE, 2, steps[0]);
		assertStep(Image3DView.ROTATE, 90, steps[1]);
	}

	private static void assertStep(int type, float data, TransformInfo step) {
		assertEquals(type, step.type);
		// Both steps turn about the midpoint fixed when the second finger landed.
		assertEquals(150, step.x);
		assertEquals(100, step.y);
		assertEquals(data, step.data, 0.01);
	}

	@Test
	public void saveChangeKeepsTheGestureInProgress() throws Exception {
		View ghost = openEditor().findViewById(R.id.ghost_inageview);
		touch(ghost, MotionEvent.ACTION_DOWN, 20, 20);
		touch(ghost, MotionEvent.ACTION_MOVE, 70, 20);
		// A gesture in progress is not kept yet.
		assertEquals(-1, EditActivity.ghostImageView.getInfoPointer());
		EditActivity.ghostImageView.saveChange();
		// Moved 50, and the drag now continues from 70.
		assertEquals(50, EditActivity.ghostImageView.getInfos()[0].x);
		touch(ghost, MotionEvent.ACTION_MOVE, 90, 20);
		touch(ghost, MotionEvent.ACTION_UP, 90, 20);
		assertEquals(1, EditActivity.ghostImageView.getInfoPointer());
		// Only the 20 px after the save are added.
		assertEquals(20, EditActivity.ghostImageView.getInfos()[1].x);
	}

	@Test
	public void resetPutsTheGhostBack() throws Exception {
		EditActivity editor = openEditor();
		int ghost = ghostPixel(editor, 10, 10);
		drag(editor.findViewById(R.id.ghost_inageview), 20, 20, 220, 320);
		assertNotEquals(ghost, ghostPixel(editor, 10, 10));
		menu(editor, R.string.reset);
		// reset empties the kept steps.
		assertEquals(-1, EditActivity.ghostImageView.getInfoPointer());
		assertEquals(ghost, ghostPixel(editor, 10, 10));
	}

	@Test
	public void rateOpensTheMarketPage() throws Exception {
		EditActivity editor = openEditor();
		menu(editor, R.string.scaley);
		Intent market = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market page for the app's package.
		assertEquals(Uri.parse("market://details?id=com.talrolio.activity"), market.getData());
	}

	@Test
	public void exitAsksFirstThenLeaves() throws Exception {
		EditActivity editor = openEditor();
		menu(editor, R.string.exit);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.sure_exit), shadowOf(dialog).getMessage());
		// The neutral button keeps the editor open.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		// The back key asks the same way, and the positive button leaves.
		editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertLeft();
	}

	@Test
	public void theSeekbarFadesTheGhostAndShowsTheHint() throws Exception {
		EditActivity editor = openEditor();
		int seekbarWidth = EditActivity.seekBar.getWidth();
		int y = EditActivity.seekBar.getHeight() / 2;
		// Pressing the right end and then moving to the middle sets the progress to about half.
		touch(EditActivity.seekBar, MotionEvent.ACTION_DOWN, seekbarWidth - 1, y);
		touch(EditActivity.seekBar, MotionEvent.ACTION_MOVE, seekbarWidth / 2, y);
		int progress = EditActivity.seekBar.getProgress();
		assertTrue(progress > 40 && progress < 60);
		// Alpha follows progress on a 0 to 255 scale: 50% gives 127.
		assertEquals(255 * progress / 100, EditActivity.ghostImageView.getAlphaF());
		TextView hint = shownHint(editor);
		// The hint text is the label followed by the percent.
		assertEquals(editor.getString(R.string.transparenceis) + progress + "%", hint.getText().toString());
		touch(EditActivity.seekBar, MotionEvent.ACTION_UP, seekbarWidth / 2, y);
		// Lifting the finger takes the hint away.
		assertNull(shownHint(editor));
	}

	@Test
	public void aTapOutsideTheBallsMenuClosesIt() throws Exception {
		EditActivity editor = openEditor();
		BallView ball = ball(editor);
		tap(ball);
		assertTrue(ball.isOpen);
		// A touch at the bottom left, on the ball's parent rather than on the ball.
		touch((View) ball.getParent(), MotionEvent.ACTION_DOWN, 5, 790);
		idle(500);
		assertFalse(ball.isOpen);
	}

	@Test
	public void theBallSnapsToTheNearestPlaceAndKeepsIt() throws Exception {
		EditActivity editor = openEditor();
		BallView ball = ball(editor);
		// Place 6 is where the ball first sits.
		assertEquals(6, ball.getIndex());
		// from (400, 456) on the right edge to (0, 16), near the top left place
		drag(ball, 10, 10, 10 - 400, 10 - 440);
		idle(500);
		// Snapped to place 0, at the left edge.
		assertEquals(0, ball.getIndex());
		assertEquals(0, ball.getLeft());
		// Pausing and stopping keeps the ball's place, which the next opening reads.
		controller.pause().stop();

		assertEquals(0, ball(open(photo.getPath())).getIndex());
	}
}
