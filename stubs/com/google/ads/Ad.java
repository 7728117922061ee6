/* Stand-in for the AdMob SDK (com.google.ads): not the real SDK. Only the members the project calls.
 * Rule: a load fills when the ad unit id has AdMob's form ("ca-app-pub-<digits>/<digits>", or a publisher id "a1"
 * and 13 hex digits), and fails with INVALID_REQUEST otherwise; it answers later on the main thread. */
package com.google.ads;

/** An ad: what the listener's callbacks are given. */
public interface Ad {
}
