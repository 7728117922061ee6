/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.audio.sound;

/** Owns the sounds of an engine with sound enabled. */
public class SoundManager {
}
