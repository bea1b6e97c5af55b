package atcc.content.center.common.utils.ui;

import alfresco.content.center.lite.R;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import atcc.content.center.ACCApplication;
import atcc.content.center.common.preferences.PreferenceRegistry;
import atcc.content.center.common.system.IOUtils;
import atcc.content.center.common.utils.MessageUtils;
import atcc.content.center.icommon.network.ConnectivityUtils;
import atcc.content.center.icommon.network.HttpUtils;
import atcc.content.center.icommon.server.Server;
import atcc.content.center.icommon.system.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Stack;

import org.apache.http.client.ClientProtocolException;

/**
 * Quick and dirty image loader that fetches Internet pictures.
 * 
 */
public class ImageLoader {

	/**
	 * Target edge in pixels for thumbnails: decodeFile subsamples toward it, and getBitmap(String)
	 * stretches raw files to exactly 150x150.
	 */
	public static int DEFAULT_REQUIRED_SIZE = 150;
	public static int DEFAULT_GALLERY_FULL_SIZE = 500;
	private static int IMG_QUALITY = 65;
	private static int DEFAULT_FULL_SIZE = 1000;
	/**
	 * Keyed by url. Soft references let bitmaps be reclaimed under memory pressure, and a cleared
	 * reference counts as a cache miss.
	 */
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private File cacheDir;

	/**
	 * Shared by both getBitmap overloads. While set, getBitmap(String) reads and writes this file
	 * instead of the per-path cache file. It is cleared after a successful decode or a completed
	 * thumbnail write.
	 */
	private File fileToLoad;

	PhotosQueue photosQueue = new PhotosQueue();

	PhotosLoader photoLoaderThread = new PhotosLoader();

	private Context activity;

	private InputStream is;

	private int dpiClassification;

