// Stands in for the game engine (the native game side of the game screen): it shows a plain game
// view, reports its first scene to the app, records the callbacks the framework sends it, and quits.
package com.common.game;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.common.UserApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameEngine {
    private static GameEngine instance;
    private final List<String> received = new ArrayList<>();
    private FrameLayout gameView;

    public static synchronized GameEngine getInstance() {
        if (instance == null) {
            instance = new GameEngine();
        }
        return instance;
    }

    public void start(final MainGameActivity act) {
        gameView = act.getU3dFrameLayout();
        TextView scene = new TextView(act.getAct());
        scene.setText("game scene");
        gameView.addView(scene);
        act.addContentView(gameView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The first scene is up on the next frame.
        gameView.post(new Runnable() {
            @Override
            public void run() {
                UserApp.curApp().onAppInGame();
            }
        });
    }

    /** Ends the game: the game view leaves the screen. */
    public void quit() {
        if (gameView != null && gameView.getParent() != null) {
            ((ViewGroup) gameView.getParent()).removeView(gameView);
        }
    }

    public synchronized String commonCallbackByMap(String action, HashMap<String, Object> customMap) {
        received.add(action + " " + customMap);
        return "";
    }

    public synchronized String commonCallbackByList(String action, List<Map<String, String>> customList) {
        received.add(action + " " + customList);
        return "";
    }

    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }
}
