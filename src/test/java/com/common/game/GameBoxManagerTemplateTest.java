package com.common.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.common.third.manager.GameBoxManager;

import org.junit.Test;

public class GameBoxManagerTemplateTest {
    @Test
    public void theShippedGameBoxModuleIsUsed() {
        GameBoxManagerTemplate box = GameBoxManagerTemplate.getInstance();
        assertSame(GameBoxManager.INSTANCE, box);
        box.launcherMiniGame("g42", null);
        assertEquals("g42", GameBoxManager.INSTANCE.launched);
    }
}
