/*
 * Picks photos through PhotoPickProvider on the game screen and checks the path returned to the
 * callback. Before each test, the app is launched and the test waits until the ActivityTracker
 * template is a GameAct. Each test captures the intent the provider started, answers it with
 * RESULT_OK as the album or camera app would, and waits on a latch for the callback. The album
 * result must come back as a non-empty .jpg in the cache directory; the camera result must be
 * cache/temp_img.jpg.
 */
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

import com.common.common.act.v2.ActivityTracker;
import com.common.common.utils.FilesUtil;
import com.common.game.GameAct;
import com.common.route.photopick.PhotoPickProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import router.ServiceLocator;
import testsupport.AdsStart;
import testsupport.Start;

/** The game picks a photo on the game screen, whose launchers the screen registered when it was created. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickProviderTest {
    /**
     * One-slot array so the answer callback can store the returned path.
     */
    private final String[] result = new String[1];
    /**
     * Released once by answer; each test waits on it for up to 10 s.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private Activity act;
    private PhotoPickProvider pick;

    @Before
    public void toGameScreen() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        act = Start.launch(new ArrayList<>());
        // Waits until the template is GameAct, because the game screen registers the launchers the
        // provider starts.
        AdsStart.idle(() -> ActivityTracker.getInstance().getTemplate() instanceof GameAct);
        pick = ServiceLocator.getInstance().getProvider(PhotoPickProvider.class);
    }

    private void answer(String path) {
        result[0] = path;
        done.countDown();
    }

    @Test
    public void anImagePickedFromTheAlbumComesBackCompressed() throws Exception {
        File picked = new File(act.getFilesDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Passing true here is expected to yield a new .jpg file rather than the picked PNG
        // itself.
        pick.pickPicFromAlbum(act, true, this::answer);

        // Takes the intent the provider started for a result, so the test can check it and answer
        // it.
        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_PICK_IMAGES, request.getAction());
        // Sends RESULT_OK with the picked file's URI back through the activity, as the image
        // picker would.
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // await returns false after 10 s, so a callback that never comes fails the test instead of
        // hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        File compressed = new File(result[0]);
        // The compressed copy is written to FilesUtil's cache directory.
        assertEquals(FilesUtil.getCacheDirectory(act), compressed.getParentFile());
        assertTrue(compressed.getName().endsWith(".jpg"));
        assertTrue(compressed.length() > 0);
    }

    @Test
    public void aPhotoTakenWithTheCameraComesBackAsItsPath() throws Exception {
        pick.pickPicFromCamera(act, false, this::answer);

        Intent request = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
        // The capture intent must carry a content URI in EXTRA_OUTPUT for the camera app to write
        // to.
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        // the camera app writes the photo through the URI it was given
        try (OutputStream out = act.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, because the photo is already at the output URI.
        shadowOf(act).receiveResult(request, Activity.RESULT_OK, new Intent());

        assertTrue(done.await(10, TimeUnit.SECONDS));
        // The content URI given to the camera resolves to temp_img.jpg in the cache directory, and
        // the callback returns that path unchanged.
        File photo = new File(FilesUtil.getCacheDirectory(act), "temp_img.jpg");
        assertEquals(photo.getPath(), result[0]);
        assertTrue(photo.length() > 0);
    }
}
