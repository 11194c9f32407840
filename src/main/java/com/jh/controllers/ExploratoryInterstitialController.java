/*
 * Holds one exploratory interstitial controller per config and keeps them sorted by floor price,
 * highest first. Each lifecycle call is passed on to all of them. load starts only the controllers
 * that are not already requesting. show uses the first loaded controller in sorted order; if none
 * is loaded, it calls show on the highest-priced one. reSetExploratoryAdzConfigs matches new
 * configs to existing controllers by adzId, closes and drops the unmatched ones, and creates
 * controllers for ids that are new. It registers itself as each child's state listener, and its
 * callbacks only log.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.renronex.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ad.callbacks.AdStateListener;
import ad.callbacks.AdStatusListener;
import adconfig.InterstitialConfig;

/**
 * 探索插屏：每个探索广告位（playinters 8）一个 InterstitialExploratoryController，按底价从高到低展示
 */
public class ExploratoryInterstitialController implements AdStateListener {
    private static final String TAG = "DAUExploratoryInterstitialController";

    private final Context ctx;
    private final AdStatusListener callbackListener;
    /**
     * Sorted by descending floorPrice after every createControllers call; the last element is the
     * one flagged as the minimum exploratory price group.
     */
    private final List<InterstitialExploratoryController> controllers = new ArrayList<>();

    public ExploratoryInterstitialController(List<InterstitialConfig> configs, Context ctx, AdStatusListener callbackListener) {
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        createControllers(configs);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    /**
     * Appends one controller per config and then re-sorts the whole list, so controllers added
     * later by reSetExploratoryAdzConfigs merge into price order with the existing ones. A null
     * list changes nothing.
     */
    private void createControllers(List<InterstitialConfig> configs) {
        if (configs == null) {
            return;
        }
        for (InterstitialConfig config : configs) {
            controllers.add(new InterstitialExploratoryController(config, ctx, callbackListener, this));
        }
        Collections.sort(controllers, new Comparator<InterstitialExploratoryController>() {
            @Override
            public int compare(InterstitialExploratoryController o1, InterstitialExploratoryController o2) {
                // The arguments are swapped so a higher floorPrice sorts first; floors 3.0, 5.0
                // and 1.0 end up as 5.0, 3.0, 1.0.
                return Double.compare(o2.config.floorPrice, o1.config.floorPrice);
            }
        });
        // Every controller's flag is rewritten, so only the current last one is true; in the
        // example only the 1.0 controller gets true. A single controller is both first and last,
        // so it gets true.
        for (int i = 0; i < controllers.size(); i++) {
            controllers.get(i).setMinimumExploratoryPriceGroup(i == controllers.size() - 1);
        }
    }

    public void load() {
        for (InterstitialExploratoryController controller : controllers) {
            // Skips controllers with a request already in flight, so calling load again does not
            // start a second request for the same slot.
            if (!controller.isRequestAds()) {
                controller.load();
            }
        }
    }

    /**
     * True as soon as any child is requesting; false when the list is empty.
     */
    public boolean isRequestAds() {
        for (InterstitialExploratoryController controller : controllers) {
            if (controller.isRequestAds()) {
                return true;
            }
        }
        return false;
    }

    public boolean isLoaded() {
        return getLoadedController() != null;
    }

    /**
     * Because the list is sorted, this returns the loaded controller with the highest floor price,
     * or null when none is loaded.
     */
    private InterstitialExploratoryController getLoadedController() {
        for (InterstitialExploratoryController controller : controllers) {
            if (controller.isLoaded()) {
                return controller;
            }
        }
        return null;
    }

    public void show() {
        InterstitialExploratoryController controller = getLoadedController();
        log("show controller : " + controller);
        if (controller != null) {
            controller.show();
        } else if (!controllers.isEmpty()) {
            controllers.get(0).show();
        }
    }

    /**
     * 新的探索配置；null 表示停止探索
     */
    public void reSetExploratoryAdzConfigs(List<InterstitialConfig> configs) {
        // Keyed by adzId, so if the new list has duplicate ids only the last config for each id is
        // kept.
        Map<String, InterstitialConfig> newConfigs = new HashMap<>();
        if (configs != null) {
            for (InterstitialConfig config : configs) {
                newConfigs.put(config.adzId, config);
            }
        }
        Iterator<InterstitialExploratoryController> iterator = controllers.iterator();
        while (iterator.hasNext()) {
            InterstitialExploratoryController controller = iterator.next();
            // remove both fetches and consumes the match, so afterwards newConfigs holds only the
            // ids that have no existing controller.
            InterstitialConfig config = newConfigs.remove(controller.config.adzId);
            // reSetConfig is called even with null, before close, on controllers that are about to
            // be dropped.
            controller.reSetConfig(config);
            if (config == null) {
                controller.close();
                // Deleting through the iterator avoids a ConcurrentModificationException while the
                // loop runs.
                iterator.remove();
            }
        }
        // Only the unmatched ids get new controllers; createControllers then re-sorts the list and
        // resets the minimum-price flags.
        if (!newConfigs.isEmpty()) {
            createControllers(new ArrayList<>(newConfigs.values()));
        }
    }

    /**
     * Forwards the new orientation to every controller.
     */
    public void onConfigChanged(int orientation) {
        for (InterstitialExploratoryController controller : controllers) {
            controller.onConfigChanged(orientation);
        }
    }

    public void pause() {
        for (InterstitialExploratoryController controller : controllers) {
            controller.pause();
        }
    }

    public void resume() {
        for (InterstitialExploratoryController controller : controllers) {
            controller.resume();
        }
    }

    public void onBackPressed() {
        for (InterstitialExploratoryController controller : controllers) {
            controller.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (InterstitialExploratoryController controller : controllers) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void postCollapseInterClose() {
        for (InterstitialExploratoryController controller : controllers) {
            controller.postCollapseInterClose();
        }
    }

    /**
     * These listener callbacks only write to the log; nothing is forwarded to callbackListener
     * from here.
     */
    @Override
    public void onAdClose(GroupExploratoryController controller) {
        log("onAdClose " + controller);
    }

    @Override
    public void onAdLoadFail(String msg, GroupExploratoryController controller) {
        log("onAdLoadFail " + msg + " " + controller);
    }

    @Override
    public void onAdLoadSuccess(GroupExploratoryController controller) {
        log("onAdLoadSuccess " + controller);
    }

    /**
     * Has no effect for interstitials.
     */
    @Override
    public void onVideoStateCallBack() {
    }
}
