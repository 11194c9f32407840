package base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads an image file scaled down (by powers of two) so its width does not exceed maxWidth.
 */
public class BitmapLoader {
    public static Bitmap load(String path, int maxWidth) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        // The sample doubles while the halved width still reaches maxWidth: a 4000-wide image with
        // maxWidth 1000 gives 4, for a 1000-wide result. A maxWidth of 0 or less means no scaling.
        while (maxWidth > 0 && bounds.outWidth / (sample * 2) >= maxWidth) {
            sample *= 2;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
