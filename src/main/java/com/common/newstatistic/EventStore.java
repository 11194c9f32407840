/*
 * Keeps named FIFO queues of JSON records in one SQLite table, so records that are not yet sent
 * survive a restart. A sender appends with add, reads the oldest records with peek, and removes
 * them once they are handled, or drops a whole queue with clear. Every public method holds the
 * instance lock, so an add, a peek and a remove from different threads never interleave. Database
 * errors are logged and turned into a neutral result: -1 or 0 for counts, an empty list for reads,
 * or no change at all.
 */
package com.common.newstatistic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ndcore.StatLog;

/**
 * Persistent queues of the statistics SDK, one per name (a config name, or the event engine's
 * queue), so what is not sent yet survives a restart.
 */
class EventStore extends SQLiteOpenHelper {

    private static final String TAG = "TorroTra.EventStore";

    private static final String TABLE = "events";

    /**
     * One instance per process, built on the application context so that it never holds on to an
     * activity.
     */
    private static EventStore instance;

    /**
     * The id is the table row id; remove(List) deletes by it, so a record must come from peek to
     * be removable.
     */
    static class Record {
        final long id;
        final JSONObject data;

        Record(long id, JSONObject data) {
            this.id = id;
            this.data = data;
        }
    }

    private EventStore(Context context) {
        // Schema version 1; the table is created in onCreate the first time the database is
        // opened.
        super(context, "nd_statistics_store.db", null, 1);
    }

    static synchronized EventStore getInstance(Context context) {
        if (instance == null) {
            instance = new EventStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All queues share one table and are told apart by the queue column; the autoincrement _id
        // follows insertion order, which is what peek sorts on to return the oldest records first.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, queue TEXT NOT NULL, "
                + "data TEXT NOT NULL, created_at INTEGER NOT NULL)");
        // Indexes the queue column that count, peek and clear filter on.
        db.execSQL("CREATE INDEX queue_idx ON " + TABLE + " (queue)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Appends data to the queue and returns how many records the queue holds, or -1 on a
     * database error.
     */
    synchronized int add(String queue, JSONObject data) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("queue", queue);
            values.put("data", data.toString());
            values.put("created_at", System.currentTimeMillis());
            db.insert(TABLE, null, values);
            // The size is read after the insert, so it includes the new record; for example, a
            // queue holding 29 records returns 30.
            return count(queue);
        } catch (SQLiteException e) {
            StatLog.e(TAG, "Cannot store record: " + e.getMessage());
            return -1;
        }
    }

    synchronized int count(String queue) {
        try (Cursor c = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE + " WHERE queue = ?",
                new String[]{queue})) {
            // COUNT(*) always returns a row, so the 0 fallback is reached only through an
            // exception.
            return c.moveToFirst() ? c.getInt(0) : 0;
        } catch (SQLiteException e) {
            StatLog.e(TAG, "Cannot count records: " + e.getMessage());
            return 0;
        }
    }

    /**
     * The oldest records of the queue, at most limit of them.
     */
    synchronized List<Record> peek(String queue, int limit) {
        List<Record> records = new ArrayList<>();
        // The limit is passed as the SQL LIMIT; with limit 30 and 45 stored records, the 30 lowest
        // ids come back and 15 stay.
        try (Cursor c = getReadableDatabase().query(TABLE, new String[]{"_id", "data"}, "queue = ?",
                new String[]{queue}, null, null, "_id ASC", String.valueOf(limit))) {
            while (c.moveToNext()) {
                long id = c.getLong(0);
                try {
                    records.add(new Record(id, new JSONObject(c.getString(1))));
                } catch (JSONException e) {
                    // A record that does not parse can never be sent.
                    remove(id);
                }
            }
        } catch (SQLiteException e) {
            StatLog.e(TAG, "Cannot read records: " + e.getMessage());
        }
        return records;
    }

    /**
     * Deletes row by row; the rows of one call are removed one at a time, not in a single
     * transaction.
     */
    synchronized void remove(List<Record> records) {
        for (Record r : records) {
            remove(r.id);
        }
    }

    /**
     * Removes every record of that queue and leaves the other queues untouched.
     */
    synchronized void clear(String queue) {
        try {
            getWritableDatabase().delete(TABLE, "queue = ?", new String[]{queue});
        } catch (SQLiteException e) {
            StatLog.e(TAG, "Cannot clear records: " + e.getMessage());
        }
    }

    /**
     * Private and unsynchronized because its callers, peek and remove(List), already hold the
     * instance lock.
     */
    private void remove(long id) {
        try {
            getWritableDatabase().delete(TABLE, "_id = ?", new String[]{String.valueOf(id)});
        } catch (SQLiteException e) {
            StatLog.e(TAG, "Cannot remove record: " + e.getMessage());
        }
    }
}
