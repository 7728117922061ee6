/*
 * Lifecycle contract for a game board: create it, then restart, pause and resume play.
 */
package com.draritro.jglory.element.gamesprite;

/**
 * GameSprite 游戏元素抽象类
 * 
 */
public interface GameSprite {

    public abstract void create();

    public abstract void restartGame();

    public abstract void pauseGame();
    
    public abstract void resumeGame();
  
}
