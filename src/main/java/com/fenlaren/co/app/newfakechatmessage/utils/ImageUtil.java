package com.fenlaren.co.app.newfakechatmessage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;
import android.widget.ImageView;

import com.fenlaren.co.app.newfakechatmessage.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picture files of the app: picked images are copied to a temp file to read their orientation,
 * then saved as JPEG under the private "imageDir" directory.
 */
public class ImageUtil {
    private static final String TEMP_FILE = "tempImage";

    /**
     * Shows the picture at path. A file that cannot be decoded leaves the view as it is.
     */
    public static void showImage(Context context, String path, ImageView imageView) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public static void deleteImage(String path) {
        new File(path).delete();
    }

    /**
     * Deletes everything inside directory, which itself stays.
     */
    public static void deleteAllChildFile(File directory) {
        File[] children = directory.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteAllChildFile(child);
            }
            child.delete();
        }
    }

    /**
     * Copies the picked content into the temp file and returns its path, so its EXIF data can be
     * read. deleteTempFile removes it.
     */
    public static String getRealImagePath(Uri uri) {
        File temp = new File(BaseApplication.self().getCacheDir(), TEMP_FILE);
        try {
            copy(uri, temp);
        } catch (IOException e) {
            Log.d("hhh", "Failed to copy image", e);
        }
        return temp.getPath();
    }

    public static void deleteTempFile() {
        new File(BaseApplication.self().getCacheDir(), TEMP_FILE).delete();
    }

    /**
     * Turns the bitmap upright as the EXIF orientation of the file at path says.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves the bitmap as JPEG named bitmap.toString() + ".jpg" and returns the directory path, so
     * the file is saveImage(b) + "/" + b.toString() + ".jpg".
     */
    public static String saveImage(Bitmap bitmap) {
        File directory = BaseApplication.self().getDir("imageDir", Context.MODE_PRIVATE);
        try (OutputStream out = new FileOutputStream(new File(directory, bitmap.toString() + ".jpg"))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            Log.d("hhh", "Failed to save image", e);
        }
        return directory.getPath();
    }

    /**
     * Copies the content into the folder dirName of the files directory and returns the new
     * file's path, or null when it cannot be copied.
     */
    public static String copyFileToInternalStorage(Uri uri, String dirName) {
        File directory = new File(BaseApplication.self().getFilesDir(), dirName);
        directory.mkdirs();
        File file = new File(directory, String.valueOf(System.currentTimeMillis()));
        try {
            copy(uri, file);
        } catch (IOException e) {
            Log.d("hhh", "Failed to copy file", e);
            return null;
        }
        return file.getPath();
    }

    private static void copy(Uri uri, File file) throws IOException {
        try (InputStream in = BaseApplication.self().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }
}
