/*
 * Lazily created singleton that builds the countdown widget for a game mode; every mode value,
 * known or not, yields an ArcadeGameProgress starting at the given level.
 */
package com.draritro.jglory.element.gameprogress;

import com.draritro.jglory.util.GameContants;

public class GameProgressFactory {
    private static GameProgressFactory sGameProgressFactory;

    /**
     * synchronized so that concurrent first calls still create only one factory.
     */
    public static synchronized GameProgressFactory getInstance() {
        if (sGameProgressFactory == null) {
            sGameProgressFactory = new GameProgressFactory();
        }

        return sGameProgressFactory;
    }

    private GameProgressFactory() {
    }

    public GameProgress getGameProgress(int whichMode, int currentLevel) {
        GameProgress gameProgress = null;
        switch (whichMode) {
            case GameContants.GAME_MODE_ARCADE:
                gameProgress = new ArcadeGameProgress(currentLevel);
                break;
            // Unknown modes fall back to the arcade countdown, so the result is never null.
            default:
                gameProgress = new ArcadeGameProgress(currentLevel);
                break;
        }

        return gameProgress;
    }
}
