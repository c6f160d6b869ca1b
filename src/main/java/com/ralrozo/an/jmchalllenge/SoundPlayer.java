package com.ralrozo.an.jmchalllenge;

import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;

import com.ralrozo.about.App;

import java.util.HashMap;

/**
 * Static wrapper around one SoundPool. soundIds maps a resource id to its loaded sample id.
 */
public class SoundPlayer{

	private static SoundPool soundPool;
	static public HashMap<Integer, Integer> soundIds = new HashMap<Integer, Integer>();
	// The resource id of each sample still loading, by the sample id load returned.
	private static HashMap<Integer, Integer> loadingIds = new HashMap<Integer, Integer>();
	
	/**
	 * Must run before play. Both branches allow 20 simultaneous streams. The samples of an earlier
	 * pool are forgotten, so each sound loads again into the new one.
	 */
	public static void init(){
		soundIds.clear();
		loadingIds.clear();
		if (Build.VERSION.SDK_INT >= 21) {
        	AudioAttributes audioAttrib = new AudioAttributes.Builder()
	            .setUsage(AudioAttributes.USAGE_GAME)
		       .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
		       .build();
        	AudioAttributes.Builder builder = new AudioAttributes.Builder();
        	builder.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
        	builder.setUsage(AudioAttributes.USAGE_GAME);
        	AudioAttributes audioAttributes = builder.build();


        	SoundPool.Builder soundPoolBuilder = new SoundPool.Builder();
        	soundPoolBuilder.setMaxStreams(20);
        	soundPoolBuilder.setAudioAttributes(audioAttributes);

         	soundPool = soundPoolBuilder.build();
        } else {
        	soundPool = new SoundPool( 20, AudioManager.STREAM_MUSIC, 1);
		}
	}
	
	public static void play(final int soundId){
		if(IGT_GameActivity.isMusicEnabled() == false){
			return;
		}
		// On first use the sound is loaded and played once loading completes. The listener is
		// replaced on each load, so the latest one finds each sample's sound in loadingIds.
		if(soundIds.get(soundId) == null){
			loadingIds.put(soundPool.load(App.getContext(), soundId, 1), soundId);
			soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
				@Override
				public void onLoadComplete(SoundPool soundPool, int sampleId,
						int status) {
					// A status of 0 means success. A failed load is never cached, so a later play
					// tries loading again.
					Integer loadedId = loadingIds.remove(sampleId);
					if(status == 0 && loadedId != null){
						soundIds.put(loadedId, sampleId);
						playAsync(loadedId, false);
					}
				}
			});
		}else{
			playAsync(soundId, false);
		}
	}
	public static void playAsync(final int sound_id, boolean sync){
		//Play asynchronously.
		new AsyncTask<String, Void, Boolean>(){

			@Override
			protected Boolean doInBackground(String... param) {
				playInBackground(param);
				return true;
			}

			protected Boolean playInBackground(String... param) {
				// Unboxing throws if sound_id was never stored, so this is only reached once the
				// id is in the map.
				int soundid = soundIds.get(sound_id);
				if(soundid != 0){
					soundPool.play(soundid, 1, 1, 1, 0, 1.0f);
				}
				return true;
			}
		}.execute();
	}
}
