/*
 * Syncs the advertising ID at launch through the AdMob SDK manager.
 */
package com.common.tasks;

import sdk.AdMobSdkManager;

import com.common.tasker.MainThreadTask;

public class GaidInitTask extends MainThreadTask {

    @Override
    public void run() {
        //启动时候同步广告id
        AdMobSdkManager.initGaid();
    }
}
