/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.util.modifier.ease;

public interface IEaseFunction {
	/** Maps the time passed (0..pDuration) to the share of the change done (0..1 at the ends). */
	public float getPercentage(float pSecondsElapsed, float pDuration);
}
