/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.engine.options;

public enum ScreenOrientation {
	/**
	 * AndEngine also has the SENSOR variants.
	 */
	LANDSCAPE_FIXED, PORTRAIT_FIXED
}
