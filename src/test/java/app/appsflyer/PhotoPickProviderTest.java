package app.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.utils.FilesUtil;
import com.common.route.photopick.PhotoPickProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickProviderTest {

    @Test
    public void anImagePickedFromTheAlbumComesBackCompressed() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PhotoPickProvider pick = ServiceLocator.getInstance().getProvider(PhotoPickProvider.class);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        pick.registerPickLauncher(activity);

        File picked = new File(activity.getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String[] result = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        pick.pickPicFromAlbum(activity, true, path -> {
            result[0] = path;
            done.countDown();
        });

        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.getAction());
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertTrue(done.await(10, TimeUnit.SECONDS));
        File compressed = new File(result[0]);
        assertEquals(FilesUtil.getCacheDirectory(activity), compressed.getParentFile());
        assertTrue(compressed.getName().endsWith(".jpg"));
        assertTrue(compressed.length() > 0);
    }
}
