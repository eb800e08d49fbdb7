/*
 * Converts images between bitmaps and Uris. getImageUri saves a bitmap as a JPEG in the app cache
 * and returns its file Uri. handleSamplingAndRotationBitmap reads an image Uri back as a bitmap of
 * at most MAX_SIZE pixels on each side, turned upright by its EXIF orientation.
 */
package com.seltevel.vankuwait.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stores picked or captured bitmaps and reads them back sampled down and upright.
 */
public class MediaManager {
    private static final int MAX_SIZE = 1024;
    Context context;

    public MediaManager(Context context) {
        this.context = context;
    }

    /**
     * Writes the bitmap as a JPEG file in the cache directory and returns its file Uri.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        File file = null;
        try {
            // createTempFile adds a unique part between "IMG_" and ".jpg", so repeated calls do
            // not overwrite each other.
            file = File.createTempFile("IMG_", ".jpg", inContext.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting.
            inImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(file);
    }

    /**
     * Decodes the image at most MAX_SIZE px on its longer side and rotates it by its EXIF
     * orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        // This first pass reads only the width and height into options without allocating pixels;
        // it uses up the stream, so the stream is opened again for each later read.
        imageStream.close();

        options.inSampleSize = 1;
        // Doubles the sample size until both sides fit; for a 4000 x 3000 image it goes 1, 2, 4,
        // which gives about 1000 x 750.
        while (options.outWidth / options.inSampleSize > MAX_SIZE || options.outHeight / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        imageStream = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei = new ExifInterface(imageStream);
        imageStream.close();
        // Any orientation other than the three rotations, including flips or a missing tag,
        // returns the decoded image unchanged.
        switch (ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The filter flag smooths the rotated pixels; for 90 and 270 degrees the result has width
        // and height swapped.
        return Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
    }
}
