package com.quarotix.android.games.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Clase utilidad para realizar todas las llamadas al gestor 
 * de música de los diferentes comportamientos
 * 
 */
public class Audio {
	
	/**
	 * Gestor de la música
	 */
	private static MediaPlayer mediaPlayer;
	
	/**
	 * Gestor de audio
	 */
	private static AudioManager audioManager;
	
	/**
	 * Está silenciado
	 */
	private static boolean mute = false;
	
	/**
	 * Está pausada
	 */
	private static boolean paused = true;
	
	/**
	 * Id de audio 
	 */
	private static int idAudio;
	
	/**
	 * Repeticiones
	 */
	private static boolean loop;
	
	/**
	 * Kept so that play() with no arguments can reload the last track.
	 */
	private static Context context;
	
	/**
	 * Carga el player de musica
	 */
	public static void load(Context _context, int _idAudio, boolean _loop) {
		context = _context;
		idAudio = _idAudio;
		loop = _loop;
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		if(mute) {
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
		
		// Only one MediaPlayer exists at a time. The previous one is stopped and freed before the
		// new one is created.
		if(mediaPlayer != null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mediaPlayer = MediaPlayer.create(context, idAudio);
		mediaPlayer.setLooping(loop);
		try {
			// Failures here are only printed, and load() continues with paused set to true.
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		//Tras cargar, la musica queda pausada
		paused = true;
	}
	
	/**
	 * Reproduce la musica
	 * @param _context
	 * @param _idAudio
	 * @param _loop
	 */
	public static void play(Context _context, int _idAudio, boolean _loop, int _volume) {
		load(_context, _idAudio, _loop);
		// This changes the device-wide music stream volume, not just this player's, and plays a
		// feedback sound.
		setVolume(_volume);
		mediaPlayer.start();
		paused = false;
	}
	
	/**
	 * Reproduce la musica
	 * @param _context
	 * @param _idAudio
	 * @param _loop
	 */
	public static void play(Context _context, int _idAudio, boolean _loop) {
		load(_context, _idAudio, _loop);
		mediaPlayer.start();
		paused = false;
	}
	
	/**
	 * Reproduce de nuevo la ultima musica cargada.
	 */
	public static void play() {
		// Needs an earlier load(), because context and idAudio come from it.
		load(context, idAudio, loop);
		mediaPlayer.start();
		paused = false;
	}
	
	/**
	 * Parar la musica
	 */
	public static void stop() {
		if(mediaPlayer!=null)
			mediaPlayer.stop();
	}
	
	/**
	 * Pausar la musica
	 */
	public static void pause() {
		// pause() can throw in an invalid player state. In that case paused keeps its old value.
		try{
			if(mediaPlayer != null) {
				mediaPlayer.pause();
				paused = true;
			}
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Esta pausada la musica
	 * @return
	 */
	public static boolean isPaused() {
		return paused;
	}
	
	/**
	 * Subir de nuevo la musica
	 */
	public static void start() {
		if(mediaPlayer!=null) {
			mediaPlayer.start();
			// If start() did not get the player going, the last track is reloaded from the
			// beginning.
			if(!mediaPlayer.isPlaying()){
				play();
			}
			paused = false;
		}
	}
	
	/**
	 * ¿Esta sonando la musica?
	 * @return Verdade o falso
	 */
	public static boolean isPlaying() {
		return mediaPlayer!=null?mediaPlayer.isPlaying():false;
	}
	
	/**
	 * Nos devuelve el máximo de volumen que tiene
	 * @return valor máximo de volumen
	 */
	public static int getMaxVolume() {
		// Returns 0 before any load() and after release().
		return audioManager!=null?audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC):0;
	}
	
	public static int getVolume() {
		return audioManager!=null?audioManager.getStreamVolume(AudioManager.STREAM_MUSIC):0;
	}
	
	/**
	 * Controla el volumen
	 * AudioManager.FLAG_PLAY_SOUND para reproducir un sonido al cambiarlo
	 */
	public static void setVolume(int volume) {
		if(audioManager!=null) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
		}
	}
	
	/**
	 * Liberar los recursos de la música.
	 */
	public static void release() {
		if(mediaPlayer!=null){
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// Until the next load(), getVolume() and getMaxVolume() return 0 and setVolume() does
		// nothing.
		audioManager = null;
		paused = true;
	}
	
}
