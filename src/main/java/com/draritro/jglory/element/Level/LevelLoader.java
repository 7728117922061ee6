/*
 * Reads the arcade level file from the assets into GameContants.sArcadeModeLevel. Each line that
 * is not blank and does not start with '#' becomes one String array of its whitespace-separated
 * tokens.
 */
package com.draritro.jglory.element.Level;

import com.draritro.jglory.util.GameContants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 街机模式关卡数据：assets/levels/arcade.txt
 * 每行一关，第n行（不算注释行）就是第n关；每行63个数（9行x7列），
 * -1表示没有需要消除的格子，2..4表示格子需要消除1..3次
 */
public class LevelLoader {

	public static final String LEVEL_FILE = "levels/arcade.txt";

	public static void loadLevel() {
		// The list is cleared first, so calling again reloads rather than appends. On an
		// IOException it keeps only the lines read before the failure.
		GameContants.sArcadeModeLevel.clear();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(
					GameContants.sAssetManager.open(LEVEL_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				// The line is already trimmed, so splitting on whitespace runs yields no empty
				// first token.
				GameContants.sArcadeModeLevel.add(line.split("\\s+"));
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
