/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.engine.options.resolutionpolicy;

/** The camera is stretched over the whole surface view (RenderSurfaceView converts touches that way). */
public class FillResolutionPolicy implements IResolutionPolicy {
}
