package image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.common.common.utils.FilesUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Scales a picked image down so that its longer side is at most MAX_SIDE pixels (by a power-of-two
 * sample size) and saves it as a JPEG in the cache directory.
 */
public class ImageCompressor {

    /**
     * Limit for the longer side after sampling; sampleSize halves until the side fits.
     */
    static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * Returns the path of the compressed copy; throws when the image can't be read or written.
     */
    public static String compress(Uri uri, Activity activity) throws Exception {
        // First pass reads only the dimensions, so no pixels are allocated yet.
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Each decode opens a new stream, because the bounds pass has already consumed the first
        // one.
        try (InputStream in = open(uri, activity)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // A size of zero or less means the bounds pass could not recognise the data as an image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("not an image: " + uri);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap;
        try (InputStream in = open(uri, activity)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }

        // The name is made unique by the current millisecond.
        File out = new File(FilesUtil.getCacheDirectory(activity), "compress_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
                throw new IOException("cannot write " + out);
            }
        } finally {
            // The pixels are freed whether or not the JPEG write succeeds.
            bitmap.recycle();
        }
        return out.getPath();
    }

    /**
     * Doubles the sample until the longer side fits. For 4000x3000 the steps are 4000, 2000 and
     * 1000, giving 4. For 2561 the result is 2, because integer division gives 1280, which is not
     * over the limit.
     */
    static int sampleSize(int width, int height) {
        int sample = 1;
        while (Math.max(width, height) / sample > MAX_SIDE) {
            sample *= 2;
        }
        return sample;
    }

    private static InputStream open(Uri uri, Activity activity) throws IOException {
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        return in;
    }
}
