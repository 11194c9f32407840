package com.common.third.manager;

import com.common.game.GameBoxManagerTemplate;
import com.common.game.MiniGameCallback;

/** A mini-game box module as a game would ship it: found by GameBoxManagerTemplate by name. */
public class GameBoxManager extends GameBoxManagerTemplate {
    public static final GameBoxManager INSTANCE = new GameBoxManager();
    public String launched;

    public static GameBoxManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void launcherMiniGame(String gameId, MiniGameCallback callback) {
        launched = gameId;
    }
}
