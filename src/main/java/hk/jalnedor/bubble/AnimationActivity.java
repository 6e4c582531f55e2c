package hk.jalnedor.bubble;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.VideoView;

import hk.velrito.Bubble.tw.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.jalnedor.dev.Util;

public class AnimationActivity extends Activity
{
    private class EvolveAnimation extends CardAnimation
    {
        private ImageView mCard;
        private List<ImageView> mMaterials = new ArrayList<ImageView> ();
        private ImageView mRare = null;
        private boolean mHasMore = true;
        private final int ENDTIME = 5100;
        private final int kSKIP = 0;
        private final int kOLD_CARD = 1;
        private final int kNEW_CARD = 2;
        private final int kRARE = 3;
        private final int kMATERIAL = 4;
        private String[] mRes;

        public EvolveAnimation(String[] resources, String[] sounds)
        {
            mRes = resources;

            loadSound(sounds);
        }

        @Override
        public int skip ()
        {
            stopSounds();
            next();
            return ENDTIME;
        }

        @Override
        public void next()
        {
            mCanSkip = false;
            AnimationActivity.this.removeSkipButton();

            // Stops the intro animations before the new card is shown, so the skip path and the
            // timed path both end in the same state.
            for (Animation ani: mAnimations)
            {
                ani.cancel();
            }
            mAnimations.clear();
            for (ImageView i: mMaterials)
            {
                i.setAlpha(0);
                i.setVisibility(View.INVISIBLE);
            }

            // 3圖到2圖
            mCard = setupImage(mRes[kNEW_CARD], 256, 384, 0, 20);
            if (mCard != null)
            {
                PausableAnimationSet set = createAnimationSet();
                int stepOne = 300;
                int stepTwo = 150;
                int stepThree = 50;
                Animation ani;

                ani = new AlphaAnimation(0, 1);
                ani.setDuration(stepOne);
                set.addAnimation(ani);
                ani = createScaleAnimation(116.0f / 256, 1.1875f, stepOne, 0);
                set.addAnimation(ani);
                ani = createScaleAnimation(1, 0.7058824f, stepTwo, stepOne);
                set.addAnimation(ani);
                ani = createScaleAnimation(1, 1.0666667f, stepThree, stepOne + stepTwo);
                set.addAnimation(ani);
                mCard.startAnimation(set);

                if (mRes[kRARE].length() > 0)
                {
                    mRare = AnimationActivity.this.setupImage(mRes[kRARE], -1, -1, 0, -200);  // 閃光位置
                }
                if (mRare != null)
                {
                    set = createAnimationSet();
                    Animation ani1 = new AlphaAnimation(0, 1);
                    ani1.setDuration(stepTwo);
                    ani1.setStartOffset(stepOne);
                    set.addAnimation(ani1);
                    mRare.startAnimation(set);
                }
            }
        }

        @Override
        public int shouldPlayNext(long t)
        {
            int i = 0;
            if (t >= ENDTIME)
            {
                if (mHasMore)
                {
                    i = 1;
                    mHasMore = false;
                }
                else
                {
                    i = -1; // 只有一個步驟的時候直接停止
                }
            }
            return i;
        }

        @Override
        public void start()
        {
            ImageView card = setupImage(mRes[kOLD_CARD], 74, 111, 0, -5); // 1圖位置
            if (card == null) return;
            mMaterials.add(card);


            // Material images start at index kMATERIAL (4), and each one's spot is chosen by
            // i - kMATERIAL. A material that fails to load ends start() early, so no animations or
            // skip button are set up.
            for (int i = kMATERIAL; i < mRes.length; ++i)
            {
                if (mRes[i].length() == 0)
                {
                    continue;
                }
                switch (i - kMATERIAL)
                {
                case 0: // 底部左
                    card = AnimationActivity.this.setupImage(mRes[i], 60, 60, -85, 41);
                    break;
                case 1: // 中間右
                    card = AnimationActivity.this.setupImage(mRes[i], 60, 60, 100, -29);
                    break;
                case 2: // 中間左
                    card = AnimationActivity.this.setupImage(mRes[i], 60, 60, -100, -29);
                    break;
                case 3: // 底部右
                    card = AnimationActivity.this.setupImage(mRes[i], 60, 60, 88, 41);
                    break;
                case 4: // 正上方
                    card = AnimationActivity.this.setupImage(mRes[i], 60, 60, 0, -79);
                    break;
                default:
                    break;
                }

                if (card == null)
                {
                    return;
                }
                mMaterials.add(card);
            }

            {
                // 在最上面的進化動畫
                PausableAnimationSet set = createAnimationSet();
                int step = 300;
                int offset = 0;
                Animation ani = new TranslateAnimation(0, 0, 0, 15 * mScale);
                ani.setDuration(step);
                set.addAnimation(ani);

                // The old card holds for 2100 ms after its first slide, then grows and drops. It
                // fades out at 2600 ms.
                offset += 2100;
                step = 500;
                ani = createScaleAnimation(1, 58 / 37f, step, offset);
                set.addAnimation(ani);

                ani = new TranslateAnimation(0, 0, 0, 18 * mScale);
                ani.setStartOffset(offset);
                ani.setDuration(step);
                set.addAnimation(ani);

                offset += step;
                step = 200;
                ani = new AlphaAnimation(1, 0);
                ani.setDuration(step);
                ani.setStartOffset(offset);
                set.addAnimation(ani);

                mMaterials.get(0).startAnimation(set);
            }

            {
                for (int i = 1; i < mMaterials.size(); ++i)
                {
                    int step = 100;
                    // The materials appear in turn, 150 ms apart. Each one fades out 2050 ms after
                    // it appears, with sound 1.
                    int offset = i * 150;
                    PausableAnimationSet set = createAnimationSet();
                    Animation ani;

                    ani = new AlphaAnimation(0, 1);
                    ani.setDuration(step);
                    ani.setStartOffset(offset);
                    set.addAnimation(ani);
                    ani = createScaleAnimation(0, 1, step, offset);
                    set.addAnimation(ani);
                    ani = new SoundAnimation(0);
                    ani.setStartOffset(offset);
                    set.addAnimation(ani);

                    offset += step;
                    step = 50;
                    ani = createScaleAnimation(1, 0.85f, step, offset);
                    set.addAnimation(ani);

                    offset += 1950;
                    step = 300;
                    ani = new AlphaAnimation(1, 0);
                    ani.setDuration(step);
                    ani.setStartOffset(offset);
                    set.addAnimation(ani);
                    ani = createScaleAnimation(1, 100f / 255, step, offset);
                    set.addAnimation(ani);

                    ani = new SoundAnimation(1);
                    ani.setStartOffset(offset);
                    set.addAnimation(ani);

                    mMaterials.get(i).startAnimation(set);
                }
            }

            setupSkipButton(mRes[kSKIP]);
            playSound(2);
        }

