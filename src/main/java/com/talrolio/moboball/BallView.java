/*
 * A draggable floating button that docks at one of eight edge slots and expands into a centred
 * 3-by-3 menu panel. A GestureDetector drives it: scrolling drags the closed ball, lifting the
 * finger snaps it to the nearest slot, and a tap opens or closes the panel. Each move, open and
 * close starts a 200 ms animation, disables the view and schedules a Timer task. That task posts a
 * message to the handler, which commits the final position, size and state.
 */
package com.talrolio.moboball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.activity.EditActivity;
import com.talrolio.activity.R;
import com.talrolio.view.Image3DView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BallView extends ViewGroup implements GestureDetector.OnGestureListener{
	private Activity c;
	private int screenWidth;
	private int screenHeight;
	
	private int heightAndWidthOfBall;
	private int heightAndWidthOfWindow;
	
	/**
	 * False from the first scroll until the snap's message arrives; taps don't toggle the panel
	 * while it is false.
	 */
	private boolean isLocated;
	public boolean isOpen;
	
	private Animation ta;
	
	/**
	 * Finger position from onDown, in view coordinates.
	 */
	int startX;
	int startY;
	
	private GestureDetector detector;
	private OnTouchListener listener;
	private OnClickListener switchGalleryToCatalog;
	
	int x;
	int y;
	int targetX;
	int targetY;
	
	/**
	 * Cleared while the panel opens so the icon isn't drawn in the growing panel, and set again by
	 * close.
	 */
	private boolean needToDrawSmallBitmap = true;
	private boolean needToDrawReturn = false;
	
	/**
	 * Slots 0-3 run down the left edge and 4-7 down the right.
	 */
	private Position[] positionList = new Position[8];
	
	private int index;
	
	int distanceX = 0;
	int distanceY = 0;
	private List<ActionItem> list = new ArrayList<ActionItem>();
	
	LinearLayout itemlayout;
	List<LinearLayout> layoutButtonList;
	
	Bitmap btnBitmap;

	/**
	 * Final step of each animation once its timer fires: 1 ends opening, 2 ends closing, 3 ends a
	 * snap. Posting here keeps the view changes off the Timer thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				x = targetX;
				y = targetY;
				isOpen = true;
				// The view becomes panel-sized at the centred target, and the menu grid is
				// attached only now, after the growth animation.
				setLayoutParams(new AbsoluteLayout.LayoutParams(heightAndWidthOfWindow, heightAndWidthOfWindow,x, y));
				addView(itemlayout);
				setEnabled(true);
				break;
			case 2:
				x = targetX;
				y = targetY;
				isOpen = false;
				setLayoutParams(new AbsoluteLayout.LayoutParams(heightAndWidthOfBall, heightAndWidthOfBall,x, y));
				setEnabled(true);
				break;
			case 3:
				isLocated = true;
				layout(x, y, x + heightAndWidthOfBall, y + heightAndWidthOfBall);
				setEnabled(true);
				break;
			}
			
		}
	};

	public BallView(Context context,OnClickListener switchGalleryToCatalog) {
		super(context);
		this.switchGalleryToCatalog = switchGalleryToCatalog;
		c = (Activity)context;
		detector = new GestureDetector(this);
		setBackgroundColor(Color.TRANSPARENT);
		this.screenWidth = c.getWindowManager().getDefaultDisplay().getWidth();
		this.screenHeight = c.getWindowManager().getDefaultDisplay().getHeight()-34;
		// The ball is a sixth of the shorter side and the panel four times that: with screenWidth
		// 720 and screenHeight 1280 they are 120 and 480.
		this.heightAndWidthOfBall = Math.min(screenWidth, screenHeight)/6;
		this.heightAndWidthOfWindow = (Math.min(screenWidth, screenHeight)/6)*4;
		this.isOpen = false;
		this.isLocated = true;
		this.listener = new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				
				// On release after a drag, the closed ball slides from where it was dropped to the
				// nearest slot. x and y take the slot's values at once, and message 3 after 235 ms
				// lays the view out there and re-enables it.
				if(event.getAction() == MotionEvent.ACTION_UP){
					if(!isLocated && !isOpen){
						index = getNearest(x,y);
						ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0,Animation.ABSOLUTE,positionList[index].x-x,Animation.RELATIVE_TO_SELF,0,Animation.ABSOLUTE,positionList[index].y-y);
						ta.setDuration(200);
						
						startAnimation(ta);
						setEnabled(false);
						Timer timer = new Timer();
						TimerTask task = new TimerTask(){

							@Override
							public void run() {
								Message msg = new Message();
								msg.what = 3;
								handler.sendMessage(msg);
								timer.cancel();
							}
							
						};
						timer.schedule(task, 235);
						x = positionList[index].x;
						y = positionList[index].y;
					}	
				}
				return true;
			}
		};
		setOnTouchListener(listener);
		initialiseDefaultLocations();
	}
	
	public void changeBgToReturn(boolean needToDrawReturn){
		this.needToDrawReturn = needToDrawReturn;
		this.invalidate();
	}
	
	public void initialiseIndex(){
		this.x = positionList[index].x;
		this.y = positionList[index].y;
		setLayoutParams(new AbsoluteLayout.LayoutParams(heightAndWidthOfWindow, heightAndWidthOfWindow,x, y));
	}
	
	public void initialiseDefaultLocations(){
		// Vertical gap between four balls: (1280 - 4*120)/3 = 266 with integer division, giving y
		// = 0, 386, 772, 1158; the right column sits at x = 720 - 120 = 600.
		int distance = (screenHeight-heightAndWidthOfBall*4)/3;
		for(int i=0;i<8;i++){
			positionList[i] = new Position();
		}
		positionList[0].x = 0;
		positionList[0].y = 0;
		positionList[1].x = 0;
		positionList[1].y = heightAndWidthOfBall + distance;
		positionList[2].x = 0;
		positionList[2].y = (heightAndWidthOfBall + distance)*2;
		positionList[3].x = 0;
		positionList[3].y = (heightAndWidthOfBall + distance)*3;
		positionList[4].x = screenWidth - heightAndWidthOfBall;
		positionList[4].y = 0;
		positionList[5].x = screenWidth - heightAndWidthOfBall;
		positionList[5].y = heightAndWidthOfBall + distance;
		positionList[6].x = screenWidth - heightAndWidthOfBall;
		positionList[6].y = (heightAndWidthOfBall + distance)*2;
		positionList[7].x = screenWidth - heightAndWidthOfBall;
		positionList[7].y = (heightAndWidthOfBall + distance)*3;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Paint borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
		Paint pt = new Paint();
		pt.setStyle(Paint.Style.FILL);
		pt.setColor(c.getResources().getColor(R.color.back));
		pt.setAntiAlias(true);
		canvas.drawColor(Color.TRANSPARENT);
		RectF rect;
		// Open draws one rounded panel; closed draws the filled ball, a white outline one pixel
		// inside it, and the icon inset by two pixels.
		if(isOpen){
			rect = new RectF(0, 0, heightAndWidthOfWindow, heightAndWidthOfWindow);
			canvas.drawRoundRect(rect, 28, 28, pt);
		}else{
			rect = new RectF(0, 0, heightAndWidthOfBall, heightAndWidthOfBall);
			RectF borderRect = new RectF(0,0,heightAndWidthOfBall-1,heightAndWidthOfBall-1);
			canvas.drawRoundRect(rect, 7, 7, pt);
			canvas.drawRoundRect(borderRect, 6, 6, borderPaint);
			
			if(needToDrawSmallBitmap){
				// The reset icon shows in welcome mode or after open() switched the gallery.
				if(Image3DView.isWelcomeMode()|needToDrawReturn){
					btnBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.reset)).getBitmap();
				}else{
					btnBitmap = ((BitmapDrawable)getResources().getDrawable(R.drawable.btn_ball)).getBitmap();
				}
				Rect rectSrc = new Rect(0,0,btnBitmap.getWidth(),btnBitmap.getHeight());
				Rect rectDest = new Rect(2,2,heightAndWidthOfBall-2,heightAndWidthOfBall-2);
				canvas.drawBitmap(btnBitmap, rectSrc, rectDest, pt);
			}
		}
		
		this.setBackgroundColor(Color.TRANSPARENT);
		super.onDraw(canvas);
	}
	
	@Override
	protected void onAnimationEnd() {
		super.onAnimationEnd();
	}
	
	@Override
	protected void onAnimationStart() {
		super.onAnimationStart();
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		super.setOnTouchListener(l);
	}
	


	
	public boolean onDown(MotionEvent e) {
		startX = (int)e.getX();
		startY = (int)e.getY();
		return true;
	}

	
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		return true;
	}

	
	public void onLongPress(MotionEvent e) {
		
	}

	
	/**
	 * Drags only the closed ball. The finger's offset from its down point is added to x and y,
	 * then clamped to the screen, e.g. x = 650 on a 720-wide screen becomes 600. Since layout
	 * moves the view with the finger, the finger returns near startX, so each offset is the move
	 * since the last call.
	 */
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		if(!isOpen){
			// Marks a drag so ACTION_UP snaps the ball.
			isLocated = false;
			float deltaX = (int)e2.getX()-startX;
			float deltaY = (int)e2.getY()-startY;
			x = (int)(x+deltaX);
			y = (int)(y+deltaY);
			if(x < 0){
				x = 0;
			}
			if(x > screenWidth-heightAndWidthOfBall){
				x = screenWidth-heightAndWidthOfBall;
			}
			if(y < 0){
				y = 0;
			}
			if(y > screenHeight-heightAndWidthOfBall){
				y = screenHeight-heightAndWidthOfBall;
			}
			layout(x, y, x + heightAndWidthOfBall, y + heightAndWidthOfBall);
		}
		return true;
	}

	
	public void onShowPress(MotionEvent e) {
		
	}

	
	/**
	 * In welcome mode the first tap only leaves that mode, shows the seek bar and redraws the
	 * icon; otherwise it toggles the panel, but only while the ball is docked.
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		if(Image3DView.isWelcomeMode()){
			Image3DView.setWelcomeMode(false);
			EditActivity.ghostImageView.invalidate();
			EditActivity.seekBar.setVisibility(View.VISIBLE);
			this.invalidate();
			
			return true;
		}
		if(isLocated){
			if(!isOpen){
				open();
			}else{
				close();
			}
			
		}
		return true;
	}

	/**
	 * With the gallery visible the tap acts on it instead: in catalog or border state it hides the
	 * gallery and restores the ball icon, otherwise it shows the reset icon and calls the supplied
	 * listener with null. Only with the gallery hidden does the panel grow to the screen centre,
	 * e.g. (120, 400) for 720 x 1280.
	 */
	private void open() {
		View view = EditActivity.galleryFlow;
		if(view.getVisibility() == View.VISIBLE){
			if((EditActivity.galleryState == EditActivity.GALLERY_CATALOG) || (EditActivity.galleryState == EditActivity.GALLERY_BORDER)){
				view.setVisibility(View.INVISIBLE);
				needToDrawReturn = false;
				this.invalidate();
			}else{
				needToDrawReturn = true;
				this.invalidate();
				switchGalleryToCatalog.onClick(null);
			}
		}else{
			targetX = (screenWidth-heightAndWidthOfWindow)/2;
			targetY = (screenHeight-heightAndWidthOfWindow)/2;
			OpenAnimation oa = new OpenAnimation(x, y,targetX, targetY, heightAndWidthOfBall, heightAndWidthOfWindow);
			Timer timer = new Timer();
			TimerTask task = new TimerTask(){
				
				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
					timer.cancel();
				}
				
			};
			needToDrawSmallBitmap = false;
			this.invalidate();
			startAnimation(oa);
			// The 250 ms delay lets the 200 ms animation finish before message 1 commits the open
			// state.
			timer.schedule(task, 250);
			
			setEnabled(false);
		}
	}

	/**
	 * The menu grid is removed before the animation so only the background shrinks; message 2
	 * after 220 ms sets the ball size, slot position and closed state.
	 */
	public void close() {
		needToDrawSmallBitmap = true;
		targetX = positionList[index].x;
		targetY = positionList[index].y;
		CloseAnimation ca = new CloseAnimation(x, y, positionList[index].x, positionList[index].y, heightAndWidthOfBall, heightAndWidthOfWindow);
		Timer timer = new Timer();
		TimerTask task = new TimerTask(){

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
				timer.cancel();
			}
			
		};
		removeView(itemlayout);
		startAnimation(ca);
		timer.schedule(task, 220);
		setEnabled(false);
	}

	/**
	 * Scales the drawing from panel to ball size while moving it from the start corner to the
	 * slot, linearly over 200 ms.
	 */
	public class CloseAnimation extends Animation {
		private int startX;
		private int startY;
		private int targetX;
		private int targetY;
		private int heightAndWidthOfBall;
		private int heightAndWidthOfWindow;

		public CloseAnimation(int startX,int startY,int targetX,int targetY,int heightAndWidthOfBall,int heightAndWidthOfWindow){
			this.startX = startX;
			this.startY = startY;
			this.targetX = targetX;
			this.targetY = targetY;
			this.heightAndWidthOfBall = heightAndWidthOfBall;
			this.heightAndWidthOfWindow = heightAndWidthOfWindow;
		}
		
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			
			setDuration(200);
			
			setInterpolator(new LinearInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			Matrix matrix = t.getMatrix();
			
			// Fraction of size lost by the end: 1 - 120/480 = 0.75, so the scale runs from 1 to
			// 0.25.
			float bili = 1 - (float)heightAndWidthOfBall/heightAndWidthOfWindow;
			
			matrix.preScale(1-(bili*interpolatedTime), 1-(bili*interpolatedTime));
			// The translation is applied before the scale, so it is divided by the scale to move
			// exactly (target - start) * t pixels: at t = 0.5 the scale is 0.625, and a 200-pixel
			// move is stored as 160 and comes out as 100.
			matrix.preTranslate((this.targetX - this.startX)*interpolatedTime/(1-(bili*interpolatedTime)), (this.targetY - this.startY)*interpolatedTime/(1-(bili*interpolatedTime))); //预转换
			
			super.applyTransformation(interpolatedTime, t);
		}

		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation) {
			return super.getTransformation(currentTime, outTransformation);
		}
		
	}

	public class OpenAnimation extends Animation {
		private int startX;
		private int startY;
		private int targetX;
		private int targetY;
		private int heightAndWidthOfBall;
		private int heightAndWidthOfWindow;

		public OpenAnimation(int startX,int startY,int targetX,int targetY,int heightAndWidthOfBall,int heightAndWidthOfWindow){
			this.startX = startX;
			this.startY = startY;
			this.targetX = targetX;
			this.targetY = targetY;
			this.heightAndWidthOfBall = heightAndWidthOfBall;
			this.heightAndWidthOfWindow = heightAndWidthOfWindow;
		}
		
		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			
			setDuration(200);
			
			setInterpolator(new LinearInterpolator());
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			Matrix matrix = t.getMatrix();
			
			// Integer division here gives exactly 4, since the panel is four balls wide, so bili
			// is 3 and the scale runs from 1 to 4.
			float bili = heightAndWidthOfWindow/heightAndWidthOfBall-1;
			
			matrix.preScale((bili*interpolatedTime)+1,(bili*interpolatedTime)+1 );
			// Divided by the current scale, as in CloseAnimation, so the corner moves (target -
			// start) * t pixels.
			matrix.preTranslate((this.targetX - this.startX)*interpolatedTime/(1+(bili*interpolatedTime)), (this.targetY - this.startY)*interpolatedTime/(1+(bili*interpolatedTime))); //预转换
			
			super.applyTransformation(interpolatedTime, t);
		}

		@Override
		public boolean getTransformation(long currentTime, Transformation outTransformation) {
			return super.getTransformation(currentTime, outTransformation);
		}
		
	}

	
	/**
	 * Compares squared distances, which keep the same order without a square root; with the strict
	 * comparison a tie goes to the lower slot.
	 */
	private int getNearest(int x,int y) {
		int[] distances = new int[8];
		int min = Integer.MAX_VALUE;
		int index = 0;
		for(int i=0;i<8;i++){			
			distances[i] = ((x-positionList[i].x) * (x-positionList[i].x)) + ((y-positionList[i].y) * (y-positionList[i].y));
			if(distances[i] < min){
				min = distances[i];
				index = i;
			}
		}
		
		return index;
	}

	private class Position{
		int x;
		int y;
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setList(List<ActionItem> list) {
		this.list = list;
		setItems();
	}

	/**
	 * Builds nine cells in three rows of three. Cell i shows the item whose own index equals i,
	 * and a cell without one stays blank with no listener. Each cell is a third of the panel wide,
	 * with an image 2/13 and a label 1/13 high. With 1/13 padding above each row and below the
	 * last, the rows fill 13/13 of the panel.
	 */
	private void setItems() {
		
		itemlayout = new LinearLayout(c);
		layoutButtonList = new ArrayList<LinearLayout>();
		
		for(int i=0;i<9;i++){
			LinearLayout layoutButton;
			ImageView iv;
			TextView tv;
			
			layoutButton = new LinearLayout(c);
			layoutButton.setOrientation(LinearLayout.VERTICAL);
            iv = new ImageView(c);
            tv = new TextView(c);
            
            iv.setLayoutParams(new LayoutParams(heightAndWidthOfWindow/3,heightAndWidthOfWindow*2/13));
            
            if(getItemAtIndex(i) != null){
            	iv.setImageBitmap(getItemAtIndex(i).getIcon());
            	tv.setText(getItemAtIndex(i).getTitle());
            	// Set on image, label and cell so a tap anywhere in the cell reaches it.
            	iv.setOnClickListener(getItemAtIndex(i).getListener());
            	tv.setOnClickListener(getItemAtIndex(i).getListener());
            	layoutButton.setOnClickListener(getItemAtIndex(i).getListener());
            }
            
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setLayoutParams(new LayoutParams(heightAndWidthOfWindow/3,heightAndWidthOfWindow/13));
			
			layoutButton.addView(iv);
			layoutButton.addView(tv);
			layoutButtonList.add(layoutButton);
		}
		
		itemlayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout layout1 = new LinearLayout(c);
		layout1.setOrientation(LinearLayout.HORIZONTAL);
		layout1.setPadding(0, heightAndWidthOfWindow/13, 0, 0);
		layout1.addView(layoutButtonList.get(0));
		layout1.addView(layoutButtonList.get(1));
		layout1.addView(layoutButtonList.get(2));
		
		LinearLayout layout2 = new LinearLayout(c);
		layout2.setOrientation(LinearLayout.HORIZONTAL);
		layout2.setPadding(0, heightAndWidthOfWindow/13, 0, 0);
		layout2.addView(layoutButtonList.get(3));
		layout2.addView(layoutButtonList.get(4));
		layout2.addView(layoutButtonList.get(5));
		
		LinearLayout layout3 = new LinearLayout(c);
		layout3.setOrientation(LinearLayout.HORIZONTAL);
		layout3.setPadding(0, heightAndWidthOfWindow/13, 0, heightAndWidthOfWindow/13);
		layout3.addView(layoutButtonList.get(6));
		layout3.addView(layoutButtonList.get(7));
		layout3.addView(layoutButtonList.get(8));
		
		itemlayout.addView(layout1);
		itemlayout.addView(layout2);
		itemlayout.addView(layout3);
		
	}
	
	/**
	 * Scans the whole list, so among items sharing an index the last wins; returns null when none
	 * matches.
	 */
	private ActionItem getItemAtIndex(int index) {
		int itemIndex = -1;
		for(int i=0;i<list.size();i++){
			if(list.get(i).getIndex() == index){
				itemIndex = i;
			}
		}
		return itemIndex!=-1? list.get(itemIndex) : null;
	}
	
	/**
	 * Lays out only the menu grid, measured exactly to panel size at the view's top-left, whatever
	 * the view's current bounds.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View child = getChildAt(0);
		child.setVisibility(View.VISIBLE);
		child.measure(MeasureSpec.makeMeasureSpec(heightAndWidthOfWindow, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(heightAndWidthOfWindow, MeasureSpec.EXACTLY));
		child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
	}
	
	@Override
	public int getChildCount() {
		
		return super.getChildCount();
	}
	
	@Override
	public View getChildAt(int index) {
		
		return itemlayout;
	}
	
}
