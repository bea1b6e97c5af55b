/*
 * Displays one decoded bitmap through a screen-sized window: a source rectangle in bitmap pixels
 * is stretched onto the whole display. A GestureDetector feeds touch events to the listener
 * methods, where a drag moves the window, a long press zooms in and a double tap zooms out, each
 * centred on the touch point. Gesture handlers only update fields and call invalidate; onDraw
 * turns the pending scroll or zoom into the source rectangle, clamps it inside the bitmap and
 * draws. The bitmap, display rectangle, slop and display size are static, so all instances share
 * them and each new instance replaces them.
 */
package atcc.content.center.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * @brief Implements zoom-in zoom-out feature for android API level 7 and below
 */
public class ImageScrollerViewer extends View implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener{
	/**
	 * Each zoom step multiplies (in) or divides (out) the window size by this, so one long press
	 * on a 480x800 display shrinks the window to 384x640 bitmap pixels and the picture appears
	 * 1.25 times larger.
	 */
	private static final float ZOOMFACTOR=0.8f;
	private static Bitmap bmLargeImage = null;    	
	private static Rect displayRect = null;
	private static int scaledTouchSlopSquared = 0;
	private static int displayWidth = 0; 
	private static int displayHeight = 0;
	/**
	 * Source rectangle in bitmap pixels that onDraw scales onto displayRect.
	 */
	private Rect scrollRect = null;
	private float scrollRectX = 0, scrollRectY = 0, scrollByX = 0, scrollByY = 0;
	private float startX=0, startY=0, downX=0, downY=0;
	private boolean hasNotMoved = true, zoom=false;
	/**
	 * bmRefPtX and bmRefPtY are the centre of the visible region in bitmap pixels; currentZoom is
	 * bitmap pixels per screen pixel, 1 at start.
	 */
	private float bmRefPtX=0, bmRefPtY=0, currentZoom=1f;
	private int zoomDir = 1, zoomLevel = 0;
	private float scaledWidth =0, scaledHeight=0; 
	private Display display ;
	private GestureDetector gestureScanner = new GestureDetector(this);
	
	public ImageScrollerViewer(Context context, File imagePath) {
		super(context);
		display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		scaledWidth = displayWidth = display.getWidth();
		scaledHeight = displayHeight = display.getHeight();
        displayRect = new Rect(0, 0, displayWidth, displayHeight);
        scrollRect = new Rect(0, 0, displayWidth, displayHeight);
		FileInputStream in = null;
		try {            
			in = new FileInputStream(imagePath);
			// A missing file or a failed decode leaves the bitmap null, after which onDraw draws
			// nothing and the zoom gestures are ignored.
			bmLargeImage = BitmapFactory.decodeStream(in);			
		} catch (FileNotFoundException e) {    			
			bmLargeImage = null;
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The first frame has zoom false and no scroll, so it shows the top-left display-sized
		// region of the bitmap at one bitmap pixel per screen pixel.
		bmRefPtX = displayWidth/2;
		bmRefPtY = displayHeight/2;
		ViewConfiguration vc = ViewConfiguration.get(context);
		// Squared so onScroll can compare squared distances without a square root.
		scaledTouchSlopSquared = vc.getScaledTouchSlop() * vc.getScaledTouchSlop();
	}
	
	@Override
	@SuppressWarnings("deprecation")
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch event goes through the detector, and its result is returned as the view's
        // own.
        return gestureScanner.onTouchEvent(motionEvent);
	}
		
	void zoomIn(MotionEvent e) {
		zoom = true;
		// The tap's offset from the screen centre, scaled by the zoom before this step into bitmap
		// pixels, moves the centre there: at zoom 1 a tap at x=340 on a 480-wide screen moves
		// bmRefPtX 100 pixels right.
		bmRefPtX += (e.getX() - displayWidth/2) * currentZoom;
		bmRefPtY += (e.getY() - displayHeight/2) * currentZoom;
		zoomLevel += zoomDir;
		currentZoom *= ZOOMFACTOR;
		scaledWidth = displayWidth * currentZoom;
		scaledHeight = displayHeight * currentZoom;
		// Clamping keeps the centre at least half a window from each bitmap edge, so the window
		// stays inside the bitmap.
		bmRefPtX = clamp(bmRefPtX,scaledWidth/2,bmLargeImage.getWidth()-scaledWidth/2);
		bmRefPtY = clamp(bmRefPtY,scaledHeight/2,bmLargeImage.getHeight()-scaledHeight/2);
		invalidate();
	}

