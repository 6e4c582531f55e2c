/*
 * An AnimationSet that can freeze in place. pause records how long the set has run, and each frame
 * while paused moves the start time forward so that elapsed time stays the same. resume, or the
 * first unpaused frame, rebases the start time on that recorded value once.
 */
package hk.jalnedor.bubble;

import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

import java.util.List;

class PausableAnimationSet extends AnimationSet {
    /**
     * Milliseconds run before pause; 0 means there is nothing to restore.
     */
    private long    mElapsedAtPause = 0;
    private boolean mPaused  = false;

    public PausableAnimationSet(boolean shareInterpolator) {
        super(shareInterpolator);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation t) {
        if (mPaused) {
            // For example, paused at 300 ms elapsed, a frame at time 10,000 sets the start to
            // 9,700, so the set keeps drawing its 300 ms state.
            setStartTime(currentTime - mElapsedAtPause);
        } else if (mElapsedAtPause != 0) {
            setStartTime(currentTime - mElapsedAtPause);
            // Clearing the value makes the rebase happen only on the first frame after resume.
            mElapsedAtPause = 0;
        }
        return super.getTransformation(currentTime, t);
    }

    public void pause()
    {
        if (!hasEnded()) {
            mElapsedAtPause = AnimationUtils.currentAnimationTimeMillis() - getStartTime();
            mPaused = true;
        }
    }

    public void resume()
    {
        if (!hasEnded()) {
            mPaused = false;
            if (mElapsedAtPause != 0) {
                setStartTime(AnimationUtils.currentAnimationTimeMillis() - mElapsedAtPause);
            }
        }
    }

    @Override
    public void cancel() {
        // The cancel is passed to each child animation as well.
        super.cancel();
        List<Animation> animations = getAnimations();
        for (Animation ani : animations) {
            ani.cancel();
        }
    }
}
