/*
 * Collects named events and uploads them in batches to the statistics server. report and
 * reportDirect stamp an event on the calling thread, then hand it to one background handler
 * thread. That thread stores it in one of two EventStore queues and sends with send, so storing
 * and sending never overlap. init must run before anything else: until it sets the store, reports
 * are dropped and start does nothing. After start, a timer loop sends both queues once per
 * interval. Records leave a queue only when the server takes them or when their batch has failed
 * as many times as the config's retry limit.
 */
package com.common.newstatistic;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.common.newstatistic.utils.RemoteService;

import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ndcore.StatLog;

/**
 * The event engine of the statistics SDK. Events are stored in {@link EventStore} and sent in
 * batches through the {@link RemoteService}: queued events every interval or when a full batch
 * is waiting, direct (ads) events at once.
 */
public class TorroTraManager {

    /**
     * Prefix of every log line written by this class.
     */
    private static final String TAG = "TorroTra.Manager";

    /**
     * Queue of ordinary events, sent in batches with the "event" business name.
     */
    private static final String EVENT_QUEUE = "nd_event";

    /**
     * Queue of direct events, sent with the "ads" business name and isXian set to true.
     */
    private static final String ADS_QUEUE = "nd_ads";

    /**
     * Volatile so that double-checked locking in getInstance never hands another thread a
     * half-built manager.
     */
    private static volatile TorroTraManager instance;

    public interface IntervalProvider {
        /**
         * Milliseconds between two uploads of the queued events.
         */
        int getInterval();
    }

    public interface TimeProvider {
        long getTime();
    }

    public interface PackageSizeProvider {
        /**
         * Most events in one request.
         */
        int getMaxSize();
    }

    public interface PropertiesProvider {
        /**
         * Properties sent once with every batch.
         */
        JSONObject getProperties();
    }

    /**
     * All storing and sending runs on this one thread, in order.
     */
    private final Handler handler;

    /**
     * Consecutive failed sends per queue name. It is read and written only inside send, so only on
     * the handler thread, and a success or a dropped batch resets it.
     */
    private final Map<String, Integer> failCounts = new HashMap<>();

    /**
     * The providers are optional; when one is missing or gives a non-positive value, the defaults
     * in getInterval and getMaxSize apply.
     */
    private IntervalProvider intervalProvider;
    private TimeProvider timeProvider;
    private PackageSizeProvider packageSizeProvider;
    private PropertiesProvider propertiesProvider;
    private RemoteService remoteService;
    private Context appContext;
    private NDConfig config;
    private EventStore store;
    /**
     * Guards start so the timer loop is posted once, however often start is called.
     */
    private boolean started;

