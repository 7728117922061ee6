/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.engine.options.resolutionpolicy;

/** How the camera is fitted into the surface view. */
public interface IResolutionPolicy {
}
