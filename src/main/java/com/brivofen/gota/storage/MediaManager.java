/*
 * A single shared instance, created by the first getInstance(Context) call, owns one MediaPlayer
 * for music and a SoundPool preloaded with the effect constants below. Effects are named by raw
 * resource id, which the streams map turns into the sample id SoundPool returned when loading.
 * Starting a new track stops and releases the previous player, so only one track plays at a time.
 * The no-argument getInstance returns null until the Context overload has run once.
 */
package com.brivofen.gota.storage;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.brivofen.armytycoon.R;

import java.util.HashMap;
import java.util.Map;

/**
 * MediaManager class
 *
 * plays background music and sound effects
 */

public class MediaManager {

    private static MediaManager mediaManager;

    /**
     * Raw resource ids, used both to load effects and as keys into streams.
     */
    public static int FX_WHOOSH= R.raw.whoosh;
    public static int FX_VERY_CALM_BACKGROUND= R.raw.very_calm_background;
    public static int FX_PLACE_ITEM= R.raw.place_item;
    public static int FX_REWARD= R.raw.reward;
    public static int FX_REWARD_ITEM= R.raw.reward_item;
    public static int FX_MILESTONE_ACHIEVED= R.raw.milestone_achieved;
    public static int FX_BUY= R.raw.buy;
    public static int FX_NO_HIT= R.raw.no_hit;
    public static int FX_FAILURE= R.raw.failure;
    public static int FX_SUCCESS_2= R.raw.success_battle_2;
    public static int FX_WHEEL_SPIN= R.raw.wheel_spin;
    public static int FX_WIN_PRIZE= R.raw.win_prize;
    public static int FX_SPINNER_CLICK= R.raw.spinner_click;
    public static int FX_DIALOG_OPEN= R.raw.dialog_open;
    public static int FX_BATTLE_NEW= R.raw.battle_new;
    public static int FX_WAR_SOUNDS= R.raw.war_sounds;
    public static int FX_POWER_UP= R.raw.powerup;

    /**
     * MAIN_VOLUME serves music and playFx without a looping flag; FX_VOLUME serves only the
     * looping playFx overload.
     */
    public static final float MAIN_VOLUME=0.3f;
    public static final float FX_VOLUME=0.5f;

    private MediaPlayer mediaPlayer;

    /**
     * Fade level and step: each fade call moves volume by speed times the multiplier, so a
     * multiplier of 2 changes it by 0.1 per call.
     */
    float volume=1f;
    float speed = 0.05f;

    private static final int MAX_STREAMS = 30;
    public SoundPool soundPool = null;
    /**
     * Maps a resource id to the SoundPool sample id returned by load.
     */
    public Map<Integer, Integer> streams = new HashMap<>();
    /**
     * Becomes true when any sample finishes loading; it does not track samples one by one.
     */
    private boolean loaded;
    private MediaManager(Context context){
        initSoundPool(context);
    }

    /**
     * The first context passed loads the samples; contexts passed later are ignored.
     */
    public static MediaManager getInstance(Context context){
        if(mediaManager==null){
            mediaManager=new MediaManager(context);
        }
        return mediaManager;
    }

    public static MediaManager getInstance(){
        if(mediaManager!=null){
            return mediaManager;
        }
        else {
            try {
                // The exception is caught at once, so callers get null rather than an error.
                throw new Exception("Media manager not initialized!");
            } catch (Exception e) {
                return null;
            }
        }

    }

