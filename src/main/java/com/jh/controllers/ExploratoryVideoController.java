/*
 * Holds one exploratory video controller per config, sorted by floor price from highest to lowest,
 * and passes lifecycle and report calls on to them. load starts only idle controllers. show and
 * the report methods use the first loaded controller, or the highest-priced one when nothing is
 * loaded. reSetExploratoryAdzConfigs matches new configs to controllers by adzId, closes the
 * unmatched ones and adds controllers for new ids. It listens to each child: a successful load
 * calls onVideoAdLoaded on the playback listener, and a video state change refreshes the video
 * button through AdsSdkController.
 */
package com.jh.controllers;

import android.content.Context;
import android.content.Intent;

import com.jh.sdk.AdsSdkController;
import com.renronex.utils.LogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ad.callbacks.AdStateListener;
import ad.callbacks.VideoPlaybackListener;
import adconfig.VideoAdConfig;

/**
 * 探索视频：每个探索广告位（videotype 8）一个 VideoExploratoryController，按底价从高到低展示
 */
public class ExploratoryVideoController implements AdStateListener {
    private static final String TAG = "DAUExploratoryVideoController";

    private final Context ctx;
    private final VideoPlaybackListener callbackListener;
    /**
     * Sorted by descending floorPrice after every createControllers call; only the last element
     * carries the minimum exploratory price group flag.
     */
    private final List<VideoExploratoryController> controllers = new ArrayList<>();

    public ExploratoryVideoController(List<VideoAdConfig> configs, Context ctx, VideoPlaybackListener callbackListener) {
        this.ctx = ctx;
        this.callbackListener = callbackListener;
        createControllers(configs);
    }

    private void log(String msg) {
        LogUtil.LogDByDebug(TAG + "-" + msg);
    }

    /**
     * Appends controllers for the given configs and re-sorts the whole list, so later additions
     * merge into price order. A null list changes nothing.
     */
    private void createControllers(List<VideoAdConfig> configs) {
        if (configs == null) {
            return;
        }
        for (VideoAdConfig config : configs) {
            controllers.add(new VideoExploratoryController(config, ctx, callbackListener, this));
        }
        Collections.sort(controllers, new Comparator<VideoExploratoryController>() {
            @Override
            public int compare(VideoExploratoryController o1, VideoExploratoryController o2) {
                // Swapped arguments sort in descending order: floors 2.0, 4.0 and 0.5 become 4.0,
                // 2.0, 0.5.
                return Double.compare(o2.config.floorPrice, o1.config.floorPrice);
            }
        });
        // Every flag is rewritten; in the example only the 0.5 controller gets true, and a single
        // controller gets true.
        for (int i = 0; i < controllers.size(); i++) {
            controllers.get(i).setMinimumExploratoryPriceGroup(i == controllers.size() - 1);
        }
    }

    public void load() {
        for (VideoExploratoryController controller : controllers) {
            // A controller that is already requesting is left alone, so a repeated load does not
            // send a second request.
            if (!controller.isRequestAds()) {
                controller.load();
            }
        }
    }

    /**
     * True if any child is requesting; false for an empty list.
     */
    public boolean isRequestAds() {
        for (VideoExploratoryController controller : controllers) {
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
     * Returns the loaded controller with the highest floor price, because of the sort order, or
     * null.
     */
    private VideoExploratoryController getLoadedController() {
        for (VideoExploratoryController controller : controllers) {
            if (controller.isLoaded()) {
                return controller;
            }
        }
        return null;
    }

    /**
     * 上报按当前可展示的广告位，没有时按底价最高的广告位
     */
    private VideoExploratoryController getReportController() {
        VideoExploratoryController controller = getLoadedController();
        // Falls back to index 0, the highest floor price; the result is null only when there are
        // no controllers, and the report methods then do nothing.
        if (controller == null && !controllers.isEmpty()) {
            controller = controllers.get(0);
        }
        return controller;
    }

    public void show() {
        VideoExploratoryController controller = getLoadedController();
        log("show controller : " + controller);
        if (controller != null) {
            controller.show();
        } else if (!controllers.isEmpty()) {
            // Even with nothing loaded, show goes to the highest-priced controller; an empty list
            // does nothing.
            controllers.get(0).show();
        }
    }

    /**
     * 新的探索配置；null 表示停止探索
     */
    public void reSetExploratoryAdzConfigs(List<VideoAdConfig> configs) {
        // Keyed by adzId; if ids are duplicated, the last config wins.
        Map<String, VideoAdConfig> newConfigs = new HashMap<>();
        if (configs != null) {
            for (VideoAdConfig config : configs) {
                newConfigs.put(config.adzId, config);
            }
        }
        Iterator<VideoExploratoryController> iterator = controllers.iterator();
        while (iterator.hasNext()) {
            VideoExploratoryController controller = iterator.next();
            // Removing the match leaves only the ids that still need a new controller.
            VideoAdConfig config = newConfigs.remove(controller.config.adzId);
            // Controllers that are about to be closed still get reSetConfig(null) first.
            controller.reSetConfig(config);
            if (config == null) {
                controller.close();
                // The iterator's remove allows deleting during the loop.
                iterator.remove();
            }
        }
        // New ids are added through createControllers, which re-sorts the list and resets the
        // flags.
        if (!newConfigs.isEmpty()) {
            createControllers(new ArrayList<>(newConfigs.values()));
        }
    }

    public void pause() {
        for (VideoExploratoryController controller : controllers) {
            controller.pause();
        }
    }

    public void resume() {
        for (VideoExploratoryController controller : controllers) {
            controller.resume();
        }
    }

    public void onBackPressed() {
        for (VideoExploratoryController controller : controllers) {
            controller.onBackPressed();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (VideoExploratoryController controller : controllers) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void postCollapseInterClose() {
        for (VideoExploratoryController controller : controllers) {
            controller.postCollapseInterClose();
        }
    }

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
        // Any child's successful load is reported to the playback listener, whatever its place in
        // the price order.
        callbackListener.onVideoAdLoaded();
    }

    @Override
    public void onVideoStateCallBack() {
        // Lets the SDK controller recompute the video button status whenever a child reports a
        // video state change.
        AdsSdkController.getInstance().checkVideoButtonStatus();
    }

    public void reportVideoRequest() {
        // Reports go to the controller that show would use at this moment.
        VideoExploratoryController controller = getReportController();
        if (controller != null) {
            controller.reportVideoRequest();
        }
    }

    public void reportVideoClick() {
        VideoExploratoryController controller = getReportController();
        if (controller != null) {
            controller.reportVideoClick();
        }
    }

    public void reportVideoBack() {
        VideoExploratoryController controller = getReportController();
        if (controller != null) {
            controller.reportVideoBack();
        }
    }
}
