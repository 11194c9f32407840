/*
 * Wraps a SoundPool: it caches sound IDs by path, records the stream IDs started for each path so
 * that pause, resume, stop and volume can act on all of them at once, and turns asynchronous
 * loading into a short blocking wait. playSoundWhenLoaded plays a cached sound at once; otherwise
 * it starts a load, registers a PendingSound under the new sound ID and waits, and
 * SoundLoadListener plays that entry and wakes the waiter when loading completes. playingStreams
 * is guarded by lock, pendingLoads is a concurrent map, and loadedSounds is a plain HashMap. The
 * starting volume comes from the device's music stream.
 */
package com.common.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.android.vending.expansion.zipfile.APKExpansionSupport;
import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.common.common.UserApp;
import com.common.common.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SoundManager {
    /**
     * Static, so every instance shares it; each initSoundPool reassigns it, and if the lookup
     * throws, the previous value stays.
     */
    private static ZipResourceFile expansionFile;
    /**
     * Maps each path to the stream IDs started for it; read and written only while holding lock.
     */
    private final HashMap<String, ArrayList<Integer>> playingStreams;
    private final Object lock;
    private final Context context;
    /**
     * Holds only successful loads; -1 is never stored, so a failed path is retried on its next
     * request.
     */
    private final HashMap<String, Integer> loadedSounds;
    /**
     * Keyed by sound ID and holding the play arguments a blocked caller is waiting on.
     */
    private ConcurrentHashMap<Integer, PendingSound> pendingLoads;
    /**
     * When false, setVolume stores the new level but does not push it to the streams.
     */
    private boolean enabled = true;
    private float leftVolume;
    private float rightVolume;
    private SoundPool soundPool;

    public SoundManager(Context cocos2dxActivity) {
        this.playingStreams = new HashMap<>();
        this.lock = new Object();
        this.loadedSounds = new HashMap<>();
        this.pendingLoads = new ConcurrentHashMap<>();
        this.context = cocos2dxActivity;
        initSoundPool();
    }

    /**
     * Sets the given volume on every tracked stream of every path.
     */
    private void applyVolume(float leftVolume, float rightVolume) {
        synchronized (this.lock) {
            if (!this.playingStreams.isEmpty()) {
                Iterator<Map.Entry<String, ArrayList<Integer>>> it = this.playingStreams.entrySet().iterator();
                while (it.hasNext()) {
                    Iterator<Integer> it2 = it.next().getValue().iterator();
                    while (it2.hasNext()) {
                        this.soundPool.setVolume(it2.next(), leftVolume, rightVolume);
                        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
                    }
                }
            }
        }
    }

    private void refreshVolume() {
        AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
        try {
            // Index 3 is AudioManager.STREAM_MUSIC; for example, a level of 5 out of 15 gives
            // about 0.333 for both channels. If the read throws, the earlier values stay.
            this.leftVolume = ((float) audioManager.getStreamVolume(3)) / ((float) audioManager.getStreamMaxVolume(3));
            this.rightVolume = ((float) audioManager.getStreamVolume(3)) / ((float) audioManager.getStreamMaxVolume(3));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A silent stream is raised to 0.1 so that sounds played later are not inaudible.
        if (this.leftVolume == 0.0f) {
            this.leftVolume = 0.1f;
        }
        if (this.rightVolume == 0.0f) {
            this.rightVolume = 0.1f;
        }
    }

    private void initSoundPool() {
        // Devices whose model contains this string get 30 simultaneous streams instead of 50;
        // everything else is the same.
        if (Build.MODEL.contains("GT-I9100")) {
            AudioAttributes build = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(30);
            builder.setAudioAttributes(build);
            this.soundPool = builder.build();
        } else {
            AudioAttributes build = new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build();
            SoundPool.Builder builder = new SoundPool.Builder();
            builder.setMaxStreams(50);
            builder.setAudioAttributes(build);
            this.soundPool = builder.build();
        }
        // The listener is attached before any load, so no completion callback is missed.
        this.soundPool.setOnLoadCompleteListener(new SoundLoadListener());
        // This also overrides the 0.5 that release sets, unless reading the stream volume throws.
        refreshVolume();
        try {
            expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this.context, UserApp.getVersionCode(this.context), 0);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static ZipResourceFile getExpansionFile() {
        return expansionFile;
    }

    /**
     * Positive pan lowers the left channel and negative pan lowers the right. For example, with
     * volume 0.8, gain 1 and pan 0.5, left is 0.8 × 0.5 = 0.4 and right stays 0.8. Pitch is
     * clamped to the SoundPool rate range of 0.5 to 2.0, and looping uses a loop count of -1,
     * meaning forever.
     */
    private synchronized int playSound(String soundPath, int soundId, boolean isLooping, float pitch, float pan, float gain) {

        float balanceLeftVolume = this.leftVolume * gain * (1.0F - clamp(pan, 0.0F, 1.0F));
        float balanceRightVolume = this.rightVolume * gain * (1.0F - clamp(-pan, 0.0F, 1.0F));

        float playbackRate = clamp(pitch * 1.0F, 0.5F, 2.0F);
        int streamID = this.soundPool.play(soundId, clamp(balanceLeftVolume, 0.0F, 1.0F), clamp(balanceRightVolume, 0.0F, 1.0F), 1, isLooping ? -1 : 0, playbackRate);

        // The returned ID is recorded under soundPath whatever its value, so later bulk operations
        // include it.
        synchronized (this.lock) {
            ArrayList<Integer> streamIDs = this.playingStreams.get(soundPath);
            if (streamIDs == null) {
                streamIDs = new ArrayList<>();
                this.playingStreams.put(soundPath, streamIDs);
            }
            streamIDs.add(Integer.valueOf(streamID));
        }
        return streamID;
    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * A path starting with "/" is read from the file system; any other path comes from the
     * expansion zip if one was found, or else from the APK assets. Exceptions and SoundPool's 0
     * both map to -1, which makes -1 the only failure value.
     */
    private int loadSound(String soundPath) {
        int soundID = -1;
        try {
            if (soundPath.startsWith("/")) {
                soundID = this.soundPool.load(soundPath, 0);
            } else if (getExpansionFile() != null) {
                AssetFileDescriptor afd = getExpansionFile().getAssetFileDescriptor(soundPath);
                soundID = this.soundPool.load(afd, 0);
            } else {
                AssetFileDescriptor afd = this.context.getAssets().openFd(soundPath);
                soundID = this.soundPool.load(afd, 0);
            }
        } catch (Exception e) {
            LogUtils.error("C2dxSound", "error: " + e.getMessage(), e);
            soundID = -1;
        }
        return (soundID != 0) ? soundID : -1;
    }

    /**
     * A new pool is built after the old one is released, and cached IDs are cleared because they
     * belonged to the old pool. Callers still waiting get no callback, so their wait runs out
     * after 500 ms and they receive -1.
     */
    public void release() {
        this.soundPool.release();

        synchronized (this.lock) {
            this.playingStreams.clear();
        }
        this.loadedSounds.clear();
        this.pendingLoads.clear();
        this.leftVolume = 0.5F;
        this.rightVolume = 0.5F;
        initSoundPool();
    }

    /**
     * Loading is asynchronous, so the returned ID may not be playable yet.
     */
    public int getOrLoadSound(String soundPath) {
        Integer soundId = this.loadedSounds.get(soundPath);
        if (soundId == null) {
            soundId = loadSound(soundPath);
            if (soundId != -1) {
                this.loadedSounds.put(soundPath, soundId);
            }
        }
        return soundId;
    }

    public void pause(int streamID) {
        this.soundPool.pause(streamID);
    }

    /**
     * Only the first matching entry is removed; a list left empty stays in the map under its path.
     */
    public void stop(int streamID) {
        this.soundPool.stop(streamID);

        synchronized (this.lock) {
            for (String path : this.playingStreams.keySet()) {
                if (this.playingStreams.get(path).contains(streamID)) {
                    this.playingStreams.get(path).remove(this.playingStreams.get(path).indexOf(streamID));
                    break;
                }
            }
        }
    }

    /**
     * Disabling pushes zero to the streams but keeps the stored volumes, so enabling again
     * restores them.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        applyVolume(enabled ? this.leftVolume : 0.0F, enabled ? this.rightVolume : 0.0F);
    }

    /**
     * Loaded sounds stay cached; only the stream records are dropped.
     */
    public void stopAll() {
        synchronized (this.lock) {
            if (!this.playingStreams.isEmpty()) {
                Iterator<Map.Entry<String, ArrayList<Integer>>> it = this.playingStreams.entrySet().iterator();
                while (it.hasNext()) {
                    Iterator<Integer> it2 = it.next().getValue().iterator();
                    while (it2.hasNext()) {
                        this.soundPool.stop(it2.next());
                    }
                }
            }
            this.playingStreams.clear();
        }
    }

    /**
     * After getOrLoadSound the sound ID is already cached, so the next call for this path plays
     * directly. If another caller has already registered a PendingSound for the same ID,
     * putIfAbsent keeps that one, and this caller's entry is never filled in.
     */
    public int playSoundWhenLoaded(String soundPath, boolean isLooping, float pitch, float pan, float gain) {
        int soundID = -1;
        Integer loadedSoundID = this.loadedSounds.get(soundPath);

        if (loadedSoundID != null) {
            soundID = playSound(soundPath, loadedSoundID, isLooping, pitch, pan, gain);
        } else {
            Integer soundIdObj = getOrLoadSound(soundPath);
            if (soundIdObj == -1) return -1;

            PendingSound pendingSound = new PendingSound(soundPath, isLooping, pitch, pan, gain);
            this.pendingLoads.putIfAbsent(soundIdObj, pendingSound);

            synchronized (pendingSound) {
                // streamId is read after the wait in every case, so a callback that finishes
                // before the wait begins still yields its stream ID, though only once the timeout
                // has passed.
                try {
                    // Wait up to 500 ms for the load-complete callback to start playback.
                    pendingSound.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                }
            }

            // This is -1 if the callback did not play the sound in time.
            soundID = pendingSound.streamId;
            this.pendingLoads.remove(soundIdObj);
        }
        return soundID;
    }

    public void resumeAll() {
        synchronized (this.lock) {
            if (!this.playingStreams.isEmpty()) {
                Iterator<Map.Entry<String, ArrayList<Integer>>> it = this.playingStreams.entrySet().iterator();
                while (it.hasNext()) {
                    for (Integer streamID : it.next().getValue()) {
                        this.soundPool.resume(streamID);
                    }
                }
            }
        }
    }

    public void resume(int streamID) {
        this.soundPool.resume(streamID);
    }

    public void pauseAll() {
        synchronized (this.lock) {
            if (!this.playingStreams.isEmpty()) {
                Iterator<Map.Entry<String, ArrayList<Integer>>> it = this.playingStreams.entrySet().iterator();
                while (it.hasNext()) {
                    for (Integer streamID : it.next().getValue()) {
                        this.soundPool.pause(streamID);
                    }
                }
            }
        }
    }

    /**
     * Stops and forgets every stream for the path before unloading it, so no tracked stream refers
     * to an unloaded sound.
     */
    public void unloadSound(String soundPath) {
        synchronized (this.lock) {
            ArrayList<Integer> streamIDs = this.playingStreams.get(soundPath);
            if (streamIDs != null) {
                for (Integer streamID : streamIDs) {
                    this.soundPool.stop(streamID);
                }
            }
            this.playingStreams.remove(soundPath);
        }

        Integer soundID = this.loadedSounds.get(soundPath);
        if (soundID != null) {
            this.soundPool.unload(soundID);
            this.loadedSounds.remove(soundPath);
        }
    }

    /**
     * setVolume always sets both channels alike, but refreshVolume's values are averaged here too.
     */
    public float getVolume() {
        return (this.leftVolume + this.rightVolume) / 2.0F;
    }

    /**
     * Out-of-range input is clamped; for example, 1.5 becomes 1.0 and -0.2 becomes 0.0.
     */
    public void setVolume(float volume) {
        if (volume < 0.0F) {
            volume = 0.0F;
        }

        if (volume > 1.0F) {
            volume = 1.0F;
        }

        this.leftVolume = this.rightVolume = volume;
      if (!this.enabled) {
            return;
        }
        applyVolume(volume, volume);
    }

    /**
     * SoundPool reports success as status 0. Playback starts here only when a caller is waiting;
     * otherwise the loaded sound simply stays cached.
     */
    public class SoundLoadListener implements SoundPool.OnLoadCompleteListener {

        @Override
        public void onLoadComplete(SoundPool soundPool2, int soundId, int status) {
            if (status == 0) {
                PendingSound pendingSound = pendingLoads.get(soundId);
                if (pendingSound != null) {
                    pendingSound.streamId = playSound(pendingSound.soundPath, soundId, pendingSound.looping, pendingSound.rate, pendingSound.pan, pendingSound.volume);
                    synchronized (pendingSound) {
                        pendingSound.notifyAll();
                    }
                }
            }
        }
    }

    /**
     * Holds the play arguments until load completion; streamId stays -1 until the listener sets
     * it.
     */
    private class PendingSound {
        String soundPath;
        boolean looping;
        float rate;
        float pan;
        float volume;

        int streamId;

        PendingSound(String soundPath, boolean looping, float rate, float pan, float volume) {
            this.soundPath = soundPath;
            this.looping = looping;
            this.rate = rate;
            this.pan = pan;
            this.volume = volume;
            this.streamId = -1;
        }
    }

}
