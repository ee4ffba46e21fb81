/*
 * Static helpers over each View's ViewPropertyAnimator. Each call sets the starting translation or
 * alpha immediately, animates to the target with an optional start delay, and then either attaches
 * a completion callback or clears the animator's listener. Fade in and fade out are alpha runs
 * between 0 and 1. playFadeInAndOut begins an endless loop in which the shared instance alternates
 * playFadeOut and playFadeIn, with the duration carried in each JieCallback's pass object. The
 * animator, and so the listener, belongs to the view, so a later call on the same view replaces
 * the earlier listener.
 */
package com.evsafen.ui.util;

import android.animation.Animator;
import android.view.View;

import com.evsafen.ui.handler.JieCallback;

public class JieAnimation {

    /**
     * Exists only so the instance methods playFadeIn and playFadeOut can be reached from the
     * anonymous callbacks.
     */
    static final private JieAnimation sharedInstance = new JieAnimation();

    static public void move(View view, float fromTranslationX, float toTranslationX, float fromTranslationY, float toTranslationY, long duration) {
        move(view, fromTranslationX, toTranslationX, fromTranslationY, toTranslationY, duration, 0);
    }

    static public void move(View view, float fromTranslationX, float toTranslationX, float fromTranslationY, float toTranslationY, long duration, long delay) {
        move(view, fromTranslationX, toTranslationX, fromTranslationY, toTranslationY, duration, delay, null);
    }

    static public void move(View view, float fromTranslationX, float toTranslationX, float fromTranslationY, float toTranslationY, long duration, long delay, final JieCallback callback) {
        // The start position is applied at once, so during the delay the view already sits at the
        // from values.
        view.setTranslationX(fromTranslationX);
        view.setTranslationY(fromTranslationY);
        view.animate().translationX(toTranslationX).translationY(toTranslationY).setDuration(duration).setStartDelay(delay).start();
        // Without a callback the listener of an earlier call on the same view is cleared, so its
        // callback does not run at the end of this animation.
        if (callback != null) setCallback(view, callback);
        else view.animate().setListener(null);
    }

    /**
     * Uses a 300 ms duration with no delay.
     */
    static public void fadeIn(View view) {
        fadeIn(view, 300);
    }

    static public void fadeIn(View view, long duration) {
        fadeIn(view, duration, 0);
    }

    static public void fadeIn(View view, long duration, long delay) {
        fadeIn(view, duration, delay, null);
    }

    static public void fadeIn(View view, long duration, long delay, final JieCallback callback) {
        alpha(view, 0, 1, duration, delay, callback);
    }

    static public void fadeOut(View view) {
        fadeOut(view, 300);
    }

    static public void fadeOut(View view, long duration) {
        fadeOut(view, duration, 0);
    }

    static public void fadeOut(View view, long duration, long delay) {
        fadeOut(view, duration, delay, null);
    }

    static public void fadeOut(View view, long duration, long delay, final JieCallback callback) {
        alpha(view, 1, 0, duration, delay, callback);
    }

    /**
     * Always starts from fully opaque, whatever the current alpha, e.g. alphaTo(v, 0.5f) jumps to
     * 1 and fades to 0.5 over 300 ms.
     */
    static public void alphaTo(View view, float toAlpha) {
        alpha(view, 1, toAlpha, 300);
    }

    static public void alpha(View view, float fromAlpha, float toAlpha, long duration) {
        alpha(view, fromAlpha, toAlpha, duration, null);
    }

    static public void alpha(View view, float fromAlpha, float toAlpha, long duration, final JieCallback callback) {
        alpha(view, fromAlpha, toAlpha, duration, 0, callback);
    }

    static public void alpha(View view, float fromAlpha, float toAlpha, long duration, long delay, final JieCallback callback) {
        // As in move, the start alpha is set before any delay, so a fade-in with a delay keeps the
        // view hidden until it starts.
        view.setAlpha(fromAlpha);
        view.animate().alpha(toAlpha).setDuration(duration).setStartDelay(delay).start();
        if (callback != null) setCallback(view, callback);
        else view.animate().setListener(null);
    }


    /**
     * The duration given to the JieCallback constructor becomes the first value of its pass
     * object, which playFadeOut reads with getLong(0).
     */
    public static void playFadeInAndOut(View view, final long duration) {
        fadeIn(view, duration, 0, new JieCallback(duration) {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                JieAnimation.sharedInstance.playFadeOut(data, passObject);
            }
        });
    }

    /**
     * Casts data back to the View, which setCallback hands to onComplete, and passes the same
     * duration on to the next fade out.
     */
    public void playFadeIn(Object data, JiePassObject passObject) {
        long duration = passObject.getLong(0);
        fadeIn((View) data, duration, 0, new JieCallback(duration) {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                JieAnimation.sharedInstance.playFadeOut(data, passObject);
            }
        });
    }

    /**
     * The completion handler calls playFadeIn, so the view keeps alternating with no end.
     */
    public void playFadeOut(Object data, JiePassObject passObject) {
        long duration = passObject.getLong(0);
        fadeOut((View) data, duration, 0, new JieCallback(duration) {
            @Override
            public void onComplete(Object data, JiePassObject passObject) {
                JieAnimation.sharedInstance.playFadeIn(data, passObject);
            }
        });
    }

    /**
     * Only the end event is forwarded; it hands the view to callback.onComplete, and that view
     * becomes the data the loop methods cast back.
     */
    private static void setCallback(final View view, final JieCallback callback) {
        view.animate().setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                callback.onComplete(view);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

}
