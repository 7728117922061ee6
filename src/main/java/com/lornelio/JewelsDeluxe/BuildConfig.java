package com.lornelio.JewelsDeluxe;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
