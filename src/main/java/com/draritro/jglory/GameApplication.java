/*
 * Application subclass that only runs the default Android startup.
 */
package com.draritro.jglory;

import android.app.Application;

public class GameApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
