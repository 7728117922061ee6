/*
 * Extends the game-over panel with best-depth and your-depth rows. createRectangle first builds
 * the base panel, whose adjustElementPostion call runs the override here to lift the score rows
 * and lower the buttons. It then appends the two depth rows in the freed space.
 * setMineralGameOverInfo fills the scores through the base class and sets the depths directly.
 */
package com.draritro.jglory.element.dialog;

import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class MineralGameOverDialog extends GameOverDialog{

    private Text mBestDepth;
    private Text mCurrentDepth;

    public MineralGameOverDialog(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
    }

    @Override
    public void createRectangle() {

        super.createRectangle();

        createBestDepthCharacter();

        createBestDepth();

        createYourDepthCharacter();

        createYourDepth();

    }

    /**
     * Runs inside super.createRectangle before the depth rows exist, so only shared elements move;
     * e.g. the title goes from y 115 to 80 and both buttons from y 487 to 556.
     */
    @Override
    public void adjustElementPostion() {
        mGameOverTitle.setPosition(95, 80);
        mBestScoreCharacter.setPosition(45, 188);
        mBestScore.setPosition(232, 182);
        mYourScore.setPosition(232, 272);
        mYourScoreCharacter.setPosition(65, 282);
        mRestartButton.setPosition(33, 556);
        mMenuButton.setPosition(267, 556);
    }

    private void createBestDepthCharacter() {

        Sprite bestDepth = new Sprite(91, 375, ResourceManager.getInstance().mGlobalResource.mBestDepth, GameContants.sVertexBufferObjectManager);
        attachChild(bestDepth);
    }

    private void createBestDepth() {

        // The placeholder caps the depth text at 10 characters, enough for any non-negative int.
        mBestDepth = new Text(232, 364, ResourceManager.getInstance().mGlobalResource.mScoreFont, "0000000000", GameContants.sVertexBufferObjectManager);
        attachChild(mBestDepth);
    }

    private void createYourDepthCharacter() {

        Sprite yourDepth = new Sprite(85, 465, ResourceManager.getInstance().mGlobalResource.mYourDepth, GameContants.sVertexBufferObjectManager);
        attachChild(yourDepth);
    }

    private void createYourDepth() {

        mCurrentDepth = new Text(232, 453, ResourceManager.getInstance().mGlobalResource.mScoreFont, "0000000000", GameContants.sVertexBufferObjectManager);
        attachChild(mCurrentDepth);
    }

    /**
     * Current values come before best ones, e.g. (1200, 3000, 45, 60) shows your depth 45 and best
     * depth 60.
     */
    public void setMineralGameOverInfo(int currentScore, int bestScore, int currentDeep, int bestDeep) {

        setGameOverInfo(currentScore, bestScore);
        mBestDepth.setText(String.valueOf(bestDeep));
        mCurrentDepth.setText(String.valueOf(currentDeep));
    }
}
