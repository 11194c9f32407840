/*
 * Sends WkMultiProcessAgent pages and events both before and after startWithContext, then reads
 * the records file that AgentCore keeps under the app's files directory. It waits for a marker
 * task on TaskExecutor before reading the file. Only two lines are expected: first the page ended
 * before the start, then the "buy" event with its parameters. The end of a page that never started
 * and an event with an empty name leave no line. The lines follow call order.
 */
package com.zennora.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WkMultiProcessAgentTest {

    @Test
    public void pagesAndEventsAreKeptOnTheDeviceInCallOrder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a page ended before the agent started is kept until the store exists
        WkMultiProcessAgent.onPageStart("shop");
        WkMultiProcessAgent.onPageEnd("shop");
        WkMultiProcessAgent.startWithContext(app);
        // Has no matching onPageStart, so no page record is written for it.
        WkMultiProcessAgent.onPageEnd("never_started");
        // The empty name writes nothing, which keeps the line count at two.
        WkMultiProcessAgent.onEvent("");
        WkMultiProcessAgent.onEvent("buy", Collections.singletonMap("item", "sword"));

        CountDownLatch done = new CountDownLatch(1);
        // A marker task. Once it has run, the writes queued before it are taken as done; this
        // holds only if TaskExecutor runs tasks in the order they were submitted.
        TaskExecutor.execute(new Task() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // await returns false after five seconds, so the test fails instead of hanging.
        assertTrue(done.await(5, TimeUnit.SECONDS));

        File records = new File(new File(app.getFilesDir(), AgentCore.RECORD_DIR), AgentCore.RECORD_FILE);
        List<String> lines = Files.readAllLines(records.toPath(), StandardCharsets.UTF_8);
        assertEquals(2, lines.size());
        JSONObject page = new JSONObject(lines.get(0));
        assertEquals("page", page.getString("type"));
        assertEquals("shop", page.getString("name"));
        // Start and end came right after each other, so only a non-negative duration can be
        // asserted.
        assertTrue(page.getLong("duration") >= 0);
        JSONObject event = new JSONObject(lines.get(1));
        assertEquals("buy", event.getString("name"));
        assertEquals("sword", event.getJSONObject("params").getString("item"));
    }
}
