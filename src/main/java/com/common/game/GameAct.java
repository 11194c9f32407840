package com.common.game;

import android.os.Bundle;

import com.common.common.UserApp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game screen: the game engine runs in it and receives the framework's callbacks.
 */
public class GameAct extends MainGameActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the activity is fully set up before the engine is given it.
        super.onCreate(savedInstanceState);
        GameEngine.getInstance().start(this);
        initCommonView();
    }

    /** Exit in the exit dialog: the engine quits and the app's exit path finishes the game screen. */
    @Override
    public void onExitGame() {
        // The engine quits before exitApp finishes the screen it runs in.
        GameEngine.getInstance().quit();
        UserApp.curApp().exitApp();
    }

    @Override
    public String commonCallbackByMap(String action, HashMap<String, Object> customMap) {
        // The engine's answer is passed back unchanged as the result of the callback.
        return GameEngine.getInstance().commonCallbackByMap(action, customMap);
    }

    @Override
    public String commonCallbackByList(String actionList, List<Map<String, String>> customList) {
        return GameEngine.getInstance().commonCallbackByList(actionList, customList);
    }
}