	void zoomOut(MotionEvent e) {	
		zoom = true;
		bmRefPtX += (e.getX() - displayWidth/2) * currentZoom;
		bmRefPtY += (e.getY() - displayHeight/2) * currentZoom;
		zoomLevel += zoomDir;
		currentZoom /= ZOOMFACTOR;
		scaledWidth = displayWidth * currentZoom;
		scaledHeight = displayHeight * currentZoom;
		bmRefPtX = clamp(bmRefPtX,scaledWidth/2,bmLargeImage.getWidth()-scaledWidth/2);
		bmRefPtY = clamp(bmRefPtY,scaledHeight/2,bmLargeImage.getHeight()-scaledHeight/2);
		
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bmLargeImage == null)
			return;
		float newScrollRectX; 
		float newScrollRectY;
		// After a zoom the window is recentred on bmRefPt; otherwise the pending drag is applied,
		// subtracted so the content follows the finger, and then cleared so it is applied once.
		if (zoom) {  
			newScrollRectX = bmRefPtX - scaledWidth/2;
			newScrollRectY = bmRefPtY - scaledHeight/2;
			zoom = false;
		}
		else {
			newScrollRectX = scrollRectX - scrollByX * currentZoom;
			newScrollRectY = scrollRectY - scrollByY * currentZoom;
			bmRefPtX -=  scrollByX * currentZoom;
			bmRefPtY -=  scrollByY * currentZoom;
			scrollByX = 0;
			scrollByY = 0;
			bmRefPtX = clamp(bmRefPtX, scaledWidth/2, bmLargeImage.getWidth() - scaledWidth/2);
			bmRefPtY = clamp(bmRefPtY, scaledHeight/2, bmLargeImage.getHeight() - scaledHeight/2);
		}
		// When the bitmap is smaller than the window the upper bound is negative and clamp returns
		// it, so the next checks pull the origin back to 0: bitmap width 300 and window 480 give
		// bound -180, reset to 0.
		newScrollRectX = clamp(newScrollRectX, 0, bmLargeImage.getWidth() -scaledWidth);
		newScrollRectY = clamp(newScrollRectY, 0, bmLargeImage.getHeight()-scaledHeight);
		if (newScrollRectY < 0)
			newScrollRectY = 0;
		if (newScrollRectX < 0)
			newScrollRectX = 0;
		scrollRect.set((int)newScrollRectX, 
				(int)newScrollRectY, 
				(int)newScrollRectX + (int)scaledWidth, 
				(int)newScrollRectY + (int)scaledHeight);
		Paint p = new Paint();
		canvas.drawBitmap(bmLargeImage, scrollRect, displayRect, p);
		// Saved as the base that the next drag offsets from.
		scrollRectX = newScrollRectX;
		scrollRectY = newScrollRectY;
	}

	private static float clamp(float value, float min, float max)
	{
		if (value < min)
			value = min;
		else if (value > max)
			value = max;
		return value;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {		
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		// onDoubleTapEvent fires for each event of the second tap (down, any moves, up), so only
		// the up zooms out.
		if (bmLargeImage != null && e.getAction() == MotionEvent.ACTION_UP)
			zoomOut(e);
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		hasNotMoved = true;	
		return true;
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		  // Anchors for slop detection and scroll deltas; returning true lets the view receive the
		  // rest of the gesture.
		  startX = downX = e.getX();
	      startY = downY = e.getY();       
	      return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		// A fling, like a confirmed single tap, re-arms the slop check, so the next drag must
		// again pass the slop before it moves the image.
		hasNotMoved = true;
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		 // Zooms in around the press point.
		 if (bmLargeImage != null)
			 zoomIn(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		float x = e2.getX();
	    float y = e2.getY();
	    // Offset from the last anchor in screen pixels; onDraw consumes it and sets it back to
	    // zero.
	    scrollByX = e2.getX() - startX;
	    scrollByY = e2.getY() - startY;
	    if (hasNotMoved){    
	    	int deltaXFromDown = (int) (x - downX);		    	  
	    	int deltaYFromDown = (int) (y - downY);
	    	int distance = (deltaXFromDown * deltaXFromDown) + 
	    					(deltaYFromDown * deltaYFromDown);
	    	// With slop 8 (squared 64), a move of (5,5) gives 50 and is ignored while (6,6) gives
	    	// 72 and starts the drag; the anchor then moves to the current point and later scroll
	    	// events redraw every time.
	    	if (distance > scaledTouchSlopSquared) {		    		
	    		hasNotMoved = false;
	    		startX = x;
	    		startY = y;
	    		invalidate();
	    	}
		}
		else{						
			startX = x;
			startY = y;
			invalidate();
		}
	    return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {		
	}
}
