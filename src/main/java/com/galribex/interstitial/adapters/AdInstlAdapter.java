/*
 * Base class and factory for the ad network adapters. handle looks up the class registered for
 * ration.type and builds it by reflection through its public no-argument constructor. It then
 * calls setParameters, initAdapter and finally handleAd. If no class is registered or construction
 * fails, it resets the manager's rollover and calls rotateThreadedNow. The last adapter built is
 * kept in a static field, which onClickAd forwards to. startTimer and shutdownTimer manage a
 * per-adapter timer that calls requestTimeOut after 20 seconds.
 */
package com.galribex.interstitial.adapters;

import android.util.Log;

import com.galribex.interstitial.AdInstlAdRegistry;
import com.galribex.interstitial.AdInstlManager;
import com.galribex.interstitial.AdInstlTargeting;
import com.galribex.interstitial.model.Ration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;

/**
 * 广告适配类
 *
 */
public abstract class AdInstlAdapter {
    /**
     * 超时处理
     */
    private Timer timer;
    /**
     * Because this is static, it holds only the adapter from the latest handle call. It is null
     * when that call found an unsupported type or construction failed.
     */
    private static AdInstlAdapter adapter;
    protected Ration ration;

    /**
     * 持有的广告管理对象
     */
	protected WeakReference managerRef;

    public AdInstlAdapter() {
        super();
    }

    /**
     * This constructor does not call initAdapter. createAdapter uses the no-argument constructor
     * and calls both steps itself.
     */
    public AdInstlAdapter(AdInstlManager adInstlMgr, Ration ration) {
        setParameters(adInstlMgr, ration);
    }

    /**
     * 反射创建广告适配对象
     */
    private static AdInstlAdapter createAdapter(final Class adapterClass,
                                                final AdInstlManager adInstlMgr, final Ration ration) {
        AdInstlAdapter adapter = null;
        try {
            // getConstructor finds only a public no-argument constructor, so every subclass needs
            // one. Any reflection failure is printed and leaves adapter null, which handle treats
            // like an unsupported type.
            Constructor cons = adapterClass.getConstructor();
            adapter = (AdInstlAdapter) cons.newInstance();
            // setParameters runs first so that managerRef and ration are set before initAdapter
            // and, later, handleAd read them.
            adapter.setParameters(adInstlMgr, ration);
            adapter.initAdapter(adInstlMgr, ration);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return adapter;
    }

    /**
     * 广告处理函数，创建广告适配
     */
    public static void handle(final AdInstlManager adInstlMgr, final Ration ration) {
        Class adapterClass = AdInstlAdRegistry.getInstance()
                .adapterClassForAdType(ration.type);
        if (null != adapterClass) {
            adapter = createAdapter(adapterClass, adInstlMgr, ration);
        } else {
            Log.e("AdInstl SDK v1.0.4", "Unsupported ration type: " + ration.type);
            adapter = null;
        }

        if (adapter != null) {
            if (AdInstlTargeting.getRunMode() == AdInstlTargeting.RunMode.TEST)
                Log.d("AdInstl SDK v1.0.4", "Valid adapter, calling handle()");
            adapter.handleAd();
        } else {
            // With no adapter, the manager's rollover is reset and the manager is asked to rotate
            // at once.
            adInstlMgr.configManager.resetRollover();
            adInstlMgr.rotateThreadedNow();
        }
    }

    public static void onClickAd() throws Exception {
        // Throws if handle has not run yet or its last call produced no adapter.
        if (adapter == null) throw new Exception("On Click failed");
        adapter.click();
    }

    /**
     * Does nothing by default; onClickAd calls it on the current adapter.
     */
    public void click(){

    }

    /**
     * 处理广告请求
     */
    public abstract void handleAd();

    /**
     * 广告接口初始化
     */
    public abstract void initAdapter(AdInstlManager adInstlMgr, Ration ration);

    /**
     * 请求超时
     */
    public void requestTimeOut() {
    }

    /**
     * 设置广告接口需要的参数
     */
    public void setParameters(AdInstlManager adInstlMgr, Ration ration) {
        // A weak reference lets the manager be garbage collected while the adapter lives, after
        // which get() returns null.
        managerRef = new WeakReference(adInstlMgr);
        this.ration = ration;
    }

    /**
     * 关闭定时器
     */
    public void shutdownTimer() {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 启动倒计时
     */
    public void startTimer() {
        // Cancelling any earlier timer first keeps at most one timeout pending per adapter.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        // 20000 ms is 20 seconds. TimeoutTask then calls requestTimeOut, which does nothing unless
        // a subclass overrides it.
        timer.schedule(new TimeoutTask(this), 20000L);
    }
}
