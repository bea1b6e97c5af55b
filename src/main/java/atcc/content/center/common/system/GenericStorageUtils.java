package atcc.content.center.common.system;

import alfresco.content.center.lite.R;

import android.app.Application;
import android.content.Context;

import atcc.content.center.icommon.system.StorageException;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

/**
 * File helpers shared by the storage utilities: cache names, paths and sizes.
 */
public class GenericStorageUtils {

	/**
	 * Hex MD5 of a text, used to name cache files after a URL or path.
	 */
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Creates the parent folders and the file itself when they do not exist yet.
	 */
	public static void ensureOrCreatePathAndFile(File file) throws StorageException {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists() && !parent.mkdirs()) {
			throw new StorageException("Cannot create folder " + parent);
		}
		try {
			if (!file.exists() && !file.createNewFile()) {
				throw new StorageException("Cannot create file " + file);
			}
		} catch (IOException e) {
			throw new StorageException("Cannot create file " + file + ": " + e.getMessage());
		}
	}

	/**
	 * The cached thumbnail of a local image.
	 */
	public static File getLocalThumbnailInCache(Application context, String path) {
		return new File(IOUtils.getLocalThumbnailDir(context), md5(path));
	}

	/**
	 * A size in bytes as text, in the largest unit that keeps it at 1 or more.
	 */
	public static String convertAndFormatSize(Context context, long bytes) {
		int[] units = { R.string.file_size_bytes, R.string.file_size_kilobytes, R.string.file_size_megabytes,
				R.string.file_size_gigabytes };
		double size = bytes;
		int unit = 0;
		while (size >= 1024 && unit < units.length - 1) {
			size /= 1024;
			unit++;
		}
		return context.getString(units[unit], new DecimalFormat("#.#").format(size));
	}
}
