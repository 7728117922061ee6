/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.audio.sound;

import org.andengine.audio.BaseAudioEntity;

/** A short sound effect. A played sound counts as playing until stopped or paused; nothing is heard. */
public class Sound extends BaseAudioEntity {
	public Sound(final SoundManager pSoundManager, final String pAssetPath) {
		super(pAssetPath);
	}
}