    private TorroTraManager() {
        HandlerThread thread = new HandlerThread("NDStatisticsThread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    /**
     * The lock is taken only while no instance exists yet, so later calls do not contend.
     */
    public static TorroTraManager getInstance() {
        if (instance == null) {
            synchronized (TorroTraManager.class) {
                if (instance == null) {
                    instance = new TorroTraManager();
                }
            }
        }
        return instance;
    }

    public void setIntervalProvider(IntervalProvider provider) {
        intervalProvider = provider;
    }

    public void setTimeProvider(TimeProvider provider) {
        timeProvider = provider;
    }

    public void setPackageSizeProvider(PackageSizeProvider provider) {
        packageSizeProvider = provider;
    }

    /**
     * Reads the default config and opens the store here, so these fields are set before any event
     * can be queued.
     */
    public synchronized void init(Context context, PropertiesProvider propertiesProvider, RemoteService remoteService) {
        this.appContext = context.getApplicationContext();
        this.propertiesProvider = propertiesProvider;
        this.remoteService = remoteService;
        this.config = NDConfig.getDefaultConfig(appContext);
        this.store = EventStore.getInstance(appContext);
        // With collection off, both queues are emptied at init, so events stored in an earlier run
        // are never sent.
        if (!config.isCollectEnabled()) {
            // Events left from an earlier run are not sent.
            store.clear(EVENT_QUEUE);
            store.clear(ADS_QUEUE);
        }
    }

    /**
     * Starts the periodic upload; the interval is read again before each wait.
     */
    public synchronized void start(Context context) {
        // A call before init finds no store and is ignored, so start must follow init.
        if (started || store == null) {
            return;
        }
        started = true;
        scheduleUpload();
    }

    /**
     * Each run sends both queues and then posts itself again. The interval is read anew each time,
     * so a changed provider value applies from the next wait. For example, a provider that returns
     * 0 gives a wait of 30000 ms.
     */
    private void scheduleUpload() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                send(EVENT_QUEUE, false, "event");
                send(ADS_QUEUE, true, "ads");
                scheduleUpload();
            }
        }, getInterval());
    }

    /**
     * Queues an event; a full batch is sent at once.
     */
    public void report(String name, JSONObject properties) {
        // Until init sets the store, events are logged and lost, not buffered.
        if (store == null) {
            StatLog.w(TAG, "Not initialized, event dropped: " + name);
            return;
        }
        // Built on the caller's thread, so the timestamp is the moment of the call, not the moment
        // the handler stores it.
        final JSONObject event = buildEvent(name, properties);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // add returns the queue size including this event, or -1 on a database error; -1
                // never reaches the batch size, so only realtime mode can then trigger a send.
                int size = store.add(EVENT_QUEUE, event);
                // For example, with a batch size of 30, the 30th stored event sends a batch at
                // once instead of waiting for the timer.
                if (config.isRealtimeEnabled() || size >= getMaxSize()) {
                    send(EVENT_QUEUE, false, "event");
                }
            }
        });
    }

    /**
     * Sends an event at once; it stays stored until the server has taken it.
     */
    public void reportDirect(String name, JSONObject properties) {
        if (store == null) {
            StatLog.w(TAG, "Not initialized, event dropped: " + name);
            return;
        }
        final JSONObject event = buildEvent(name, properties);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before sending, so an event whose send fails stays queued for the next
                // timer run.
                store.add(ADS_QUEUE, event);
                send(ADS_QUEUE, true, "ads");
            }
        });
    }

    /**
     * Sends everything queued now.
     */
    public void flush() {
        if (store == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Both queues are sent in this order: ordinary events first, then direct ones.
                send(EVENT_QUEUE, false, "event");
                send(ADS_QUEUE, true, "ads");
            }
        });
    }

    /**
     * Sends the queued events now.
     */
    public void flushQueue() {
        if (store == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Sends only the ordinary event queue; direct events wait for their own trigger or
                // the timer.
                send(EVENT_QUEUE, false, "event");
            }
        });
    }

    /**
     * The app was opened: its first events go out at once.
     */
    public void onAppOpen() {
        // Sends both queues, the same as flush.
        flush();
    }

    private JSONObject buildEvent(String name, JSONObject properties) {
        // A time provider, when set, replaces the device clock for every event timestamp.
        long time = timeProvider != null ? timeProvider.getTime() : System.currentTimeMillis();
        // The pattern always uses ASCII digits under this locale. Without a config, the time zone
        // stays the JVM default.
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
        if (config != null) {
            format.setTimeZone(config.getTimeZone());
        }
        JSONObject event = new JSONObject();
        try {
            event.put("_event", name);
            // Each event gets a fresh random UUID.
            event.put("_uuid", UUID.randomUUID().toString());
            event.put("_time", format.format(new Date(time)));
            event.put("properties", properties != null ? properties : new JSONObject());
        } catch (JSONException e) {
            // On a JSON error, the event is still returned with whatever fields were put before
            // the failure.
            StatLog.e(TAG, "Cannot build event " + name + ": " + e.getMessage());
        }
        return event;
    }

    /**
     * Runs on the handler thread. Sends the queue in batches until it is empty or a request fails; a
     * batch that has failed the config's retry limit is dropped.
     */
    private void send(String queue, boolean isXian, String bizName) {
        // Nothing is sent or removed while uploads are not allowed; records stay in the store.
        if (!config.isUploadAllowed()) {
            return;
        }
        String networkType = DeviceInfoCollector.getInstance(appContext).getNetworkType();
        // On a network the config does not allow, the queue is left as it is until the next
        // trigger.
        if (!config.isNetworkAllowed(networkType)) {
            StatLog.d(TAG, "Upload not allowed on network " + networkType);
            return;
        }
        while (true) {
            // peek gives the oldest records first, so after a failure the same oldest batch is
            // tried again next time, as long as the batch size is unchanged.
            List<EventStore.Record> batch = store.peek(queue, getMaxSize());
            if (batch.isEmpty()) {
                return;
            }
            try {
                // The "events" array is put into the object the provider returns, so each batch
                // carries that object's properties once, with the batch's events beside them.
                JSONObject message = propertiesProvider != null ? propertiesProvider.getProperties() : null;
                if (message == null) {
                    message = new JSONObject();
                }
                JSONArray events = new JSONArray();
                for (EventStore.Record r : batch) {
                    events.put(r.data);
                }
                message.put("events", events);
                remoteService.request(config.getBaseUrl(), message.toString(), isXian,
                        config.getSslSocketFactory(), bizName);
                // A batch is removed only after the request returns without an exception; the loop
                // then sends the next batch until the queue is empty.
                store.remove(batch);
                failCounts.remove(queue);
                StatLog.d(TAG, "Sent " + batch.size() + " events of " + bizName);
            } catch (RemoteService.ServiceUnavailableException | IOException | JSONException e) {
                Integer failed = failCounts.get(queue);
                int count = failed == null ? 1 : failed + 1;
                // For example, with a retry limit of 3, the third failure in a row drops the batch
                // and resets the count to 0, so the next batch starts with a clean count. A limit
                // of 1 or less drops a batch on its first failure.
                if (count >= config.getRetryLimit()) {
                    StatLog.w(TAG, "Dropping " + batch.size() + " events after " + count + " failed uploads");
                    store.remove(batch);
                    count = 0;
                }
                failCounts.put(queue, count);
                StatLog.d(TAG, "Upload failed: " + e.getMessage());
                // After a failure, sending stops until the next timer run, report, or flush, so a
                // down server is not retried in a tight loop.
                return;
            }
        }
    }

    /**
     * Defaults to 30000 ms when no provider is set or it returns zero or less.
     */
    private int getInterval() {
        int interval = intervalProvider != null ? intervalProvider.getInterval() : 30000;
        return interval > 0 ? interval : 30000;
    }

    /**
     * Defaults to 30 when no provider is set or it returns zero or less; the result is always at
     * least 1, which peek needs to make progress.
     */
    private int getMaxSize() {
        int size = packageSizeProvider != null ? packageSizeProvider.getMaxSize() : 30;
        return size > 0 ? size : 30;
    }
}
