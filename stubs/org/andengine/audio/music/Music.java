/* Stand-in for AndEngine (org.andengine): not AndEngine. Written from this project's calls only; nothing is drawn. */
package org.andengine.audio.music;

import org.andengine.audio.BaseAudioEntity;

/** A music track: play, pause, resume by play, loop; nothing is heard. */
public class Music extends BaseAudioEntity {
	public Music(final MusicManager pMusicManager, final String pAssetPath) {
		super(pAssetPath);
	}
}