	/**
	 * The context must be an Activity, because it is cast to read the display density. If the
	 * thumbnail dir lookup fails, the error is shown and cacheDir stays null.
	 */
	public ImageLoader(Context context) {

		// Make background thread low priority, to avoid affecting UI
		// performance
		activity = context;

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)activity).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		dpiClassification = dm.densityDpi;

		// One below normal priority, so background decoding yields to the UI thread.
		photoLoaderThread.setPriority(Thread.NORM_PRIORITY - 1);

		// Find the dir to save cached images
		if (PreferenceRegistry.getCommonPreferences(activity).isThumbnailCache()) {
			try {
				cacheDir = IOUtils.getLocalThumbnailDir(activity);
			} catch (Exception ex) {
				MessageUtils.displayMessage(activity, "Exception : "
						+ ex.getMessage());
				ex.printStackTrace();
			}
		}

	}

	/**
	 * Decodes synchronously on the calling thread and stores the bitmap on the application as the
	 * current image.
	 */
	public void DisplayFullImage(String url, Activity a, ImageView imageView) {
		Bitmap bitmap = decodeFile(new File(url), DEFAULT_FULL_SIZE);
		((ACCApplication) a.getApplicationContext()).setImageBm(bitmap);
		imageView.setImageBitmap(bitmap);
	}

	public void DisplayFullImage(String url, Activity a,
			ImageSwitcher imageView, int position) {
		Bitmap bitmap = decodeFile(new File(url), DEFAULT_GALLERY_FULL_SIZE);
		((ACCApplication) a.getApplicationContext()).setImageBm(bitmap);
		imageView.setImageDrawable(new BitmapDrawable(bitmap));
		// The gallery index is kept under its own tag key, so the switcher can be tied back to its
		// position.
		imageView.setTag(R.string.image_position, position);
	}

	public void DisplayImage(String url, ImageView imageView) {

		Bitmap cached = getCachedBitmap(url);
		if (cached != null) {

			imageView.setImageBitmap(cached);

		} else {

			// The loader applies the result only if the view's R.string.fe_thumbnails tag equals
			// this url, so callers must set that tag.
			queuePhoto(url, imageView);
			imageView
					.setImageResource(R.drawable.mimetype_image_normal);

		}
	}

	public void DisplayImage(String url, Activity a, ImageView imageView,
			Server serv, Integer imgId) {

		Bitmap cached = getCachedBitmap(url);
		if (cached != null) {

			imageView.setImageBitmap(cached);

		} else {

			// When offline, nothing is queued and the view is left unchanged.
			int networkType = ConnectivityUtils.hasInternet(a);
			if (networkType != ConnectivityUtils.NO_INTERNET) {
				queuePhoto(url, a, imageView, serv);
				imageView.setImageResource(imgId);
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}

		}
	}

	private void queuePhoto(String url, Activity a, ImageView imageView,
			Server serv) {

		// This ImageView might have been used for other images, so we clear
		// the queue of old tasks before starting.
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView, serv, a);
		// Push and notify under the same lock the loader waits on. Because the queue is a stack,
		// the newest request loads first. The thread starts only once, so after stopThread new
		// requests stay queued.
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	// Overloading for images loaded without a server
	private void queuePhoto(String url, ImageView imageView) {

		// This ImageView might have been used for other images, so we clear
		// the queue of old tasks before starting.
		photosQueue.Clean(imageView);
		PhotoToLoad p = new PhotoToLoad(url, imageView);
		synchronized (photosQueue.photosToLoad) {
			photosQueue.photosToLoad.push(p);
			photosQueue.photosToLoad.notifyAll();
		}

		// start thread if it's not started yet
		if (photoLoaderThread.getState() == Thread.State.NEW)
			photoLoaderThread.start();
	}

	/**
	 * Uses the cached thumbnail file if caching is allowed and the file exists, otherwise
	 * downloads. Any failure or null stream falls back to getBitmap(url), which treats the url as
	 * a local path.
	 */
	private Bitmap getBitmap(PhotoToLoad photoToLoad) {

    	Bitmap bm = null;
    	File f = null;
    	if (photoToLoad.server != null) {
    		BufferedInputStream bis = null;
        	FileOutputStream fos = null;
	        try {
	            //from web
	        	if(((ACCApplication) photoToLoad.activity.getApplication()).isAllowCache()){
		        	f = StorageUtils.getInternetThumbnailInCache(photoToLoad.activity.getApplication(),photoToLoad.url, photoToLoad.server);
		            if (f.exists()) {
		            	is = new FileInputStream(f);
		            } else {
		            	is = HttpUtils.getWebRessourceAsStream(photoToLoad.url, photoToLoad.server.getUsername(), photoToLoad.server.getPassword());		            	
		            }
	        	}else{
	            	is = HttpUtils.getWebRessourceAsStream(photoToLoad.url, photoToLoad.server.getUsername(), photoToLoad.server.getPassword());		            	
	        	}
	            if (is != null) {
	            	bis = new BufferedInputStream(is);
	            	bm = BitmapFactory.decodeStream(bis);
		        	if (((ACCApplication) photoToLoad.activity.getApplication()).isAllowCache() 
		        			&& PreferenceRegistry.getCommonPreferences(activity).isThumbnailCache() 
		        			&& bm != null) {
		                // Cleared once the write completes.
		                fileToLoad = f;
		                fos = new FileOutputStream(fileToLoad);
		            	// PNG is lossless, so IMG_QUALITY has no effect on this write.
		            	bm.compress(Bitmap.CompressFormat.PNG, IMG_QUALITY, fos);
		            	fos.flush();
		            	fos.close();
		            	fileToLoad = null;
		            }
	            } else {
	            	return getBitmap(photoToLoad.url);
	            }
	        	
	        } catch (ClientProtocolException e) {
            	e.printStackTrace();
	            return getBitmap(photoToLoad.url);
	        } catch (IOException e) {
	            e.printStackTrace();
            	return getBitmap(photoToLoad.url);
	        } catch (Exception ex){
	           ex.printStackTrace();
	           return getBitmap(photoToLoad.url);
	        } finally {
            	IOUtils.closeStream(fos);
            	IOUtils.closeStream(bis);
	        	IOUtils.closeStream(is);
	        }
    	} else {
    		bm = getBitmap(photoToLoad.url);
    	}
		return bm;
	}

	/**
	 * With the thumbnail cache on, an existing cache file is returned as decoded, without the
	 * 150x150 stretch. Any exception, including a missing file giving a null bmp, returns null.
	 */
	private Bitmap getBitmap(String path) {
		Bitmap bmp = null;
		File f;

		// From cache
		if (PreferenceRegistry.getCommonPreferences(activity).isThumbnailCache()) {

			if (fileToLoad == null) {
				fileToLoad = StorageUtils.getLocalThumbnailInCache(
						(Application) activity.getApplicationContext(), path);
			}
			// Returns even when decoding fails, so the raw file is not tried and fileToLoad stays
			// set.
			if (fileToLoad.exists()) {
				bmp = decodeFile(fileToLoad, DEFAULT_REQUIRED_SIZE);
				if (bmp != null) {
					fileToLoad = null;
				}
				return bmp;
			}
		}
		
		// From raw file
		try {
				f = new File(path);
				bmp = decodeFile(f, DEFAULT_REQUIRED_SIZE);
				
				//rescales the picture
				int width = bmp.getWidth();
			    int height = bmp.getHeight();
			    // Example: a 600x300 file decodes at inSampleSize 2 to 300x150, then scales by 0.5
			    // x 1.0 to 150x150. The aspect ratio is not kept.
			    int newWidth = DEFAULT_REQUIRED_SIZE;
			    int newHeight = DEFAULT_REQUIRED_SIZE;

			    // calculate the scale
			    float scaleWidth = ((float) newWidth) / width;
			    float scaleHeight = ((float) newHeight) / height;

			    // create a matrix for the manipulation
			    Matrix matrix = new Matrix();
			    // resize the bit map
			    matrix.postScale(scaleWidth, scaleHeight);

			    // recreate the new Bitmap
			    bmp = Bitmap.createBitmap(bmp, 0, 0, width, height,
			                              matrix,true);

				if (PreferenceRegistry.getCommonPreferences(activity)
						.isThumbnailCache()) {
					FileOutputStream fos = new FileOutputStream(fileToLoad);
					bmp.compress(Bitmap.CompressFormat.JPEG, IMG_QUALITY, fos);
					fos.flush();
					fos.close();
				}
				fileToLoad = null;
			return bmp;

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	// decodes image and scales it to reduce memory consumption
	public Bitmap decodeFile(File f, int requiredSize) {
		InputStream is = null;
		Bitmap b = null;

		try {
			if (f.exists()) {
				// decode image size
				is = new BufferedInputStream(new FileInputStream(f));
				BitmapFactory.Options o = new BitmapFactory.Options();
				o.inDither = false;
				o.inScaled = false;
				o.inPreferredConfig = Bitmap.Config.ARGB_8888;
				o.inTargetDensity = dpiClassification;
				// This pass only fills outWidth and outHeight and allocates no pixels. The dither,
				// config and density settings apply to this pass only, because o2 uses defaults.
				o.inJustDecodeBounds = true;
				o.inPurgeable = true;
				BitmapFactory.decodeStream(is, null, o);
				is.close();

				// Find the correct scale value. It should be the power of 2.
				int REQUIRED_SIZE = requiredSize;
				int width_tmp = o.outWidth, height_tmp = o.outHeight;
				int scale = 1;
				// Both the halved size and the scale divide the check. Example: 2000x2000 at 150
				// gives scale 1, then 2, then 4, stopping at 500/4=125, so it decodes at 500x500.
				while (true) {
					if (width_tmp / scale > REQUIRED_SIZE
							&& height_tmp / scale > REQUIRED_SIZE) {

						width_tmp /= 2;
						height_tmp /= 2;
						scale *= 2;
					} else {
						break;
					}
				}

				// decode with inSampleSize
				is = new BufferedInputStream(new FileInputStream(f));
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize = scale;
				o2.inPurgeable = true;
				b = BitmapFactory.decodeStream(is, null, o2);
				is.close();

				return b;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return b;
	}

	// Task for the queue
	private class PhotoToLoad {
		public String url;
		public ImageView imageView;
		public Server server;
		public Activity activity;

		public PhotoToLoad(String u, ImageView i) {
			url = u;
			imageView = i;
		}

		// Overloading for images fetched from a server
		public PhotoToLoad(String u, ImageView i, Server server, Activity activity) {
			this(u, i);
			this.server = server;
			this.activity = activity;
		}
	}

	class PhotosQueue {
		private Stack<PhotoToLoad> photosToLoad = new Stack<PhotoToLoad>();

		// removes all instances of this ImageView
		public void Clean(ImageView view) {

			// j advances only when nothing was removed, since removal shifts later entries down.
			// Views are matched by identity. The loader thread pops under the same lock.
			synchronized (photosToLoad) {
			for (int j = 0; j < photosToLoad.size();) {
				if (photosToLoad.get(j).imageView == view) {

					photosToLoad.remove(j);

				} else {
                   ++j;
				}
			}
			}

		}

	}

	class PhotosLoader extends Thread {

		public void run() {
			try {

				while (true) {

					// thread waits until there are images in the
					// queue to be retrieved
					synchronized (photosQueue.photosToLoad) {
						if (photosQueue.photosToLoad.size() == 0)
							// Blocks until queuePhoto pushes and notifies.
							photosQueue.photosToLoad.wait();
					}

					if (photosQueue.photosToLoad.size() != 0) {

						PhotoToLoad photoToLoad = null;
						synchronized (photosQueue.photosToLoad) {
							if (!photosQueue.photosToLoad.isEmpty())
								photoToLoad = photosQueue.photosToLoad.pop();
						}
						if (photoToLoad == null)
							continue;

						Bitmap bmp = getBitmap(photoToLoad);
						// Null results are cached too. A null referent counts as a miss in
						// DisplayImage, so the image is retried.
						synchronized (cache) {
							cache.put(photoToLoad.url,
									new SoftReference<Bitmap>(bmp));
						}

						// Drops results for views since rebound to another url. The tag must be a
						// String.
						Object tag = photoToLoad.imageView
								.getTag(R.string.fe_thumbnails);
						if (tag != null && ((String) tag).equals(photoToLoad.url)) {
							BitmapDisplayer bd = new BitmapDisplayer(bmp,
									photoToLoad.imageView);

							Activity a;
							if (photoToLoad.activity != null) {
								a = photoToLoad.activity;
							} else {
								// Without a task Activity, the view's context must be an Activity.
								a = (Activity) photoToLoad.imageView
										.getContext();
							}
							// setImageBitmap must run on the UI thread.
							a.runOnUiThread(bd);
						}
					}

					// interrupted() clears the flag. An interrupt during wait() ends the loop via
					// InterruptedException instead.
					if (Thread.interrupted())
						break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	// Used to display bitmap in the UI thread
	class BitmapDisplayer implements Runnable {
		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView i) {
			bitmap = b;
			imageView = i;
		}

		public void run() {
			// A null bitmap leaves the placeholder in place.
			if (bitmap != null)

				imageView.setImageBitmap(bitmap);
		}
	}

	public void stopThread() {
		photoLoaderThread.interrupt();
	}

	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, SoftReference<Bitmap>> getCache() {
		return cache;
	}

	/** Empties the memory cache under its lock, as the loader thread writes to it. */
	public void clearCache() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/** A hit needs both a map entry and a bitmap that has not been reclaimed; else null. */
	private Bitmap getCachedBitmap(String url) {
		SoftReference<Bitmap> ref;
		synchronized (cache) {
			ref = cache.get(url);
		}
		return ref != null ? ref.get() : null;
	}

}
