/*
 * One ad source entry. Its type selects the registered adapter, its key and publisherId go to that
 * network's SDK, and weight and priority are also carried.
 */
package com.galribex.interstitial.model;

/**
 * 广告参数配置
 *
 */
public final class Ration implements Comparable {

    public String url = "";
    public int type = 0;
    public String name = "";
    public double weight = 0;
    public String key = "";
    public String publisherId = "";
    public String extra = "";
    public int priority = 0;

    @Override
    public final int compareTo(Object another) {
        final int anotherPriority = ((Ration) another).priority;
        return this.priority < anotherPriority ? -1 : this.priority > anotherPriority ? 1 : 0;
    }

}
