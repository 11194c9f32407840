/*
 * Logs the first-frame task, then builds a TaskChain from six module initializers, added One
 * through Six, and starts it at once.
 */
package com.common.tasks;

import com.common.common.utils.LogUtils;
import com.common.tasker.BaseTask;

import gameinit.ModuleInitFive;
import gameinit.ModuleInitFour;
import gameinit.ModuleInitOne;
import gameinit.ModuleInitSix;
import gameinit.ModuleInitThree;
import gameinit.ModuleInitTwo;
import taskchain.TaskChain;

public class GameFirstSceneTask extends BaseTask {
    // 日志相关
    private String TAG = "GameTask" + "-GameFirstSceneTask";

    @Override
    public void run() {
        LogUtils.logDebug(TAG,"游戏第一帧任务执行");
        // Reordering these add calls changes the order in which the modules are handed to the
        // chain.
        new TaskChain.Builder()
                .add(new ModuleInitOne())
                .add(new ModuleInitTwo())
                .add(new ModuleInitThree())
                .add(new ModuleInitFour())
                .add(new ModuleInitFive())
                .add(new ModuleInitSix())
                .build().start();
    }

}
