/*
 * Holds the game's audio as static state: one looping background track played with MediaPlayer,
 * and six short effects preloaded into a SoundPool. initSounds must run before playBackMusic or
 * any play method, because it stores the context and creates the pool that those methods use.
 * getInstance lazily creates a single instance, but every field and play method is static.
 */
package ua.in.gvg.shellgameoverload;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Random;

public class sounds {

    private static MediaPlayer backMusic = null;
    private static sounds _instance = null;
    private static Context mContext;
    private static SoundPool sp;
    private static int soundPush = 0;
    private static int soundMove = 0;
    private static int soundLost = 0;
    private static int soundWin = 0;
    private static int soundSlideBall = 0;
    private static int soundBoom = 0;
    private static Random r = new Random();



    private sounds() {
    }

    public static synchronized sounds getInstance() {
        if (_instance == null) {
            _instance = new sounds();
        }
        return _instance;
    }


    public static void playBackMusic(){
        stopBackMusic(); // a player that is still playing is stopped and released first
        backMusic = MediaPlayer.create(mContext, R.raw.back);
        backMusic.setLooping(true); //зацикливание
        backMusic.start();
    }

    public static void pauseBackMusic(){
        if (backMusic != null) backMusic.pause(); //пауза
    }

    public static void stopBackMusic(){
        if (backMusic != null){
            backMusic.stop(); //стоп
            backMusic.release();
            // Clearing the reference lets pauseBackMusic and stopBackMusic skip a released player
            // and lets playBackMusic start fresh.
            backMusic = null;
        }
    }

    public static void initSounds(Context context) {
        mContext = context;
        // Allows up to 20 overlapping effect streams on the music stream.
        sp = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
        // Each load returns the sound ID later passed to play; loading is asynchronous, so a play
        // right after initSounds can be silent.
        soundPush = sp.load(context, R.raw.click, 1);
        soundMove = sp.load(context, R.raw.move, 1);
        soundLost = sp.load(context, R.raw.lost, 1);
        soundWin = sp.load(context, R.raw.win, 1);
        soundBoom = sp.load(context, R.raw.boom, 1);
        soundSlideBall = sp.load(context, R.raw.slideball, 1);
    }


    public static void playPush(){
        // Full volume on both channels, priority 0, no loop, normal rate.
        sp.play(soundPush, 1, 1, 0, 0, 1);
    }

    public static void playBoom(){
       sp.play(soundBoom, 1, 1, 0, 0, 1);
    }

    public static void playMove(){
        sp.play(soundMove, 1, 1, 0, 0, 1);
    }

    public static void playLost(){
        sp.play(soundLost, 1, 1, 0, 0, 1);
    }

    public static void playWin(){
        sp.play(soundWin, 1, 1, 0, 0, 1);
    }

    public static void playSlideBall(){
        sp.play(soundSlideBall, 1, 1, 0, 0, 1);
    }


}