        @Override
        public boolean isEnd()
        {
            return mVideoEnd;
        }
    }

    private class GachaAnimation extends CardAnimation
    {
        private ImageView mCard = null;
        private ImageView mRare = null;
        private final int VOICE_START = 4;
        private boolean mEnd = false;
        private int mStep = 0;
        private int[] mSteps = new int[] { 1900, 3000, 5500 };
        private final int kSKIP = 0;
        private final int kCARD = 1;
        private final int kRARE = 2;
        private String[] mRes;

        public GachaAnimation(String[] res, String[] sounds)
        {
            mRes = res;

            loadSound(sounds);
        }

        @Override
        public int skip()
        {
            stopSounds();
            // skip from start
            if(mStep < mSteps.length)
            {
                mStep = mSteps.length;
            }
            // skip past vedio
            else
            {
                mStep += 1;
            }
            next();
            // The video is seeked to the last timed step, 5500 ms, so the video and the card pages
            // stay in step.
            return mSteps[mSteps.length - 1];
        }

        @Override
        public void next()
        {
            // timed step during the video
            if(mStep < mSteps.length)
            {
                // shouldPlayNext has already advanced mStep, so the steps at 1900, 3000 and 5500
                // ms play sounds 0, 1 and 2.
                playSound(mStep - 1);
            }
            // show the next card
            else
            {
                mCanSkip = false;
                playSound(2);
                // Card pages start once mStep passes the timed steps. idOffset 0 is the first
                // card, and its resources are at 1 + 2 * idOffset and 2 + 2 * idOffset.
                int idOffset = mStep - mSteps.length;
                // Voice clips for each card start at sound index VOICE_START, one after another.
                playSound(idOffset + VOICE_START);
                if(idOffset == 0)
                {
                    removeSkipButton();
                }

                if(mCard != null)
                {
                    mCard.clearAnimation();
                    mCard.setAlpha(0);
                    mCard.setVisibility(View.GONE);
                    ((ViewGroup) mCard.getParent()).removeView(mCard);
                }
                mCard = AnimationActivity.this.setupImage(mRes[kCARD + idOffset * 2], 256, 384, 0, 20);

                PausableAnimationSet set = createAnimationSet();
                int stepOne = 300;
                int stepTwo = 150;
                int stepThree = 50;
                Animation ani;

                ani = new AlphaAnimation(0, 1);
                ani.setDuration(stepOne);
                set.addAnimation(ani);
                ani = createScaleAnimation(100f / 320, 1.1875f, stepOne, 0);
                set.addAnimation(ani);
                ani = createScaleAnimation(1, 120f / 152, stepTwo, stepOne);
                set.addAnimation(ani);
                ani = createScaleAnimation(1, 1.0666667f, stepThree, stepOne + stepTwo);
                ani.setAnimationListener(new CardAnimation.CardAnimationListener()
                {
                    public void onAnimationEnd(Animation animation)
                    {
                        // The resources hold one skip text followed by a card and rare pair for
                        // each card, so (mRes.length - 1) / 2 is the card count. With 7 entries
                        // there are 3 cards: after cards 0 and 1 the user can tap for more, and
                        // after card 2 the animation ends.
                        if(mStep - mSteps.length < (mRes.length-1)/2 - 1)
                        {
                            mCanSkip = true;
                        }
                        else
                        {
                            mCanSkip = false;

                            mEnd = true;
                        }
                    }
                });
                set.addAnimation(ani);
                mCard.startAnimation(set);

                if(mRare != null)
                {
                    mRare.clearAnimation();
                    mRare.setAlpha(0);
                    mRare.setVisibility(View.GONE);
                    ((ViewGroup) mRare.getParent()).removeView(mRare);
                    mRare = null;
                }

                if(mRes[kRARE + idOffset * 2].length() > 0)
                {
                    mRare = AnimationActivity.this.setupImage(mRes[kRARE + idOffset * 2], -1, -1, 0, -200); // 閃光位置
                    set = createAnimationSet();
                    Animation ani1 = new AlphaAnimation(0, 1);
                    setupAnimation(ani1, stepTwo, stepOne, set);
                    mRare.startAnimation(set);
                }
            }
        }

