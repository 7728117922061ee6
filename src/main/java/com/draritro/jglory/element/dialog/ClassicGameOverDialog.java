/*
 * A game-over dialog that keeps its parent's layout unchanged by overriding the element-adjusting
 * hook with an empty body.
 */
package com.draritro.jglory.element.dialog;

import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * 街机模式和计时模式的游戏结束对话框：只有最高分和本次得分两行
 */
public class ClassicGameOverDialog extends GameOverDialog {

    public ClassicGameOverDialog(float pX, float pY, float pWidth, float pHeight, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight, pVertexBufferObjectManager);
    }

    @Override
    public void adjustElementPostion() {
        // the base layout already fits the two rows
    }
}