    private void initSoundPool(Context context) {
        try {
            SoundPool.Builder builder = new SoundPool.Builder();

            // Game usage with sonification content, mixing up to MAX_STREAMS sounds at once.
            AudioAttributes.Builder attributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION);

            builder.setAudioAttributes(attributes.build())
                    .setMaxStreams(MAX_STREAMS);

            soundPool = builder.build();

            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    loaded = true;
                }
            });

            streams.put(FX_WHOOSH, soundPool.load(context, FX_WHOOSH, 1));
            streams.put(FX_VERY_CALM_BACKGROUND, soundPool.load(context, FX_VERY_CALM_BACKGROUND, 1));
            streams.put(FX_PLACE_ITEM, soundPool.load(context, FX_PLACE_ITEM, 1));
            streams.put(FX_REWARD, soundPool.load(context, FX_REWARD, 2));
            streams.put(FX_REWARD_ITEM, soundPool.load(context, FX_REWARD_ITEM, 2));
            streams.put(FX_MILESTONE_ACHIEVED, soundPool.load(context, FX_MILESTONE_ACHIEVED, 1));
            streams.put(FX_BUY, soundPool.load(context, FX_BUY, 1));
            streams.put(FX_SUCCESS_2, soundPool.load(context, FX_SUCCESS_2, 1));

            streams.put(FX_FAILURE, soundPool.load(context, FX_FAILURE, 1));
            streams.put(FX_NO_HIT, soundPool.load(context, FX_NO_HIT, 1));

            streams.put(FX_WHEEL_SPIN, soundPool.load(context, FX_WHEEL_SPIN, 1));
            streams.put(FX_WIN_PRIZE, soundPool.load(context, FX_WIN_PRIZE, 1));
            streams.put(FX_SPINNER_CLICK, soundPool.load(context, FX_SPINNER_CLICK, 1));
            streams.put(FX_DIALOG_OPEN, soundPool.load(context, FX_DIALOG_OPEN, 1));

            streams.put(FX_BATTLE_NEW, soundPool.load(context, FX_BATTLE_NEW, 1));
            streams.put(FX_WAR_SOUNDS, soundPool.load(context, FX_WAR_SOUNDS, 1));

            streams.put(FX_POWER_UP, soundPool.load(context, FX_POWER_UP, 1));

        } catch(Exception e) {
            // A failure partway leaves soundPool and streams holding whatever loaded before it.
            System.out.println("Can't init media manager");
        }
    }

    /**
     * This overload always loops; the next one lets the caller choose.
     */
    public void play(Context context,int resId){
        if(mediaPlayer!=null){
            // The old player is stopped and released before being replaced, so it neither keeps
            // playing nor holds its resources.
            stop();
            mediaPlayer.release();
        }
        mediaPlayer=MediaPlayer.create(context,resId);
        mediaPlayer.setLooping(true); // Set looping

        mediaPlayer.setVolume(MAIN_VOLUME, MAIN_VOLUME);
        mediaPlayer.start();
    }

    public void play(Context context,int resId,boolean isLooping){
        if(mediaPlayer!=null){
            stop();
            mediaPlayer.release();
        }
        mediaPlayer=MediaPlayer.create(context,resId);
        mediaPlayer.setLooping(isLooping); // Set looping

        mediaPlayer.setVolume(MAIN_VOLUME, MAIN_VOLUME);
        mediaPlayer.start();

    }

    public void stop(){
        // Needs a player created by play first.
        mediaPlayer.stop();
    }

    //linear no power
    public void FadeOut(float multiplier){
            // The volume is applied before the step, so each call sets the level left by the
            // previous call.
            mediaPlayer.setVolume(volume,volume);
            volume-=speed*multiplier;
    }

    //linear no power
    public void FadeIn(float multiplier){
        mediaPlayer.setVolume(volume,volume);
        volume+=speed*multiplier;
    }

    /**
     * On success returns SoundPool's stream id, which stopFx expects; if nothing has loaded or an
     * error is caught, the resource id comes back instead.
     */
    public int playFx(Context context,int streamId){
        try {
            if ((soundPool != null) && loaded) {
                return soundPool.play(streams.get(streamId), MAIN_VOLUME, MAIN_VOLUME, 1, 0, 1);
            }
        }
        catch (Exception e){
        }
        return streamId;
    }

    public int playFx(Context context,int streamId,boolean isLooping){
        if ((soundPool!=null) && loaded) {
            // A loop value of -1 repeats until stopFx, while 0 plays once.
            return soundPool.play(streams.get(streamId), FX_VOLUME, FX_VOLUME, 1, isLooping?-1:0, 1);
        }
        else {
            return streamId;
        }
    }


    public void stopFx(int streamId) {
        // -1 is skipped; any other id goes to SoundPool.stop.
        if(streamId==-1){
            return;
        }
        if ((soundPool!=null)) {
            soundPool.stop(streamId);
        }
    }
}
