/*
 * Stores and reads per-user avatar images as files in the app's internal files directory, one file
 * per user hash and size, named userHash + ".ava" + "Small" or "Big" (for example "abc.avaSmall").
 * saveAvatar writes a JPEG; hasAvatar, loadAvatar and readAvatarBytes read back the same name, and
 * deleteAvatar removes it. Every method swallows its exceptions and reports failure as false, as
 * null or by doing nothing. makeThumbnail instead falls back to returning the unscaled bitmap.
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

public abstract class AvatarFiles
{
    public static boolean hasAvatar(Context context, String userHash, boolean smallVersion)
    {
        try
        {
            String fileName = userHash + ".ava" + (smallVersion ? "Small" : "Big");

            File path = context.getFilesDir();
            File file = new File(path, fileName);
            return file.exists();
        }
        catch (Exception e)
        {

        }

        return false;
    }

    public static Drawable loadAvatar(Context context, String userHash, boolean smallVersion)
    {
        try
        {
            String fileName = userHash + ".ava" + (smallVersion ? "Small" : "Big");
            // Drawable.createFromPath returns null when the file is missing or cannot be decoded,
            // so a null result covers those cases as well as an exception.
            return Drawable.createFromPath(context.getFilesDir() + "/" + fileName);
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public static byte[] readAvatarBytes(Context context, String userHash, boolean smallVersion)
    {
        try
        {
            String fileName = userHash + ".ava" + (smallVersion ? "Small" : "Big");
            File path = context.getFilesDir();
            File file = new File(path, fileName);

            // The buffer is sized from the file length taken before the file is opened. For a
            // missing file, FileInputStream throws FileNotFoundException and the method returns
            // null.
            int size = (int) file.length();
            byte[] bytes = new byte[size];
            byte[] tmpBuff = new byte[size];
            FileInputStream fis = new FileInputStream(file);
            int read = fis.read(bytes, 0, size);
            // A single read may return fewer bytes than requested, so the rest is read into
            // tmpBuff and copied to the first missing position. For a 1000-byte file whose first
            // read returns 600 bytes, the loop copies the next chunk to offset 600.
            if (read < size)
            {
                int remain = size - read;
                while (remain > 0)
                {
                    read = fis.read(tmpBuff, 0, remain);
                    System.arraycopy(tmpBuff, 0, bytes, size - remain, read);
                    remain -= read;
                }
            }
            fis.close();

            return bytes;
        }
        catch (Exception e)
        {

        }

        return null;
    }

    public static void deleteAvatar(Context context, String userHash, boolean smallVersion)
    {
        try
        {
            String fileName = userHash + ".ava" + (smallVersion ? "Small" : "Big");

            File path = context.getFilesDir();
            File file = new File(path, fileName);
            if(file.exists())
                file.delete();
        }
        catch (Exception e)
        {

        }
    }

    public static void saveAvatar(Context context, Bitmap bitmap, String userHash, boolean smallVersion)
    {
        try
        {
            String fileName = userHash + ".ava" + (smallVersion ? "Small" : "Big");

            // Save user avatar
            File file = new File(context.getFilesDir(), fileName);
            OutputStream out = new FileOutputStream(file);
            // Compresses to JPEG at quality 50 whatever the source format, replacing any earlier
            // file of the same name.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out);
            out.flush();
            out.close();
        }
        catch (Exception e)
        {

        }
    }

    public static Bitmap makeThumbnail(Bitmap bitmap, int width, int height)
    {
        try
        {
            // extractThumbnail scales and center-crops to exactly width by height; if it throws,
            // the original bitmap is returned unscaled.
            return ThumbnailUtils.extractThumbnail(bitmap, width, height);
        }
        catch (Exception e)
        {

        }

        return bitmap;
    }
}
