/*
 * Timer task that AdInstlAdapter.startTimer schedules; when it fires, it calls requestTimeOut on
 * the adapter it was built with.
 */
package com.galribex.interstitial.adapters;

import java.util.TimerTask;

/**
 * 定时器用于处理超时回调
 *
 */
final class TimeoutTask extends TimerTask {

    private AdInstlAdapter adapter = null;

    TimeoutTask(final AdInstlAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    /**
     * 启动超时处理
     */
    @Override
    public final void run() {
        adapter.requestTimeOut();

    }


}
