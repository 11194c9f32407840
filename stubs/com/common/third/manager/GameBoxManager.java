// Stands in for the mini-game box module that a game ships (outside code): GameBoxManagerTemplate
// finds it by this name. A launched mini game shows as a plain full-screen page over the game screen.
package com.common.third.manager;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.common.common.UserApp;
import com.common.game.GameBoxManagerTemplate;
import com.common.game.MiniGameCallback;

public class GameBoxManager extends GameBoxManagerTemplate {
    private static final GameBoxManager INSTANCE = new GameBoxManager();

    public static GameBoxManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void launcherMiniGame(String gameId, MiniGameCallback callback) {
        super.launcherMiniGame(gameId, callback);
        Context game = UserApp.curApp().getMainAct();
        TextView scene = new TextView(game);
        scene.setText("mini game " + gameId);
        Dialog page = new Dialog(game, android.R.style.Theme_NoTitleBar_Fullscreen);
        page.setContentView(scene);
        page.show();
    }
}
