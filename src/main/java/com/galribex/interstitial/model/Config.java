/*
 * Plain holder for a timeout (default 30) and a label (default empty), used as public fields.
 */
package com.galribex.interstitial.model;

/**
 * 配置文件
 *
 */
public final class Config {

    public int timeout = 30;
    public String label = "";

}
