// Stand-in for the InMobi SDK: the preload manager of a full-screen ad (preload = fetch with bid, load = finish it).
package com.inmobi.ads;

public interface PreloadManager {
    void preload();

    void load();
}
