/*
 * Loads three sounds into a SoundPool that plays at most two streams at once, then plays them by
 * number 1 to 3 while SettingsScreen reports sound on. loadSounds must run before playSound, since
 * soundPool is null until then. The asset sound.txt names the sounds as raw resource names. Its
 * lines are read in order, and blank lines and lines starting with // are skipped.
 */
package com.ralrozo.about;

import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SoundPlayer {

	/**
	 * Sample ids returned by SoundPool.load; each stays 0 until loadSoundIds sets it.
	 */
	static int sound1Id = 0;
	static int sound2Id = 0;
	static int sound3Id = 0;
	static SoundPool soundPool;

	public static void loadSounds() {

		AssetManager am = App.getContext().getAssets();

		InputStream is;
		try {

			is = am.open("sound.txt");
			InputStreamReader gameDataStreamReader = new InputStreamReader(is);
			BufferedReader gameDataBufferedReader = new BufferedReader(gameDataStreamReader);

			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);

			loadSoundIds(gameDataBufferedReader);
			gameDataBufferedReader.close();

		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static void loadSoundIds(BufferedReader gameDataBufferedReader) {
		try {

			String line = null;

			// If the file ends before a usable line, line is null when it reaches getIdentifier.
			do {
				line = gameDataBufferedReader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			sound1Id = soundPool.load(App.getContext(), App.getContext().getResources().getIdentifier(line, "raw", App.getContext().getPackageName()),
					1);

			do {
				line = gameDataBufferedReader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			sound2Id = soundPool.load(App.getContext(), App.getContext().getResources().getIdentifier(line, "raw", App.getContext().getPackageName()),
					1);

			do {
				line = gameDataBufferedReader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

			sound3Id = soundPool.load(App.getContext(), App.getContext().getResources().getIdentifier(line, "raw", App.getContext().getPackageName()),
					1);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void playSound(int id) {
		if (!SettingsScreen.isSoundOn()) return;
		// Any id other than 1, 2 or 3 plays nothing.
		switch (id) {
		case 1:
			soundPool.play(sound1Id, 1, 1, 1, 0, 1);
			break;
		case 2:
			soundPool.play(sound2Id, 1, 1, 1, 0, 1);
			break;
		case 3:
			soundPool.play(sound3Id, 1, 1, 1, 0, 1);
			break;
		default:
			break;
		}
	}
}
