package app.sensitive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.common.route.share.ShareProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import router.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class ShareProviderTest {

    @Test
    public void shareOpensTheSystemShareSheetWithTitleTextAndLink() {
        Application app = RuntimeEnvironment.getApplication();

        ServiceLocator.getInstance().getProvider(ShareProvider.class)
                .shareApp(1, "Join me", "Come play", "game://invite/42", null, 0);

        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Come play\ngame://invite/42", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Join me", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
