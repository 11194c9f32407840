/*
 * Initializes Firebase with the current application, then initializes its remote config.
 */
package com.common.tasks;

import com.common.common.UserApp;
import com.common.tasker.MainThreadTask;

import torrotra.LevelCounter;

public class FirebaseInitTask extends MainThreadTask {

    @Override
    public void run() {
        //初始化firebase
        LevelCounter.initFirebase(UserApp.curApp());
        LevelCounter.initFireConfig();
    }
}