        @Override
        public int shouldPlayNext(long t)
        {
            int i = 0;
            // Once the timed steps are used up, -1 stops the timer, and later cards only come from
            // taps.
            if(mStep >= mSteps.length)
            {
                // 過場和結束的狀況
                i = -1;
            }
            else if (t >= mSteps[mStep])
            {
                mStep += 1;
                i = 1;
            }
            return i;
        }

        @Override
        public void start()
        {
            setupSkipButton(mRes[kSKIP]);
            playSound(3);
        }

        @Override
        public boolean isEnd()
        {
            return mEnd;
        }
    }

    private class StrengthenAnimation extends CardAnimation
    {
        private final int[] SmallCardPositions = { -100, 116, 100, 116, -50, 156, 50, 156, 0, 116 };
        private List<ImageView> mMaterials = new ArrayList<ImageView> ();
        private ImageView mCard = null;
        private ImageView mBlink = null;
        private ImageView mInfo = null;
        private ImageView mExpBar = null;
        private ImageView mExpBarBg = null;
        private ImageView mLevelup[] = new ImageView[2];
        private int mLevelupAnimation = 0;
        private int mExpTimes;
        private boolean mEnded = false;
        private final int kSKIP = 0;
        private final int kOLD_CARD = 1;
        private final int kBLINK = 2;
        private final int kNEW_CARD = 3;
        private final int kMATERIAL = 4;
        private final int kINFO = 9;
        private final int kEXP_BAR = 10;
        private final int kEXP_BAR_BG = 11;
        private final int kSKILL = 12;
        private final int kLEVEL = 13;
        private final int kSUCCESS = 14;
        private final int kSUCCESS_EXP = 15;
        private String[] mRes;
        private int mExpFrom;
        private int mExpTo;
        private int mExpRepeat;

        public StrengthenAnimation(String[] resources, String[] sounds, int from, int to, int repeat)
        {
            mRes = resources;
            mExpFrom = from;
            mExpTo = to;
            mExpRepeat = repeat;

            loadSound(sounds);
        }

        @Override
        public int skip ()
        {
            stopSounds();
            removeSkipButton();

            // The video position that matches the end state built below.
            int endTime = 6058;

            // A negative mExpTimes together with mEnded makes the pending listeners stop chaining
            // further steps.
            mExpTimes = -1;
            mEnded = true;

            for (AnimationSet set: mAnimations)
            {
                set.cancel();
            }
            for (ImageView v: mMaterials)
            {
                v.clearAnimation();
                v.setVisibility(View.GONE);
                v.setAlpha(0);
            }
            for (ImageView v: mLevelup)
            {
                if (v != null)
                {
                    v.clearAnimation();
                    v.setVisibility(View.GONE);
                    v.setAlpha(0);
                }
            }
            if (mBlink != null)
            {
                mBlink.clearAnimation();
                mBlink.setVisibility(View.GONE);
                mBlink.setAlpha(0);
            }

            if (mCard == null)
            {
                mCard = setupImage(mRes[kNEW_CARD], 192, 288, 0, -90);
            }
            else
            {
                mCard.clearAnimation();
                setImageLayout(mCard, 192, 288, 0, -90);
            }
            if (mInfo == null)
            {
                mInfo = setupImage(mRes[kINFO], 200, -1, 0, 160);
            }
            else
            {
                mInfo.clearAnimation();
                setImageLayout(mInfo, 200, -1, 0, 160);
            }
            if (mExpBarBg == null)
            {
                mExpBarBg = setupImage(mRes[kEXP_BAR_BG], 100, 12, 0, 70);
            }
            if (mExpBar == null)
            {
                // The bar is mExpTo units wide and moved by (mExpTo - 100) / 2, which keeps its
                // left edge lined up with the 100-wide background at -50. For example, 70 gives x
                // = -15.
                mExpBar = setupImage(mRes[kEXP_BAR], mExpTo, 12, (mExpTo - 100.0f) / 2, 70);
            }
            else
            {
                mExpBar.clearAnimation();
                setImageLayout(mExpBar, mExpTo, 12, (mExpTo - 100.0f) / 2, 70);
            }

            return endTime;
        }

        @Override
        public void next()
        {
        }

        @Override
        public int shouldPlayNext(long t)
        {
            return -1;
        }

        @Override
        public boolean isEnd()
        {
            return mEnded;
        }

        @Override
        public void start()
        {
            startSmallCardsAnimation();
            startOldCardAnimation();
            setupSkipButton(mRes[kSKIP]);
            playSound(1);
        }

