package atcc.content.center.images;

import static atcc.content.center.fe.FeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ContextMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.utils.ui.ActionItemRegistry;
import atcc.content.center.fe.FileExplorerActivity;
import atcc.content.center.images.touch.ImageMultiTouch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Gallery of a folder, zoom, image properties, image grid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ImagesTest.ViewAnimatorShadow.class)
public class ImagesTest {

	/**
	 * Robolectric's ViewAnimator shadow keeps the shown child in a field of its own, while the
	 * platform's ViewSwitcher.getNextView reads ViewAnimator.mWhichChild, never updated then: the
	 * image switcher would fill the shown view and show the empty one. This keeps both in step.
	 */
	@Implements(ViewAnimator.class)
	public static class ViewAnimatorShadow extends ShadowViewAnimator {
		@Implementation
		@Override
		protected void setDisplayedChild(int whichChild) {
			super.setDisplayedChild(whichChild);
			ReflectionHelpers.setField(realView, "mWhichChild", whichChild);
		}
	}

	private File pics;
	private File sea;
	private File snow;

	@Before
	public void images() throws Exception {
		pics = new File(storage(), "Pics");
		sea = write(pics, "sea.png", binary());
		snow = write(pics, "snow.JPG", new byte[2048]);
		write(pics, "notes.txt", "n".getBytes());
		MediaStoreStandIn.IMAGES.clear();
		MediaStoreStandIn.IMAGES.add(sea);
		MediaStoreStandIn.IMAGES.add(snow);
		Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
	}

	private static RoboMenuItem contextItem(int id, final int position) {
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	private static MotionEvent touch(long down, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, ids, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void galleryOfTheFolderZoomsAndShowsProperties() throws Exception {
		FileExplorerActivity fe = openExplorer(pics).get();
		shadowOf(fe).clickMenuItem(ActionItemRegistry.GALLERY_ID);
		ImageGalleryActivity gallery = next(fe, ImageGalleryActivity.class);
		Gallery strip = (Gallery) gallery.findViewById(R.id.gallery);
		assertEquals(2, strip.getAdapter().getCount());
		assertEquals(View.GONE, gallery.findViewById(R.id.empty).getVisibility());

		// A left fling on the image shows the next one
		ImageSwitcher switcher = (ImageSwitcher) gallery.findViewById(R.id.switcher);
		long fling = SystemClock.uptimeMillis();
		switcher.dispatchTouchEvent(touch(fling, MotionEvent.ACTION_DOWN, 400, 100));
		SystemClock.sleep(10);
		switcher.dispatchTouchEvent(touch(fling, MotionEvent.ACTION_MOVE, 250, 100));
		SystemClock.sleep(10);
		switcher.dispatchTouchEvent(touch(fling, MotionEvent.ACTION_UP, 100, 100));
		assertEquals(1, switcher.getTag(R.string.image_position));
		Bitmap nextImage = ((ACCApplication) gallery.getApplication()).getImageBm();
		assertNotNull(nextImage);
		Drawable shown = ((ImageView) switcher.getCurrentView()).getDrawable();
		assertSame(nextImage, shown == null ? null : ((BitmapDrawable) shown).getBitmap());

		// View large, then two fingers spread apart zoom in
		gallery.onContextItemSelected(contextItem(0, 0));
		ImageZoomActivity zoom = next(gallery, ImageZoomActivity.class);
		ImageMultiTouch image = (ImageMultiTouch) ((ViewGroup) zoom.findViewById(R.id.image_frame_Touch)).getChildAt(0);
		float before = scale(image.getImageMatrix());
		long down = SystemClock.uptimeMillis();
		image.onTouchEvent(touch(down, MotionEvent.ACTION_DOWN, 140, 140));
		image.onTouchEvent(touch(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 140, 180, 180));
		for (int step = 1; step <= 5; step++) {
			image.onTouchEvent(touch(down, MotionEvent.ACTION_MOVE, 140 - 30 * step, 140 - 30 * step, 180 + 30 * step, 180 + 30 * step));
		}
		assertTrue(scale(image.getImageMatrix()) > before);

		// Properties from the media store
		gallery.onContextItemSelected(contextItem(1, 0));
		ImagePropertiesActivity properties = next(gallery, ImagePropertiesActivity.class);
		assertEquals("sea", text(properties, R.id.prop_name));
		assertEquals("image/png", text(properties, R.id.prop_mimetype));
		assertEquals("9.8 KB", text(properties, R.id.prop_size));
	}

	@Test
	public void imageGridOpensTheGalleryAndSurvivesComingBack() throws Exception {
		ActivityController<ImageGridActivity> controller = Robolectric.buildActivity(ImageGridActivity.class).setup();
		ImageGridActivity grid = controller.get();
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		assertEquals(2, cells.getAdapter().getCount());
		cells.performItemClick(null, 1, 1);
		assertEquals(Uri.fromFile(snow), shadowOf(grid).getNextStartedActivity().getData());
		controller.pause().stop().restart().start().resume();
		assertEquals(2, cells.getAdapter().getCount());
	}

	/** An image still in the media store whose file cannot be opened: no EXIF, the rest shows. */
	@Test
	public void propertiesOfAnIndexedImageThatCannotBeReadShowTheStoreFields() throws Exception {
		File gone = new File(pics, "gone.jpg");
		MediaStoreStandIn.IMAGES.add(gone);
		ImagePropertiesActivity properties = Robolectric.buildActivity(ImagePropertiesActivity.class,
				new Intent().putExtra("file", gone.getPath())).setup().get();
		assertEquals("gone", text(properties, R.id.prop_name));
	}

	private static float scale(Matrix matrix) {
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
