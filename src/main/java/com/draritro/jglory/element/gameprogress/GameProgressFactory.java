package com.draritro.jglory.element.gameprogress;

public class GameProgressFactory {
    private static GameProgressFactory sGameProgressFactory;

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
            case 0:
                gameProgress = new ArcadeGameProgress(currentLevel);
                break;
            default:
                gameProgress = new ArcadeGameProgress(currentLevel);
                break;
        }

        return gameProgress;
    }
}
