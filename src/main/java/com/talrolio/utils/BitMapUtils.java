/*
 * Loads, scales, borders and saves bitmaps, and turns on-screen edits of an overlay image into the
 * pixel space of the full-size picture so they can be baked into the saved file.
 * getRightBitmapForImageView must run first: it stores the source size, the screen and image
 * aspect ratios, the fit direction and the screen-to-image ratio in AppData. getRightInfos,
 * getMatrixByInfo and saveGhostToFile read those values back. saveGhostToFile builds a matrix from
 * the recorded moves, scales and rotations, draws the overlay onto a reloaded copy of the source
 * and writes it back over the same path with saveToSdCard.
 */
package com.talrolio.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.talrolio.data.AppData;
import com.talrolio.data.TransformInfo;
import com.talrolio.view.Image3DView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitMapUtils {

	/**
	 * 保存bitmap到sd卡上。
	 * 
	 * @param path
	 * @param bitmap
	 */
	public static String saveToSdCard(String path, Bitmap bitmap) {
		if (bitmap != null) {
			if (path != null && !path.equalsIgnoreCase("")) {

				try {
					path = FileUtil.checkFileName(path);
					File file = new File(path);
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 88, bos);
					bos.flush();
					bos.close();
					if (!written) {
						throw new IOException("Cannot write " + path);
					}
					AppData.getInstance().writeImageHistory(path);
				} catch (IOException e) {
					e.printStackTrace();
					path = null;
				}
			}
		}
		return path;

	}

	public static Bitmap loadFromSdCard(String filePath, int sampleRatio) {
		Bitmap bmp;
		File file = new File(filePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at 1/sampleRatio of the size in each direction, so saveGhostToFile passes the
		// same ratio it uses for its offsets and overlay scale.
		options.inSampleSize = sampleRatio;
		if (AppData.getInstance().currentSDKVersion >= 11) {

			try {
				// The bitmap must be mutable because callers open a Canvas on it; inMutable is set
				// by reflection, and a failure is only logged.
				options.getClass().getField("inMutable").setBoolean(options, true);
			} catch (IllegalArgumentException e1) {
				e1.printStackTrace();
			} catch (IllegalAccessException e1) {
				e1.printStackTrace();
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}

			try (FileInputStream in = new FileInputStream(file)) {
				bmp = BitmapFactory.decodeStream(in, null, options);
			} catch (IOException e) {
				bmp = null;
				e.printStackTrace();
			}
			return bmp;

		} else {
			try (FileInputStream in = new FileInputStream(file)) {

				bmp = BitmapFactory
						.decodeStream(in, null, options);
				if (bmp != null) {
					// Older platforms have no inMutable, so a mutable RGB_565 copy is made and the
					// decoded original is recycled.
					Bitmap rgbBitmap = bmp.copy(Bitmap.Config.RGB_565, true);
					bmp.recycle();
					return rgbBitmap;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			bmp = null;
		}
		return bmp;
	}

	public static Bitmap decodeBitmap(String path, int displayWidth,
			int displayHeight) {
		BitmapFactory.Options op = new BitmapFactory.Options();

		// inJustDecodeBounds如果设置为true,仅仅返回图片实际的宽和高,宽和高是赋值给opts.outWidth,opts.outHeight;
		op.inJustDecodeBounds = true;
		Bitmap bmp = BitmapFactory.decodeFile(path, op); // 获取尺寸信息
		// 获取比例大小

		int wRatio = (int) Math.ceil(op.outWidth / (float) displayWidth);
		int hRatio = (int) Math.ceil(op.outHeight / (float) displayHeight);
		// 如果超出指定大小，则缩小相应的比例
		if (wRatio > 1 && hRatio > 1) {
			if (wRatio > hRatio) {
				op.inSampleSize = wRatio;
			} else {
				op.inSampleSize = hRatio;
			}
		}
		op.inJustDecodeBounds = false;
		bmp = BitmapFactory.decodeFile(path, op);
		// 定义预转换成的图片的宽度和高度
		bmp = Bitmap.createScaledBitmap(bmp, displayWidth, displayHeight, true);
		return bmp;
	}

	public static Bitmap decodeBitmap(int id, int maxImageSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 设置inJustDecodeBounds属性为true
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(AppData.getInstance().getResources(), id,
				options);
		int originalSize = (options.outHeight > options.outWidth) ? options.outHeight
				: options.outWidth;
		int inSampleSize = 1;
		if (originalSize > maxImageSize) {
			double ratio = (double) maxImageSize / originalSize;
			// Chooses a power of two near the needed shrink factor. Example: longest side 3000 and
			// max 800 give ratio 0.267, log base 0.5 of that is 1.91, which rounds to 2, so the
			// sample size is 4 and the decode is about 750. Because of the rounding, the result
			// can still be larger than maxImageSize.
			inSampleSize = (int) Math.round(Math.log(ratio) / Math.log(0.5));
			inSampleSize = (int) Math.pow(2, inSampleSize);
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = inSampleSize;
		return BitmapFactory.decodeResource(AppData.getInstance()
				.getResources(), id, options);
	}

	/**
	 * @param bmpSrc
	 * @param scale
	 * @return
	 * @function 根据bitmapSrc复制出一个bitmapDest
	 */
	public static Bitmap duplicateBitmapN(Bitmap bmpSrc, float scale) {
		// Draws the source into a new ARGB_8888 bitmap of size width*scale by height*scale,
		// truncated. Example: 801x600 at 0.5 gives 400x300. The source is recycled afterwards, so
		// callers must use only the returned bitmap. A scale that makes either side zero makes
		// createBitmap throw.
		System.gc();

		Bitmap bmpDest = null;
		if (bmpSrc != null) {
			int bmpSrcWidth = bmpSrc.getWidth();
			int bmpSrcHeight = bmpSrc.getHeight();
			bmpDest = Bitmap.createBitmap((int) (bmpSrc.getWidth() * scale),
					(int) (bmpSrc.getHeight() * scale), Config.ARGB_8888);
			if (bmpDest != null) {
				Canvas canvas = new Canvas(bmpDest);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Rect rectSrc = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
				Rect rectDest = new Rect(0, 0, (int) (bmpSrcWidth * scale),
						(int) (bmpSrcHeight * scale));
				canvas.drawBitmap(bmpSrc, rectSrc, rectDest, null);
			}
			if (!bmpSrc.isRecycled())
				bmpSrc.recycle();
			System.gc();
		}

		return bmpDest;
	}

	/**
	 * 直接把bmp横竖方向拉伸至需要的大小;
	 * 
	 * @param bmpSrc
	 * @param pWidth
	 * @param pHeight
	 * @return
	 */
	public static Bitmap duplicateBitmapN(Bitmap bmpSrc, int pWidth, int pHeight) {
		// Stretches the source to exactly pWidth by pHeight with filtering and recycles the
		// source. A null source gives null.
		System.gc();
		Bitmap bmpDest = null;
		if (bmpSrc == null) {

		} else {
			int bmpSrcWidth = bmpSrc.getWidth();
			int bmpSrcHeight = bmpSrc.getHeight();
			bmpDest = Bitmap.createBitmap(pWidth, pHeight, Config.ARGB_8888);
			if (bmpDest != null) {

				Canvas canvas = new Canvas(bmpDest);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Rect rectSrc = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
				Rect rectDest = new Rect(0, 0, pWidth, pHeight);
				canvas.drawBitmap(bmpSrc, rectSrc, rectDest, null);
			}
			if (!bmpSrc.isRecycled())
				bmpSrc.recycle();
		}
		return bmpDest;
	}

	public static Bitmap duplicateBitmap(Bitmap bmpSrc, float scale) {
		// Same drawing and recycling as the float-scale duplicateBitmapN.
		// getRightBitmapForImageView and saveGhostToFile use this version to resize images.
		System.gc();

		Bitmap bmpDest = null;
		if (bmpSrc == null) {

		} else {
			int bmpSrcWidth = bmpSrc.getWidth();
			int bmpSrcHeight = bmpSrc.getHeight();
			bmpDest = Bitmap.createBitmap((int) (bmpSrc.getWidth() * scale),
					(int) (bmpSrc.getHeight() * scale), Config.ARGB_8888);
			if (bmpDest != null) {

				Canvas canvas = new Canvas(bmpDest);
				canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
						Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
				Rect rectSrc = new Rect(0, 0, bmpSrcWidth, bmpSrcHeight);
				Rect rectDest = new Rect(0, 0, (int) (bmpSrcWidth * scale),
						(int) (bmpSrcHeight * scale));
				canvas.drawBitmap(bmpSrc, rectSrc, rectDest, null);
			}
			if (!bmpSrc.isRecycled())
				bmpSrc.recycle();
			System.gc();
		}

		return bmpDest;
	}

	/**
	 * 产生缩放后的Bitmap
	 * 
	 * @param bitmap
	 *            原图片资源
	 * @param ratio
	 *            缩放比例
	 * @return
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
		// Scales with a filtered matrix, recycles the input if a new bitmap came back, then
		// returns a mutable RGB_565 copy and recycles the scaled intermediate.
		Matrix matrix = new Matrix();
		matrix.postScale(ratio, ratio);
		Bitmap nBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		if (bitmap != null && bitmap != nBitmap) {
			if (!bitmap.isRecycled()) {
				bitmap.recycle();
			}
		}
		Bitmap bitmap2 = nBitmap.copy(Config.RGB_565, true);
		if (nBitmap != null) {
			if (!nBitmap.isRecycled()) {
				nBitmap.recycle();
			}
		}
		return bitmap2;
	}

	public static Bitmap scaleBitmap(Context ct, Uri uri, float ratio) {
		Bitmap bitmap = null;
		ContentResolver cr = ct.getContentResolver();
		try (InputStream in = cr.openInputStream(uri)) {
			Options op = new Options();
			// Converts the ratio to an integer sample size by truncating. Example: 0.3 gives 3 and
			// 0.5 gives 2. Any exception while opening or decoding is logged and null is returned.
			op.inSampleSize = (int) (1 / ratio);
			op.inJustDecodeBounds = false;
			System.out.println(uri.getPath());
			bitmap = BitmapFactory
					.decodeStream(in, null, op);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap getRightBitmapForImageView(String path) {
		Bitmap tmp = null;
		Options op = new Options();
		op.inJustDecodeBounds = true;
		// A bounds-only pass fills outWidth and outHeight with the full source size, which is
		// stored in AppData for the later coordinate conversions.
		BitmapFactory.decodeFile(path, op);
		float r1 = (float) AppData.getInstance().screenWidth
				/ AppData.getInstance().screenHeight;
		AppData.getInstance().rScr = r1;
		float r2 = (float) op.outWidth / op.outHeight;
		AppData.getInstance().rRes = r2;
		AppData.getInstance().bitmapHeight = op.outHeight;
		AppData.getInstance().bitmapWidth = op.outWidth;
		// 操作的图片不能大于4M
		if (op.outHeight * op.outWidth > 4000000) {
			op.inSampleSize = 2;
		}

		op.inJustDecodeBounds = false;
		tmp = BitmapFactory.decodeFile(path, op);

		// 根据图片的显示时的比例，缩放到恰当的大小
		if (r1 > r2) {
			AppData.getInstance().scaleType = -1;
			AppData.getInstance().scaleRatio = (float) AppData.getInstance().bitmapHeight
					/ AppData.getInstance().screenHeight;
		} else {
			AppData.getInstance().scaleType = 1;
			AppData.getInstance().scaleRatio = (float) AppData.getInstance().bitmapWidth
					/ AppData.getInstance().screenWidth;
		}
		// After the real decode, outWidth holds the decoded width, so the factor undoes the
		// subsampling and then fits the screen. Example: 4000x3000 on a 1080x1920 screen is
		// decoded at 2000x1500, scaleRatio is 4000/1080=3.70, the factor is 2/3.70=0.54, and the
		// result is 1080x810.
		return BitMapUtils.duplicateBitmap(tmp,
				(float) AppData.getInstance().bitmapWidth / op.outWidth / AppData.getInstance().scaleRatio);
	}

	/**
	 * 把界面上的变换信息换算到原图坐标;
	 * 
	 * @param infos
	 * @param infoPointer
	 * @return
	 */
	public static TransformInfo[] getRightInfos(TransformInfo[] infos,
			int infoPointer) {
		int scaleSrcBitmapRatio = 1;
		if ((AppData.getInstance().bitmapWidth * AppData.getInstance().bitmapHeight) > 4000000) {
			scaleSrcBitmapRatio = 2;
		}

		int offsetX = 0, offsetY = 0;
		// Centering offset of the fitted image on screen. Example: a 1000x2000 image (rRes 0.5) on
		// 1080x1920 fits by height and gives offsetX=(1080-960)/2=60.
		if (AppData.getInstance().scaleType == -1) {
			offsetX = (int) (AppData.getInstance().screenWidth - AppData.getInstance().screenHeight
					* AppData.getInstance().rRes) / 2;

		} else {
			offsetY = (int) (AppData.getInstance().screenHeight - AppData.getInstance().screenWidth
					/ AppData.getInstance().rRes) / 2;

		}
		// Rewrites entries 0 through infoPointer of the array in place, so converting the same
		// array twice scales its coordinates twice. The compound assignments truncate the float
		// product back to int.
		for (int i = 0; i <= infoPointer; i++) {
			// 3: 平移
			if (infos[i].type == Image3DView.MOVE) {
				int x = infos[i].x;
				int y = infos[i].y;
				x *= AppData.getInstance().scaleRatio / scaleSrcBitmapRatio;
				y *= AppData.getInstance().scaleRatio / scaleSrcBitmapRatio;
				infos[i].x = x;
				infos[i].y = y;
			} else {
				// 因为scale&rotate 的中心点坐标是相对于图片进行的平移变化的;
				// 1: 缩放
				if (infos[i].type == Image3DView.SCALE) {
					int x = infos[i].x;
					int y = infos[i].y;
					x -= offsetX;
					y -= offsetY;
					x *= AppData.getInstance().scaleRatio / scaleSrcBitmapRatio;
					y *= AppData.getInstance().scaleRatio / scaleSrcBitmapRatio;
					infos[i].x = x;
					infos[i].y = y;

				} else {
					// 2: 旋转
					if (infos[i].type == Image3DView.ROTATE) {
						int x = infos[i].x;
						int y = infos[i].y;
						x -= offsetX;
						y -= offsetY;
						x *= AppData.getInstance().scaleRatio / scaleSrcBitmapRatio;
						y *= AppData.getInstance().scaleRatio / scaleSrcBitmapRatio;
						infos[i].x = x;
						infos[i].y = y;
					}
				}
			}

		}
		return infos;
	}

	/**
	 * 保存Ghost图片到文件:
	 * 
	 * @param rotateX
	 * @param rotateY
	 * @param resPath
	 * @param id
	 * @return
	 */

	public static String saveGhostToFile(TransformInfo[] infos,
			int infoPointer, float rotateX, float rotateY, String resPath,
			int id, int alpha, int borderid) {
		float ratio = 1.0f;
		int scaleSrcBitmapRatio = 1;
		if ((AppData.getInstance().bitmapWidth * AppData.getInstance().bitmapHeight) > 4000000) {
			scaleSrcBitmapRatio = 2;
		}

		int offsetX = 0, offsetY = 0;
		if (AppData.getInstance().scaleType == -1) {
			// The same centering offset as in getRightInfos, but already converted into pixels of
			// the subsampled source.
			offsetX = (int) ((int) (AppData.getInstance().screenWidth - AppData.getInstance().screenHeight
					* AppData.getInstance().rRes) / 2 * (AppData.getInstance().scaleRatio / scaleSrcBitmapRatio));

		} else {
			offsetY = (int) ((int) (AppData.getInstance().screenHeight - AppData.getInstance().screenWidth
					/ AppData.getInstance().rRes) / 2 * (AppData.getInstance().scaleRatio / scaleSrcBitmapRatio));

		}
		ratio *= AppData.getInstance().scaleRatio;
		Camera mCamera = new Camera();
		Matrix mMatrix = new Matrix();
		mCamera.save();
		mCamera.rotateX(rotateX);
		mCamera.rotateY(rotateY);
		// The camera's 3D tilt comes first, then the offset shift, then the user's transforms are
		// post-applied in recorded order.
		mCamera.getMatrix(mMatrix); // 获取Matrix

		mMatrix.postTranslate(-offsetX, -offsetY);

		mCamera.restore();
		// This converts the caller's infos array in place through getRightInfos.
		mMatrix = getMatrixByInfo(mMatrix, infos, infoPointer);
		Bitmap mFaceBitmap = BitMapUtils.loadFromSdCard(resPath,
				scaleSrcBitmapRatio);

		Bitmap ghostBitmap = BitmapFactory.decodeResource(AppData.getInstance().getResources(),
				id);
		// 画布
		Canvas canvas = new Canvas(mFaceBitmap); // 其实是向Bitmap上画图，随后保存图片
		// 将Matrix和图层绘制在画布上
		ghostBitmap = BitMapUtils
				.duplicateBitmap(ghostBitmap, ratio / scaleSrcBitmapRatio);
		// The border is drawn before the overlay, so the overlay appears above it. A zero id means
		// no border.
		if (borderid != 0) {
			Paint paint = new Paint();
			paint.setAntiAlias(true);
			Drawable borderDrawable = AppData.getInstance().getContext().getResources()
					.getDrawable(borderid);
			Bitmap borderBitmap = ((BitmapDrawable) borderDrawable).getBitmap();

			Rect srcRect = new Rect(0, 0, borderBitmap.getWidth(),
					borderBitmap.getHeight()); // 原始区域
			Rect destRect = new Rect(0, 0, mFaceBitmap.getWidth(),
					mFaceBitmap.getHeight());// 目的地区域;
			canvas.drawBitmap(borderBitmap, srcRect, destRect, paint);
		}

		Paint ghostPaint = new Paint();
		ghostPaint.setAlpha(alpha);
		canvas.drawBitmap(ghostBitmap, mMatrix, ghostPaint);
		// Overwrites the file the face image was loaded from. After saving, both working bitmaps
		// are recycled.
		String pathString = BitMapUtils.saveToSdCard(resPath, mFaceBitmap);
		// 干净的回收
		if (mFaceBitmap != null) {
			mFaceBitmap.recycle();
		}

		if (ghostBitmap != null) {
			ghostBitmap.recycle();
		}
		System.gc();
		return pathString;
	}

	/**
	 * 得到变换用的;matrix
	 * 
	 * @param pMatrix
	 * @param infos
	 * @param infoPointer
	 * @return
	 */
	public static Matrix getMatrixByInfo(Matrix pMatrix,
			TransformInfo[] infos, int infoPointer) {
		// Uses the converted infos to post-concatenate each step onto pMatrix, so later records
		// apply on top of earlier ones. For ROTATE, data is the angle in degrees about (x, y). For
		// SCALE, data is the factor on both axes about (x, y). Other types are skipped. The same
		// matrix object is returned.
		TransformInfo[] rightInfos = BitMapUtils.getRightInfos(infos,
				infoPointer);
		for (int i = 0; i <= infoPointer; i++) {
			if (rightInfos[i].type == Image3DView.MOVE) {
				pMatrix.postTranslate(rightInfos[i].x, rightInfos[i].y);

			} else {
				if (rightInfos[i].type == Image3DView.ROTATE) {
					pMatrix.postRotate(rightInfos[i].data, rightInfos[i].x,
							rightInfos[i].y);

				} else {
					if (rightInfos[i].type == Image3DView.SCALE) {
						pMatrix.postScale(rightInfos[i].data,
								rightInfos[i].data, rightInfos[i].x,
								rightInfos[i].y);
					}
				}
			}

		}

		return pMatrix;

	}

	/**
	 * Stretches the border drawable over the whole of srcBitmap, drawing in place, and returns the
	 * same object, so srcBitmap must be mutable. The drawable must be a BitmapDrawable, or the
	 * cast fails.
	 */
	public static Bitmap setBitmapBorder(Bitmap srcBitmap, int resId)
			throws IOException {

		Drawable borderDrawable = AppData.getInstance().getContext().getResources().getDrawable(resId);
		Bitmap borderBitmap = ((BitmapDrawable) borderDrawable).getBitmap();

		Canvas canvas = new Canvas(srcBitmap);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect srcRect = new Rect(0, 0, borderBitmap.getWidth(),
				borderBitmap.getHeight()); // 原始区域
		Rect destRect = new Rect(0, 0, srcBitmap.getWidth(),
				srcBitmap.getHeight());// 目的地区域;
		canvas.drawBitmap(borderBitmap, srcRect, destRect, paint);
		return srcBitmap;

	}

}
