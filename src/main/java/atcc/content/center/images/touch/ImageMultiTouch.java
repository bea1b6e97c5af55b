/*
 * Displays a bitmap decoded from a file and transforms it through one shared matrix: pinches scale
 * it about the fingers' focus and one-finger drags translate it, each change applied with
 * setImageMatrix.
 */
package atcc.content.center.images.touch;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows an image file that two fingers zoom in and out and one finger moves.
 */
public class ImageMultiTouch extends ImageView {

	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public ImageMultiTouch(Context context, File imageFile) {
		super(context);
		setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
		// The MATRIX scale type makes the view draw through the image matrix, so postScale and
		// postTranslate take effect.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Drags are skipped while a pinch runs so the two transforms do not fight.
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// When the first finger lifts while another stays, the last position comes from the
		// remaining pointer at index 1, so the next move does not jump by the gap between the
		// fingers.
		int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		lastX = event.getX(index);
		lastY = event.getY(index);
		return true;
	}
}
