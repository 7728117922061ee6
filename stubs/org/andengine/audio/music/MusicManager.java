/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.audio.music;

/** Owns the music of an engine with music enabled. */
public class MusicManager {
}
