/* Stand-in for the Millennial Media SDK's MMAdView (com.millennialmedia.android): not the real SDK. MainActivity
 * only declares an (unused) field of this type, so the type is all there is. */
package com.millennialmedia.android;

public class MMAdView {
}
