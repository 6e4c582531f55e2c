/*
 * Base class for card animations that pair a group of view animation sets with short sound
 * effects. Subclasses build their sets through createAnimationSet, which registers each set so
 * that pause and resume reach all of them. loadSound must run before playSound, stopSound or
 * stopSounds, because it creates the id vectors those methods read. Samples load asynchronously
 * into a SoundPool, and a load callback maps each pool sample id back to its index in the sounds
 * array. Streams that are started are tracked so they can be paused, resumed or stopped together,
 * and SoundAnimation lets a sound cue sit inside a set's timeline.
 */
package hk.jalnedor.bubble;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import net.jalnedor.dev.Util;

import org.cocos2dx.lib.Cocos2dxActivity;

abstract class CardAnimation {
    /**
     * Every set made by createAnimationSet is kept here so pause and resume can apply to all of
     * them.
     */
    List<PausableAnimationSet> mAnimations  = new ArrayList<PausableAnimationSet>();

    private SoundPool mSoundPool = null;
    /**
     * Maps the sample id returned by SoundPool.load to the index of that file in the array given
     * to loadSound; the load-complete listener reads it.
     */
    private ConcurrentHashMap<Integer, Integer> mSampleIds = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Indexed by position in the sounds array; an entry stays null until its sample finishes
     * loading, and playSound treats null as not ready.
     */
    private Vector<Integer> mSoundIds;
    /**
     * Streams started by playSound that have not yet been removed by stopSound or stopSounds.
     */
    private Vector<Integer> mStreamIds;

    @Override
    protected void finalize() throws Throwable {
        endSounds();
        super.finalize();
    }

    public abstract void start();
    public abstract void next();
    public abstract int shouldPlayNext(long timeMillis);
    public abstract int skip();
    public abstract boolean isEnd();

    /**
     * Release frees every sample and stream in the pool; nulling the field makes pause and resume
     * skip sound handling afterwards.
     */
    public void endSounds() {
        if (mSoundPool != null) {
            mSoundPool.release();
            mSoundPool = null;
        }
    }

    public void pause()
    {
        for (PausableAnimationSet animation : mAnimations) {
            animation.pause();
        }
        if (mSoundPool != null) {
            for (int streamId : mStreamIds) {
                mSoundPool.pause(streamId);
            }
        }
    }

    public void resume()
    {
        for (PausableAnimationSet animation : mAnimations) {
            animation.resume();
        }
        if (mSoundPool != null) {
            for (int streamId : mStreamIds) {
                mSoundPool.resume(streamId);
            }
        }
    }

    public PausableAnimationSet createAnimationSet()
    {
        PausableAnimationSet animationSet = new PausableAnimationSet(true);
        animationSet.setInterpolator(new LinearInterpolator());
        mAnimations.add(animationSet);
        animationSet.setFillAfter(true);
        return animationSet;
    }

    public void loadSound(String[] sounds)
    {
        // Set up sound
        mSoundIds = new Vector<Integer>(sounds.length);
        // setSize fills the vector with nulls, so the callback's set(index, ...) works for any
        // index below sounds.length.
        mSoundIds.setSize(sounds.length);
        mStreamIds = new Vector<Integer>();
        if(!Util.hasVideoProblem()){
            // Allows up to 16 simultaneous streams on the music audio stream.
            mSoundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // A status of 0 means success; on failure the slot stays null and that sound
                    // never plays.
                    if (status == 0) {
                        mSoundIds.set(mSampleIds.get(sampleId), sampleId);
                    }
                }
            });
            for (int i = 0; i < sounds.length; i++) {
                String filename = sounds[i];
                if (filename.length() == 0) {
                    continue;
                }
                int sampleId = -1;
                boolean toLoad = true;
                // Absolute paths load from the file system; an "assets/" prefix is stripped (7
                // characters) and the rest is opened from the app's assets; any other form is not
                // loaded.
                if (filename.startsWith("/")) {
                    sampleId = mSoundPool.load(filename, 1);
                } else if (filename.startsWith("assets/")) {
                    try {
                        AssetFileDescriptor afd = Cocos2dxActivity.getContext().getAssets().openFd(filename.substring(7));
                        sampleId = mSoundPool.load(afd, 1);
                        afd.close();
                    } catch (IOException e) {
                        toLoad = false;
                    }
                } else {
                    toLoad = false;
                }
                if (toLoad) {
                    // Only entries recorded here can be matched by the callback; for {"",
                    // "assets/a.ogg"}, index 1 is stored under its sample id and slot 0 stays
                    // null.
                    mSampleIds.put(sampleId, i);
                }
            }
        }
    }

    public int playSound(int id)
    {
        // Returns 0 when the sound is not loaded or SoundPool.play fails, which stopSound then
        // ignores.
        int streamId = 0;
        Integer soundId = mSoundIds.get(id);
        if (soundId != null) {
            streamId = mSoundPool.play(soundId, 1.0f, 1.0f, 0, 0, 1);
            if (streamId != 0) {
                mStreamIds.add(streamId);
            }
        }
        return streamId;
    }

    public void stopSound(int streamId)
    {
        if (streamId != 0) {
            mSoundPool.stop(streamId);
            // The cast to Integer makes Vector remove by value rather than by position.
            mStreamIds.remove((Integer)streamId);
        }
    }

    public void stopSounds()
    {
        for (int streamId : mStreamIds) {
            mSoundPool.stop(streamId);
        }
        mStreamIds.clear();
    }

    /**
     * No-op listener, so subclasses override only the callbacks they need.
     */
    static class CardAnimationListener implements Animation.AnimationListener
    {
        public void onAnimationStart(Animation animation) {}
        public void onAnimationEnd(Animation animation) {}
        public void onAnimationRepeat(Animation animation) {}
    }

    class SoundAnimation extends Animation
    {
        int mId;
        public SoundAnimation(int id)
        {
            super();
            mId = id;
            setFillAfter(true);
            setFillBefore(false);
            setFillEnabled(true);
            // A 1 ms duration makes it end almost as soon as it starts, and its end callback plays
            // sound mId.
            setDuration(1);
            setAnimationListener(new CardAnimationListener(){
                @Override
                public void onAnimationEnd(Animation animation) {
                    playSound(mId);
                }
            });
        }

        @Override
        public void setStartTime(long startTimeMillis) {
            // Once ended, start-time changes, such as those PausableAnimationSet makes on pause
            // and resume, no longer move this animation.
            if (!hasEnded()) {
                super.setStartTime(startTimeMillis);
            }
        }
    }
}
