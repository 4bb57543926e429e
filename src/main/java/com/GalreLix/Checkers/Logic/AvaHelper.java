/*
 * Static helpers that load, test, save and resize avatar images in the app's private files
 * directory. Each file is named by whichAva plus ".ava" plus "Small" or "Big". Every exception is
 * swallowed, so callers get null, false or the input bitmap instead.
 */
package com.GalreLix.Checkers.Logic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AvaHelper {
	public static Drawable LoadAva(Context context, String whichAva, boolean smallImage) {
		try {
			return Drawable.createFromPath(context.getFilesDir() + "/" + whichAva + ".ava"
					+ (smallImage ? "Small" : "Big"));
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The array is sized from the file length. If the first read returns fewer bytes, the rest is
	 * read in chunks into tmpBuff and copied at offset size - remain. Example: size 100 and a
	 * first read of 60 leave remain 40, which is copied from offset 60.
	 */
	public static byte[] LoadAvaBytes(Context context, String whichAva, boolean smallImage) {
		try {
			File file2 = new File(context.getFilesDir(), whichAva + ".ava" + (smallImage ? "Small" : "Big"));

			int size = (int) file2.length();
			byte[] bytes = new byte[size];
			byte[] tmpBuff = new byte[size];
			FileInputStream fis = new FileInputStream(file2);
			int read = fis.read(bytes, 0, size);
			if (read < size) {
				int remain = size - read;
				while (remain > 0) {
					read = fis.read(tmpBuff, 0, remain);
					System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
					remain -= read;
				}
			}
			fis.close();

			return bytes;
		} catch (Exception e) {
		}
		return null;
	}

	public static boolean IsExistAva(Context context, String whichAva, boolean smallImage) {
		try {
			File fi = new File(context.getFilesDir(), whichAva + ".ava" + (smallImage ? "Small" : "Big"));
			return fi.exists();
		} catch (Exception e) {

		}
		return false;
	}

	public static void SaveAva(Context context, Bitmap bitmap, String whichAva, boolean smallImage) {
		try {
			File avatarFile = new File(context.getFilesDir(), whichAva + ".ava" + (smallImage ? "Small" : "Big"));
			OutputStream fOut = new FileOutputStream(avatarFile);
			// The avatar is stored as a JPEG at quality 50, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
			fOut.flush();
		} catch (Exception ee) {

		}
	}

	/**
	 * extractThumbnail crops around the center and scales to w by h. If it throws, the original
	 * bitmap is returned unchanged.
	 */
	public static Bitmap SmoozeResize(Bitmap bitmap, int w, int h) {
		try {
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, w, h);
		} catch (Exception ee) {
		}
		return bitmap;
	}

	private AvaHelper() {
	}
}