        private void startInfoAnimation()
        {
            PausableAnimationSet set = createAnimationSet();

            int step = 10;
            int offset = 0;

            mInfo = setupImage(mRes[kINFO], -1, -1, 0, 160);
            Animation ani;
            // Half the bitmap width is the drawn width in design units. The info image scales from
            // 70 units narrower than that to 200 units wide.
            float width = ((BitmapDrawable)mInfo.getDrawable()).getBitmap().getWidth() / 2.0f;
            ani = new ScaleAnimation((width - 70) / width, 200/width, 1, 1, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            setupAnimation(ani, step, offset, set);

            mInfo.startAnimation(set);

            {
                // The info image is added after the skip button, so the button is raised to stay
                // on top.
                View skip = findViewById(R.id.skip);
                if (skip != null)
                {
                    skip.bringToFront();
                }
            }
        }

        private void startExpAnimation()
        {
            mExpBarBg = setupImage(mRes[kEXP_BAR_BG], 100, 12, 0, 70);
            mExpBar = setupImage(mRes[kEXP_BAR], 100, 12, 0, 70);

            mExpTimes = mExpRepeat;
            startExpAnimationOnce();
        }

        private void startExpAnimationOnce()
        {
            if (mExpTimes < 0)
            {
                mCanSkip = false;
                removeSkipButton();

                mEnded = true;
            }
            else
            {
                PausableAnimationSet set = createAnimationSet();
                Animation ani;

                // Each pass fills the bar in percent. The first pass starts at mExpFrom, the last
                // stops at mExpTo, and the passes between run 0 to 100. With from 40, to 70 and
                // repeat 1, the passes are 40 to 100 (600 ms) and 0 to 70 (700 ms). mExpTimes then
                // drops below 0 and the animation ends.
                int to = mExpTimes == 0 ? mExpTo : 100;
                int from = mExpTimes == mExpRepeat ? mExpFrom : 0;
                --mExpTimes;

                // 10 ms per percent of bar.
                int step = (to - from) * 10;
                ani = new ScaleAnimation(from / 100.0f, to / 100.0f, 1, 1, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0);
                ani.setFillBefore(false);
                setupAnimation(ani, step, 0, set);
                ani.setAnimationListener(new CardAnimation.CardAnimationListener()
                {
                    @Override
                    public void onAnimationEnd(Animation animation)
                    {
                        // After each pass, a level-up is shown while passes remain, then the next
                        // pass starts. The isEnd check keeps a skip from restarting the chain.
                        if (!isEnd())
                        {
                            startLevelupAnimation();
                            startExpAnimationOnce();
                        }
                    }
                });

                Animation ani1 = new SoundAnimation(4);
                set.addAnimation(ani1);

                mExpBar.startAnimation(set);
            }
        }

        private void startLevelupAnimation()
        {
            // This only runs after a full bar, when mExpTimes is still 0 or above, so every filled
            // bar shows one level-up.
            if (mExpTimes >= 0)
            {
                startLevelupBlinkAnimation();

                if (mLevelup[mLevelupAnimation] == null)
                {
                    mLevelup[mLevelupAnimation] = setupImage(mRes[kLEVEL], 628, 430, 0, 0);
                }
                ImageView l = mLevelup[mLevelupAnimation];
                // Two level-up views are used in turn, so a new level-up can start while the last
                // one is still fading.
                mLevelupAnimation = (mLevelupAnimation + 1) % mLevelup.length;

                setImageLayout(l, 628, 430, 0, 0);
                l.setAlpha(255);

                PausableAnimationSet set = createAnimationSet();

                int step = 200;
                int offset = 0;
                Animation ani;

                ani = new AlphaAnimation(0, 1);
                setupAnimation(ani, step, offset, set);
                ani = new SoundAnimation(3);
                set.addAnimation(ani);
                ani = createScaleAnimation(1, 0.22500001f, step, offset);
                set.addAnimation(ani);

                offset += step;
                step = 1100;
                ani = createScaleAnimation(1, 1.111111f, step, offset);
                set.addAnimation(ani);

                offset += step;
                step = 200;
                ani = new AlphaAnimation(1, 0);
                setupAnimation(ani, step, offset, set);

                l.startAnimation(set);
            }
        }

        private void startLevelupBlinkAnimation()
        {
            if (mBlink == null)
            {
                mBlink = setupImage(mRes[kBLINK], 240, 360, 0, -90);
            }
            mBlink.setAlpha(255);
            setImageLayout(mBlink, 240, 360, 0, -90);
            setImageLayout(mCard, 192, 288, 0, -90);

            PausableAnimationSet set = createAnimationSet();

            int step = 200;
            int offset = 0;
            Animation ani;

            ani = new AlphaAnimation(0, 1);
            setupAnimation(ani, step, offset, set);
            ani = createScaleAnimation(1, 250 / 240.0f, step, offset);
            set.addAnimation(ani);

            PausableAnimationSet cardSet = createAnimationSet();
            ani = createScaleAnimation(1, 182 / 192.0f, step, offset);
            cardSet.addAnimation(ani);

            offset += step;
            step = 400;
            ani = new AlphaAnimation(1, 0);
            setupAnimation(ani, step, offset, set);
            ani = createScaleAnimation(1, 0.96f, step, offset);
            set.addAnimation(ani);

            ani = createScaleAnimation(1, 192f / 182, step, offset);
            cardSet.addAnimation(ani);

            mBlink.startAnimation(set);
            mCard.startAnimation(cardSet);
        }

        private void startSuccessAnimation()
        {
            int step = 100;
            int offset = 0;
            ImageView s = setupImage(mRes[kSUCCESS], -1, -1, 0, -167); // 需要參照動畫

            mMaterials.add(s);
            PausableAnimationSet set = createAnimationSet();
            Animation ani;

            ani = new AlphaAnimation(0, 0.5f);
            setupAnimation(ani, step, offset, set);
            ani = new ScaleAnimation(3.0f, 0.6f, 0.0f, 0.1f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            setupAnimation(ani, step, offset, set);

            offset += step;
            ani = new AlphaAnimation(0.5f, 1);
            setupAnimation(ani, step, offset, set);
            ani = new ScaleAnimation(1.0f, 1.3333333f, 1.0f, 8.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
            setupAnimation(ani, step, offset, set);

            offset += step;
            step = 1000;
            ani = createScaleAnimation(1, 250 / 200.0f, step, offset);
            set.addAnimation(ani);
            ani.setAnimationListener(new CardAnimation.CardAnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if (!isEnd())
                    {
                        startSkillLevelupAnimation();
                    }
                }
            });

            offset += step;
            step = 200;
            ani = new AlphaAnimation(1, 0);
            setupAnimation(ani, step, offset, set);
            s.startAnimation(set);

            if (mRes[kSUCCESS_EXP].length() > 0)
            {
                s = setupImage(mRes[kSUCCESS_EXP], 135, 42, 0, -120);

                // The same set drives the optional experience image, so it moves in step with the
                // success image.
                s.startAnimation(set);
                mMaterials.add(s);
            }
        }

        private void startSkillLevelupAnimation()
        {
            if (mRes[kSKILL].length() == 0)
            {
                return;
            }

            ImageView skill = setupImage(mRes[kSKILL], 1200, 184, 0, 0);
            mMaterials.add(skill);

            PausableAnimationSet set = createAnimationSet();

            int step = 200;
            int offset = 0;
            Animation ani;

            ani = new AlphaAnimation(0, 1);
            setupAnimation(ani, step, offset, set);
            ani = new SoundAnimation(2);
            set.addAnimation(ani);
            ani = createScaleAnimation(1, 45 / 200.0f, step, offset);
            set.addAnimation(ani);

            offset += step;
            step = 1100;
            ani = createScaleAnimation(1, 1.1111112f, step, offset);
            set.addAnimation(ani);

            offset += step;
            step = 200;
            ani = new AlphaAnimation(1, 0);
            setupAnimation(ani, step, offset, set);
            skill.startAnimation(set);
        }

        private void startNewCardAnimation()
        {
            PausableAnimationSet set = createAnimationSet();

            int step = 1000;
            int offset = 0;
            Animation ani;

            ani = createScaleAnimation(1, 165f / 145f, step, offset);
            set.addAnimation(ani);

            offset += step;
            step = 500;
            ani = createScaleAnimation(1, 1.4545455f, step, offset);
            set.addAnimation(ani);
            ani = new TranslateAnimation(0, 0, 0, -103 * mScale);
            setupAnimation(ani, step, offset, set);

            set.setAnimationListener(new CardAnimation.CardAnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    if (!isEnd())
                    {
                        startExpAnimation();
                        startInfoAnimation();
                    }
                }
            });

