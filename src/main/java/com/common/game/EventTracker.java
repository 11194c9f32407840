package com.common.game;

import com.common.common.utils.LaunchTimer;

/**
 * Launch stage marks, kept in the launch timer under the stage's name.
 */
public class EventTracker {
    public enum Stage {
        GAME_START("game_start");

        /**
         * This is the key the stage's mark is stored under in LaunchTimer.
         */
        public final String name;

        Stage(String name) {
            this.name = name;
        }

        public static void report(Stage stage) {
            // Reporting a stage again overwrites its earlier mark with the current time.
            LaunchTimer.getInstance().recordTime(stage.name, System.currentTimeMillis());
        }
    }
}
