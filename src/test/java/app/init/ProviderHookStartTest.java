package app.init;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** From the start: GameApp hooks the providers as it attaches, with the manifest's AppLocation. */
@RunWith(RobolectricTestRunner.class)
public class ProviderHookStartTest {

    @Test
    public void theAppHooksItsProvidersAsItStarts() {
        assertTrue(ProviderHook.getInstance().initialized);
    }
}
