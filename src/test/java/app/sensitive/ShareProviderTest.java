/*
 * Checks that ShareProvider.shareApp opens a chooser wrapping an ACTION_SEND intent carrying the
 * subject, the text joined with the link, and the image. The test writes a small file into the
 * app's files directory and clears earlier starts. It then calls the provider looked up through
 * ServiceLocator and unwraps the chooser. Reading the image back through the ContentResolver shows
 * that the URI resolves to the same bytes.
 */
package app.sensitive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.common.route.share.ShareProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import router.ServiceLocator;
import testsupport.Start;

@RunWith(RobolectricTestRunner.class)
public class ShareProviderTest {

    @Test
    public void shareOpensTheSystemShareSheetWithTitleTextLinkAndImage() throws Exception {
        Activity act = Start.launch(new ArrayList<>());
        File image = new File(act.getFilesDir(), "shot.png");
        // Three known bytes, so the read-back below can be compared element by element.
        byte[] bytes = {1, 2, 3};
        Files.write(image.toPath(), bytes);
        // Without this, the chooser read below could be an intent left over from the launch.
        shadowOf(act.getApplication()).clearNextStartedActivities();

        ServiceLocator.getInstance().getProvider(ShareProvider.class)
                .shareApp(1, "Join me", "Come play", "game://invite/42", new String[]{image.getPath()}, 0);

        Intent chooser = shadowOf(act.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The text argument and the link argument are joined by a single newline into EXTRA_TEXT.
        assertEquals("Come play\ngame://invite/42", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // the image goes as a content URI of the app's FileProvider, which the receiving app reads
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // Opening the URI through the app's own ContentResolver shows that the content URI
        // resolves to the file written above; try-with-resources closes the stream.
        try (InputStream in = act.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }
}
