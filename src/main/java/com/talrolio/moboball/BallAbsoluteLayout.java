/*
 * Hosts one BallView in a transparent absolute layout and passes slot index, item list, icon
 * choice and close requests through to it. Any touch reaching this layout closes the ball's open
 * panel.
 */
package com.talrolio.moboball;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.ArrayList;
import java.util.List;

public class BallAbsoluteLayout extends AbsoluteLayout {
	
	private BallView view;
	private Activity c;
	private List<ActionItem> list = new ArrayList<ActionItem>();

    public BallAbsoluteLayout(Context context,View.OnClickListener switchGalleryToCatalog) {
		super(context);
		c = (Activity)context;
		setBackgroundColor(Color.TRANSPARENT);
		view = new BallView(c,switchGalleryToCatalog);
		// The ball is disabled while it animates, so touches during an animation don't trigger a
		// close; returning false leaves the event unconsumed.
		this.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(view.isEnabled()){
					close();
				}
				return false;
			}
		});
	}
    
    /**
     * The constructor only creates the ball; this call puts it on screen.
     */
    public void add(){
    	addView(view);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
    }
    
    public int getIndex() {
		return view.getIndex();
	}

	public void setIndex(int index) {
		view.setIndex(index);
		view.initialiseIndex();
		view.forceLayout();
		view.requestLayout();
		this.forceLayout();
		this.requestLayout();
	}

	public void setList(List<ActionItem> list) {
		this.list = list;
		view.setList(list);
	}

	public void close() {
		if(view.isOpen){
			view.close();
		}
	}
	
	public void setBallBgToReturn(boolean needToDrawReturn){
		view.changeBgToReturn(needToDrawReturn);
	}
}
