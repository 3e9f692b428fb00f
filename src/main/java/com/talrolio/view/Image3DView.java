/*
 * Touch events set a gesture mode, and saveChange turns the gesture so far into TransformInfo
 * steps in infos. onDraw replays the Camera tilt, then the kept steps, then the unfinished
 * gesture, so the ghost follows the fingers before anything is kept.
 */
package com.talrolio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talrolio.activity.R;
import com.talrolio.data.TransformInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the ghost over the photo. One finger moves it, two fingers scale and
 * turn it about their midpoint; each step is kept as a TransformInfo, in screen
 * pixels, the way BitMapUtils.getMatrixByInfo replays them on the photo.
 */
public class Image3DView extends View {
	public static final int SCALE = 1, ROTATE = 2, MOVE = 3;
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;

	private static boolean welcomeMode = false;

	private Bitmap mGhostBitmap;
	private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float rotateX;
	private float rotateY;
	private List<TransformInfo> infos = new ArrayList<TransformInfo>();

	// the gesture in progress
	private int mode = NONE;
	/**
	 * A drag step is last minus start; start moves on only when a step is kept.
	 */
	private float startX, startY, lastX, lastY;
	/**
	 * Fixed when the second finger lands, so later finger moves do not shift the pivot.
	 */
	private float midX, midY;
	private float startDistance, distance, startAngle, angle;

	public Image3DView(Context context) {
		super(context);
	}

	public Image3DView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmGhostBitmap(Bitmap bitmap) {
		mGhostBitmap = bitmap;
		invalidate();
	}

	public void reset() {
		infos.clear();
		mode = NONE;
		rotateX = 0;
		rotateY = 0;
		invalidate();
	}

	public void enableWelcomeMode() {
		welcomeMode = true;
		invalidate();
	}

	public static boolean isWelcomeMode() {
		return welcomeMode;
	}

	public static void setWelcomeMode(boolean mode) {
		welcomeMode = mode;
	}

	public void setAlphaF(int alpha) {
		mPaint.setAlpha(alpha);
		invalidate();
	}

	public int getAlphaF() {
		return mPaint.getAlpha();
	}

	public float getRotateX() {
		return rotateX;
	}

	public float getRotateY() {
		return rotateY;
	}

	/**
	 * The steps, as copies: BitMapUtils.getRightInfos turns them into photo
	 * pixels in place, and the ghost stays where it is shown.
	 */
	public TransformInfo[] getInfos() {
		TransformInfo[] copies = new TransformInfo[infos.size()];
		for (int i = 0; i < copies.length; i++) {
			TransformInfo info = infos.get(i);
			copies[i] = new TransformInfo(info.type, info.x, info.y, info.data);
		}
		return copies;
	}

	public int getInfoPointer() {
		return infos.size() - 1;
	}

	/**
	 * Keeps the gesture in progress as steps; the gesture goes on from here.
	 */
	public void saveChange() {
		List<TransformInfo> steps = gestureSteps();
		infos.addAll(steps);
		// Moving start by the rounded step keeps any leftover fraction for the next step. For
		// example: down at 20, move to 70, and saveChange keeps 50 and moves start to 70; lifting
		// at 90 then adds 20.
		if (mode == DRAG && !steps.isEmpty()) {
			startX += steps.get(0).x;
			startY += steps.get(0).y;
		}
		// Scale and angle are then measured from here, so the next SCALE is a ratio to the size at
		// this moment.
		startDistance = distance;
		startAngle = angle;
	}

	private List<TransformInfo> gestureSteps() {
		List<TransformInfo> steps = new ArrayList<TransformInfo>();
		if (mode == DRAG) {
			int dx = Math.round(lastX - startX);
			int dy = Math.round(lastY - startY);
			if (dx != 0 || dy != 0) {
				steps.add(new TransformInfo(MOVE, dx, dy, 0));
			}
		} else if (mode == ZOOM) {
			if (distance != startDistance) {
				// The midpoint is truncated to int. The factor is a ratio, so fingers going from
				// 100 to 200 px apart give 2.
				steps.add(new TransformInfo(SCALE, (int) midX, (int) midY,
						distance / startDistance));
			}
			if (angle != startAngle) {
				// In degrees. A turn across ±180, say from 170 to -170, gives -340, which rotates
				// the same as 20.
				steps.add(new TransformInfo(ROTATE, (int) midX, (int) midY,
						angle - startAngle));
			}
		}
		return steps;
	}

	private static void apply(Matrix matrix, List<TransformInfo> steps) {
		// Each step is post-concatenated, so it acts on the result of all earlier ones, and the
		// order of the list matters.
		for (TransformInfo info : steps) {
			if (info.type == MOVE) {
				matrix.postTranslate(info.x, info.y);
			} else if (info.type == ROTATE) {
				matrix.postRotate(info.data, info.x, info.y);
			} else if (info.type == SCALE) {
				matrix.postScale(info.data, info.data, info.x, info.y);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mGhostBitmap != null) {
			Matrix matrix = new Matrix();
			Camera camera = new Camera();
			camera.rotateX(rotateX);
			camera.rotateY(rotateY);
			// The tilt comes first, about the bitmap's own origin, before any move.
			camera.getMatrix(matrix);
			apply(matrix, infos);
			// Draws the gesture in progress without keeping it.
			apply(matrix, gestureSteps());
			canvas.drawBitmap(mGhostBitmap, matrix, mPaint);
		}
		if (welcomeMode) {
			// The guide goes last, over the ghost, stretched to fill the view.
			Drawable guide = getResources().getDrawable(R.drawable.bg_guid);
			guide.setBounds(0, 0, getWidth(), getHeight());
			guide.draw(canvas);
		}
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(1) - event.getX(0),
				event.getY(1) - event.getY(0));
	}

	private static float angle(MotionEvent event) {
		// atan2 gives -180 to 180; with y pointing down, a growing angle turns clockwise on
		// screen.
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			startX = lastX = event.getX();
			startY = lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Keeps the drag so far first, since gestureSteps reads mode and would drop the drag
			// once mode is ZOOM. Only pointers 0 and 1 are used.
			saveChange();
			mode = ZOOM;
			midX = (event.getX(0) + event.getX(1)) / 2;
			midY = (event.getY(0) + event.getY(1)) / 2;
			startDistance = distance = distance(event);
			startAngle = angle = angle(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				lastX = event.getX();
				lastY = event.getY();
			} else if (mode == ZOOM) {
				distance = distance(event);
				angle = angle(event);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		// Lifting any finger ends the gesture. With mode NONE, moves of a finger still down are
		// ignored until a new ACTION_DOWN.
		case MotionEvent.ACTION_UP:
			saveChange();
			mode = NONE;
			break;
		}
		invalidate();
		return true;
	}
}
