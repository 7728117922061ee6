/*
 * Shows a loading background and, when loadResource is called, loads game resources and level data
 * off the main thread, reporting the start and end of that work to an optional listener.
 */
package com.draritro.jglory;

import android.os.AsyncTask;

import com.draritro.jglory.element.Level.LevelLoader;
import com.draritro.jglory.entity.MTAnimationScene;
import com.draritro.jglory.manager.ResourceManager;
import com.draritro.jglory.util.GameContants;

import org.andengine.entity.scene.background.EntityBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.ui.activity.BaseGameActivity;

public class LoadingScene extends MTAnimationScene {
    private final static String TAG = LoadingScene.class.getSimpleName();
    /**
     * Must be set before loadResource to receive the callbacks; with no listener set the callbacks
     * are skipped.
     */
    private MTLoadingListener mMTLoadingListener;

    public void setMTLoadingListener(MTLoadingListener mListener) {
        mMTLoadingListener = mListener;
    }

    public interface MTLoadingListener {
        public abstract void onStartLoading();
        public abstract void onFinishLoading();
    }

    public LoadingScene(BaseGameActivity simpleBaseGameActivity) {
        super(simpleBaseGameActivity);
    }

    @Override
    public void loadResource() {
        // AsyncTask runs onPreExecute and onPostExecute on the main thread around doInBackground
        // on a worker thread, so the listener hears start and finish there while loading stays off
        // it; execute() must itself be called from the main thread.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (mMTLoadingListener != null) {
                    mMTLoadingListener.onStartLoading();
                }
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Asks for a garbage collection before loading; game resources are loaded before
                // level data.
                System.gc();
                recycleMemory();
                ResourceManager.getInstance().loadGameResource();
                LevelLoader.loadLevel();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (mMTLoadingListener != null) {
                    mMTLoadingListener.onFinishLoading();
                }
            }
        }.execute();
    }

    @Override
    public void recycle() {

    }

    @Override
    public void createScene() {
        createBackground();
    }

    @Override
    public void createBackground() {
        Sprite sprite = new Sprite(0, 0, ResourceManager.getInstance().mLoadingSceneResource.mLoadingBg,
                GameContants.sVertexBufferObjectManager);
        setBackground(new EntityBackground(sprite));
    }

    private void recycleMemory() {
    }
}