            mCard = setupImage(mRes[kNEW_CARD], 116, 174, 0, 13);
            mCard.startAnimation(set);
        }

        private void startOldCardAnimation()
        {
            final ImageView card = setupImage(mRes[kOLD_CARD], 74, 111, 0, -20); // 1圖位置
            if (card == null) return;
            mMaterials.add(card);

            PausableAnimationSet set = createAnimationSet();

            Animation ani = new TranslateAnimation(0, 0, 0, 15 * mScale);
            setupAnimation(ani, 300, 0, set);
            // The old card moves in three stages. Each stage resets the layout and then starts the
            // next stage from its listener.
            set.setAnimationListener(new CardAnimation.CardAnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    oldCardAnimation2(card);
                }
            });

            card.startAnimation(set);
        }

        private void oldCardAnimation2(final ImageView card)
        {
            setImageLayout(card, 74, 111, 0, -5); // 2圖位置
            int offset = 1800;
            int step = 450;
            PausableAnimationSet set = createAnimationSet();

            Animation ani = createScaleAnimation(1, 58 / 37f, step, offset);
            set.addAnimation(ani);

            ani = new TranslateAnimation(0, 0, 0, 18 * mScale);
            setupAnimation(ani, step, offset, set);
            set.setAnimationListener(new CardAnimation.CardAnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    oldCardAnimation3(card);
                }
            });

            card.startAnimation(set);
        }

        private void oldCardAnimation3(final ImageView card)
        {
            setImageLayout(card, 116, 174, 0, 13); // 3圖位置

            int offset = 0;
            int step = 100;

            PausableAnimationSet set = createAnimationSet();

            Animation ani = createScaleAnimation(1, 155f / 145f, step, offset);
            set.addAnimation(ani);

            offset += step;
            step = 100;
            ani = createScaleAnimation(1, 145f / 155f, step, offset);
            set.addAnimation(ani);

            set.setAnimationListener(new CardAnimation.CardAnimationListener()
            {
                @Override
                public void onAnimationEnd(Animation animation)
                {
                    card.setAlpha(0);
                    card.setVisibility(View.GONE);
                    // The new card, the success display and, after those, the experience and info
                    // animations only start if the user has not skipped.
                    if (!isEnd())
                    {
                        startNewCardAnimation();
                        startSuccessAnimation();
                    }
                }
            });

            card.startAnimation(set);
        }

        private void startSmallCardsAnimation()
        {
            for (int i = kMATERIAL; i < kINFO; ++i)
            {
                if (mRes[i].length() == 0)
                {
                    continue;
                }

                ImageView card = setupImage(mRes[i], 54, 54, SmallCardPositions[(i - kMATERIAL) * 2], SmallCardPositions[(i - kMATERIAL) * 2 + 1]);
                if (card == null) return;
                mMaterials.add(card);

                PausableAnimationSet set = createAnimationSet();

                // Small cards appear in turn, 150 ms apart, starting 150 ms in.
                int offset = (i - kMATERIAL + 1) * 150;
                int step = 100;
                Animation ani;

                ani = createScaleAnimation(0, 1, step, offset);
                set.addAnimation(ani);
                ani = new AlphaAnimation(0, 1);
                setupAnimation(ani, step, offset, set);
                ani = new SoundAnimation(0);
                ani.setStartOffset(offset);
                set.addAnimation(ani);

                offset += step;
                step = 50;
                ani = createScaleAnimation(1, 0.8333333f, step, offset);
                set.addAnimation(ani);

                offset+=1950;
                step = 300;
                ani = createScaleAnimation(1, 0.44444445f, step, offset);
                set.addAnimation(ani);

                ani = new AlphaAnimation(1, 0);
                setupAnimation(ani, step, offset, set);

                // In the last 300 ms each small card slides from its spot to (0, 12), the old
                // card's area, while it shrinks and fades.
                ani = new TranslateAnimation(0, -SmallCardPositions[(i - kMATERIAL) * 2] * mScale, 0, (12 - SmallCardPositions[(i - kMATERIAL) * 2 + 1]) * mScale);
                setupAnimation(ani, step, offset, set);

                ani = new SoundAnimation(5);
                ani.setStartOffset(offset);
                set.addAnimation(ani);

                card.startAnimation(set);
            }
        }
    }

    public final static int ANIMATION_REQUEST_CODE = 54321;
    private final float DESIGN_WIDTH = 320;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mScreenX;
    private int mScreenY;
    private float mScale;
    private CardAnimation mCardAnimation = null;
    private int mStopPosition = 0;
    private Timer mTimer = null;
    private boolean mVideoEnd = false;
    private boolean mVideoStart = false;

    private VideoView mVideo = null;
    private boolean mCanSkip = false;
    private MediaPlayer mMusicPlayer = null;

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // A tap while skipping is allowed seeks the video to the time the animation returns. A
        // finished video is restarted so it plays from that point. The timer is stopped because
        // the skip has already set the final state.
        if (mCanSkip)
        {
            mCanSkip = false;
            mVideo.seekTo(mCardAnimation.skip());
            if (mVideoEnd)
            {
                mVideoEnd = false;
                mVideo.start();
            }
            stopTimer();
        }
        else if (mVideoEnd && mCardAnimation.isEnd())
        {
            mVideo.stopPlayback();
            mCardAnimation.stopSounds();
            mCardAnimation.endSounds();
            finish();
        }
        else
        {
            return super.onTouchEvent(event);
        }
        return true;
    }

    @Override
    public void onBackPressed()
    {
        // The back key does nothing until both the video and the animation have ended.
        if (mVideoEnd && mCardAnimation.isEnd())
        {
            mVideo.stopPlayback();
            mCardAnimation.stopSounds();
            mCardAnimation.endSounds();
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video);

        mVideo = (VideoView) findViewById(R.id.vv);
        Bundle bundle = getIntent().getExtras();
        String filename = bundle.getString("file");
        mScreenWidth = bundle.getInt("width");
        mScreenHeight = bundle.getInt("height");
        mScreenX = bundle.getInt("x");
        mScreenY = bundle.getInt("y");
        String[] resources = bundle.getStringArray("resources");
        String[] sounds = bundle.getStringArray("sounds");

        // Scale from the 320-unit design width to the given screen width.
        mScale = mScreenWidth / DESIGN_WIDTH;

        String music = bundle.getString("music");
        // Music is only played when there is a music path and Util.hasVideoProblem() returns
        // false.
        if (music.length() > 0 && !Util.hasVideoProblem())
        {
            mMusicPlayer = createMediaPlayer(music);
            if (mMusicPlayer != null)
            {
                mMusicPlayer.setLooping(true);
                try
                {
                    // Continues the music from the position the caller passed in.
                    mMusicPlayer.seekTo(bundle.getInt("musicPosition"));
                    mMusicPlayer.start();
                }
                catch (Exception e)
                {}
            }
        }

        String type = bundle.getString("type");
        if (type.equals("gacha"))
        {
            mCardAnimation = new GachaAnimation(resources, sounds);
        }
        else if (type.equals("evolve"))
        {
            mCardAnimation = new EvolveAnimation(resources, sounds);
        }
        else if (type.equals("strengthen"))
        {
            mCardAnimation = new StrengthenAnimation(resources, sounds, bundle.getInt("from"), bundle.getInt("to"), bundle.getInt("repeat"));
        }

        if (!setupVideo(filename, bundle.getBoolean("playEffect", true)))
        {
            finish();
        }
    }

    @Override
    public void finish()
    {
        if (mMusicPlayer != null)
        {
            int p = mMusicPlayer.getCurrentPosition();
            mMusicPlayer.release();
            mMusicPlayer = null;

            // Sends the music position back as the result, so the caller can resume its music
            // there. This only happens when music was playing.
            Intent intent = new Intent();
            intent.putExtra("musicPosition", p);
            setResult(RESULT_CANCELED, intent);

            // Short pause after releasing the music player.
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
            }
        }

        super.finish();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        if (mMusicPlayer != null)
        {
            mMusicPlayer.pause();
        }

        if (mVideoEnd)
        {
            // An ended video is kept at its full duration, so on resume it seeks to the end
            // instead of replaying.
            mStopPosition = mVideo.getDuration();
        }
        else
        {
            mStopPosition = mVideo.getCurrentPosition();
            mVideo.pause();
        }
        mCardAnimation.pause();

        stopTimer();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // On the first resume mStopPosition is 0 and nothing is started here. Playback then begins
        // in onPrepared.
        if (mStopPosition > 0)
        {
            mVideo.start();
            mVideo.seekTo(mStopPosition);
        }

        // The timer only drives steps while the video is still running.
        if (!mVideoEnd)
        {
            startTimer();
        }

        mCardAnimation.resume();

        if (mMusicPlayer != null)
        {
            if (!mMusicPlayer.isPlaying())
            {
                mMusicPlayer.start();
            }
        }
    }

    /**
     * Scales evenly on both axes around the view's centre, from xto to yto. Inside one
     * AnimationSet the scales multiply. For example, the gacha card goes 100/320 to 1.1875, then
     * times 120/152, then times 1.0667.
     */
    private Animation createScaleAnimation(float xto, float yto, int step, int offset)
    {
        Animation ani;
        ani = new ScaleAnimation(xto,  yto,  xto, yto, TranslateAnimation.RELATIVE_TO_SELF, 0.5f, TranslateAnimation.RELATIVE_TO_SELF, 0.5f);
        ani.setDuration(step);
        ani.setStartOffset(offset);
        return ani;
    }

    private void setupAnimation(Animation ani, int step, int offset, AnimationSet set)
    {
        ani.setDuration(step);
        ani.setStartOffset(offset);
        set.addAnimation(ani);
    }

    /**
     * Adds a new image to the video's parent layout and lays it out with setImageLayout. It
     * returns null when the asset cannot be opened or the bitmap does not decode. Names starting
     * with "assets/" are read from the APK assets and anything else is treated as a file path.
     */
    private ImageView setupImage(String filename, float width, float height, float x, float y)
    {
        ViewGroup root = (ViewGroup) findViewById(R.id.vv).getParent();

        BitmapDrawable card;
        if (filename.startsWith("assets/"))
        {
            String assetsName = filename.substring(7);
            AssetManager assets = getAssets();
            try
            {
                InputStream istream = assets.open(assetsName);
                card = new BitmapDrawable(null, istream);
                istream.close();
            }
            catch (IOException e)
            {
                return null;
            }
        }
        else
        {
            card = new BitmapDrawable(null, filename);
        }


        Bitmap bm = card.getBitmap();
        if (bm == null)
        {
            return null;
        }

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setImageDrawable(card);
        root.addView(image);

        setImageLayout(image, width, height, x, y);

        return image;
    }

    private MediaPlayer createMediaPlayer(String pPath)
    {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try
        {
            if (pPath.startsWith("/"))
            {
                try (FileInputStream fis = new FileInputStream(pPath))
                {
                    mediaPlayer.setDataSource(fis.getFD());
                }
            }
            else if (pPath.startsWith("assets/"))
            {
                // Asset paths drop the "assets/" prefix and play from a range inside the APK's
                // file.
                AssetFileDescriptor assetFileDescriptor = this.getAssets().openFd(pPath.substring("assets/".length()));
                mediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
                assetFileDescriptor.close();
            }

            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.setVolume(0.5f, 0.5f);
        }
        catch (Exception e)
        {
            // Any failure while setting up playback releases the player and gives null, and the
            // caller then runs without music.
            mediaPlayer.release();
            mediaPlayer = null;
        }
        return mediaPlayer;
    }

    private void setImageLayout(ImageView v, float width, float height, float x, float y)
    {
        // A width or height of -1 means half the bitmap's pixel size times mScale, so the image
        // files are drawn at double the design size.
        Bitmap bm = ((BitmapDrawable)v.getDrawable()).getBitmap();
        int screenWidth = (int)(width == -1 ? (bm.getWidth() * mScale / 2) : (width * mScale));
        int screenHeight = (int)(height == -1 ? (bm.getHeight() * mScale / 2) : (height * mScale));
        // Positions are in a 320-unit-wide design space centred on the screen, and x and y move
        // the image's centre from there. With mScale = 720 / 320 = 2.25, a width of 256 becomes
        // 576 px, and x = 0 puts the left edge at mScreenX + 160 * 2.25 - 288 = mScreenX + 72.
        v.setLayoutParams(new AbsoluteLayout.LayoutParams(screenWidth,
            screenHeight,
            (int)(mScreenX + (160 + x) * mScale - screenWidth / 2),
            (int)(mScreenY + ((mScreenHeight / mScale) / 2 + y) * mScale - screenHeight / 2))
        );
    }

    private void setupSkipButton(String text)
    {
        Button skip = (Button) findViewById(R.id.skip);
        skip.setText(text);
        skip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24 * mScale);
        // The button is 2000 px wide and centred on the screen, so its centred text stays in the
        // middle of the screen.
        int x = mScreenX + mScreenWidth / 2 - 1000;
        int y = (int)(mScreenY + mScreenHeight - 60 * mScale);
        skip.setLayoutParams(new AbsoluteLayout.LayoutParams(2000, ViewGroup.LayoutParams.WRAP_CONTENT, x, y));
        skip.setVisibility(View.VISIBLE);

        AlphaAnimation ani = new AlphaAnimation(0, 1);
        ani.setInterpolator(new AccelerateInterpolator());
        ani.setDuration(500);
        // Keeps the button pulsing by fading in and out every 500 ms.
        ani.setRepeatCount(Animation.INFINITE);
        ani.setRepeatMode(Animation.REVERSE);
        skip.startAnimation(ani);
    }

    private void removeSkipButton()
    {
        View skip = findViewById(R.id.skip);
        if (skip != null)
        {
            skip.clearAnimation();
            skip.setVisibility(View.GONE);
        }
    }

    private boolean setVideoFile(String filename)
    {
        boolean handled = true;

        // Absolute paths are only used when the file exists. Otherwise any .mp4 name falls back to
        // a packaged raw resource.
        if (filename.startsWith("/") && (new File(filename)).exists())
        {
            mVideo.setVideoPath(filename);
        }
        else if (filename.endsWith(".mp4"))
        {
            // Removes the folder path and ".mp4", so "video/gacha.mp4" plays the raw resource
            // "gacha".
            String resourceName = filename.replaceAll("^.*\\/|\\.mp4$", "");
            mVideo.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/raw/" + resourceName));
        }
        else
        {
            handled = false;
        }

        return handled;
    }

    private boolean setupVideo(final String filename, final boolean effect)
    {
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
        {
            public void onPrepared(MediaPlayer mp)
            {
                // onPrepared can fire more than once, for example after the low-quality retry. The
                // guard makes layout, start() and skip setup run only once.
                if (!mVideoStart)
                {
                    mVideoStart = true;
                    int vw = mp.getVideoWidth();
                    int vh = mp.getVideoHeight();
                    // A video width of 0 means the size is unknown, so 640x1136 is assumed.
                    if (vw == 0)
                    {
                        vw = 640;
                        vh = 1136;
                    }
                    // 讓影片螢幕比例正確
                    int actualHeight = (int)((double)mScreenWidth / vw * vh);
                    int actualY = mScreenY - (actualHeight - mScreenHeight) / 2;
                    mVideo.setLayoutParams(new AbsoluteLayout.LayoutParams(mScreenWidth, actualHeight, mScreenX, actualY));
                    mCardAnimation.start();
                    mCanSkip = true;
                    if(!effect)
                    {
                        mp.setVolume(0, 0);
                    }
                    mVideo.start();
                }
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {
            public void onCompletion(MediaPlayer mp)
            {
                mVideoEnd = true;
            }
        });
        mVideo.setOnErrorListener(new MediaPlayer.OnErrorListener()
        {
            private String mVideoPath = filename;

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                // On the first error the "_low.mp4" version is tried once. A second error, or a
                // path that already ends in low.mp4, is reported as not handled.
                if (!mVideoPath.endsWith("low.mp4"))
                {
                    mVideoPath = mVideoPath.replace(".mp4", "_low.mp4");
                    setVideoFile(mVideoPath);
                    return true;
                }
                else
                {
                    return false;
                }
            }
        });

        return setVideoFile(filename);
    }

    private void startTimer()
    {
        mTimer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                // The timer runs on its own thread about every 33 ms. It reads the video position
                // there, but next() is posted to the UI thread because it touches views.
                int state = mCardAnimation.shouldPlayNext(mVideo.getCurrentPosition());
                if (state == -1)
                {
                    stopTimer();
                }
                else if (state == 1)
                {
                    AnimationActivity.this.runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            mCardAnimation.next();
                        }
                    });
                }
            }
        };

        // 1000 / 30 is 33 ms, about 30 checks a second.
        mTimer.schedule(task, 0, 1000 / 30);
    }

    private void stopTimer()
    {
        // The timer cannot be restarted once it is cancelled, so startTimer creates a new one each
        // time.
        if (mTimer != null)
        {
            mTimer.cancel();
            mTimer.purge();
        }
    }

}
