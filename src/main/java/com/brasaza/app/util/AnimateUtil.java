/*
 * Runs short show, hide and swap animations on Android views. Every method posts its work to the
 * view's queue, some after a 320 or 520 ms delay, so it runs on the UI thread after messages
 * already queued; most then clear any running view animation. Two techniques are mixed. Legacy
 * Animation objects (scale, alpha, translate) change only how the view is drawn, so their lasting
 * effect comes from setVisibility in their listeners. ValueAnimators instead write alpha,
 * scaleX/scaleY or layout height into the view on each frame. The swap helpers chain two phases:
 * shrink or fade out, then in onAnimationEnd change the image or visibility and run the reverse.
 */
package com.brasaza.app.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.annotation.DrawableRes;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import org.jetbrains.annotations.NotNull;

public class AnimateUtil {
    public static void changeFab(final FloatingActionButton fab, final @DrawableRes int resId) {
        // Posting defers the whole sequence to the UI thread, after messages already queued for
        // the button.
        fab.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first cancels a scale still running from an earlier call, so the new
                // sequence starts from full size.
                fab.clearAnimation();
                // Phase one shrinks the button to 20% about its centre in 150 ms. Phase two grows
                // it back over another 150 ms, so the whole swap takes 300 ms.
                ScaleAnimation scaleOutAnim = new ScaleAnimation(1, 0.2f, 1, 0.2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleOutAnim.setDuration(150);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The new resource is set while the button is at its smallest, before the
                        // grow-back starts, so it re-expands already showing the new icon.
                        fab.setImageResource(resId);
                        ScaleAnimation scaleOutAnim = new ScaleAnimation(0.2f, 1, 0.2f, 1,
                                Animation.RELATIVE_TO_SELF, 0.5f,
                                Animation.RELATIVE_TO_SELF, 0.5f);
                        scaleOutAnim.setDuration(150);
                        scaleOutAnim.setInterpolator(new AccelerateInterpolator());
                        fab.startAnimation(scaleOutAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fab.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void changeView(final View fromView, final View toView) {
        // Cross-fades two views that share a place. fromView dims from full to 20% alpha over 150
        // ms; then the views trade visibility and toView brightens from 20% back to full over
        // another 150 ms.
        fromView.post(new Runnable() {
            @Override
            public void run() {
                // Both views are cleared so that a half-finished fade from an earlier call does
                // not keep drawing over the new one.
                fromView.clearAnimation();
                toView.clearAnimation();
                AlphaAnimation scaleOutAnim = new AlphaAnimation(1, 0.2f);
                scaleOutAnim.setDuration(150);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Forcing the starting state here means that a call interrupting an
                        // earlier swap still fades fromView out and keeps toView hidden until the
                        // second phase.
                        fromView.setVisibility(View.VISIBLE);
                        toView.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // INVISIBLE keeps fromView's layout space. The alpha animation does not
                        // persist once it ends, so this visibility change is what keeps fromView
                        // out of sight.
                        fromView.setVisibility(View.INVISIBLE);
                        toView.setVisibility(View.VISIBLE);
                        AlphaAnimation scaleOutAnim = new AlphaAnimation(0.2f, 1);
                        scaleOutAnim.setDuration(150);
                        scaleOutAnim.setInterpolator(new AccelerateInterpolator());
                        toView.startAnimation(scaleOutAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fromView.startAnimation(scaleOutAnim);
            }
        });
    }


    public static void changeViewToGone(final View fromView, final View toView) {
        // Same two-phase fade as changeView, except that fromView ends GONE and nothing is forced
        // at the start, so toView keeps whatever state it had while fromView fades out.
        fromView.post(new Runnable() {
            @Override
            public void run() {
                fromView.clearAnimation();
                toView.clearAnimation();
                AlphaAnimation scaleOutAnim = new AlphaAnimation(1, 0.2f);
                scaleOutAnim.setDuration(150);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // GONE rather than INVISIBLE releases fromView's space, letting siblings
                        // move in before toView fades in.
                        fromView.setVisibility(View.GONE);
                        toView.setVisibility(View.VISIBLE);
                        AlphaAnimation scaleOutAnim = new AlphaAnimation(0.2f, 1);
                        scaleOutAnim.setDuration(150);
                        scaleOutAnim.setInterpolator(new AccelerateInterpolator());
                        toView.startAnimation(scaleOutAnim);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fromView.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void showFab(final View fab) {
        fab.post(new Runnable() {
            @Override
            public void run() {
                fab.clearAnimation();
                // Grows the view from 20% to full size about its centre in 150 ms. It is made
                // visible as the animation starts so the growth can be seen, and again at the end.
                ScaleAnimation scaleOutAnim = new ScaleAnimation(0.2f, 1, 0.2f, 1,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleOutAnim.setDuration(150);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        fab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fab.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void hideFab(final View fab) {
        fab.post(new Runnable() {
            @Override
            public void run() {
                fab.clearAnimation();
                // Shrinks the view from full size to 20% about its centre in 150 ms. A scale
                // Animation affects only drawing, so without INVISIBLE at the end the view would
                // reappear at full size.
                ScaleAnimation scaleOutAnim = new ScaleAnimation(1, 0.2f, 1, 0.2f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                scaleOutAnim.setDuration(150);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        fab.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        fab.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                fab.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void showWithAlpha(final View fab, final int Visibility) {
        // After 320 ms, fades alpha from 0.2 to 1 over 300 ms by writing the animated value into
        // the view on each frame, so the final alpha stays after the animator ends.
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.clearAnimation();

                ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.2f, 1);
                alphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Visibility is applied only when isShown is false. isShown also checks
                        // ancestors, so a view hidden because its parent is hidden is set to
                        // Visibility too.
                        if (!fab.isShown()) {
                            fab.setVisibility(Visibility);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        fab.setAlpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        fab.setAlpha(value);
                    }
                });
                alphaAnim.setInterpolator(new DecelerateInterpolator());
                alphaAnim.setDuration(300)
                ;
                alphaAnim.setRepeatMode(ValueAnimator.RESTART);
                alphaAnim.start();
            }
        }, 320);

    }

    public static void showWithScale(final View view, final int Visibility) {
        // After 520 ms, stretches the view horizontally from 80% to full width over 400 ms, about
        // its horizontal centre.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                // The pivot comes from the width at run time, so the view should already be
                // measured; with a width of 0 the pivot is 0 and the stretch anchors at the left
                // edge.
                view.setPivotX(view.getWidth() * 1.0f * 0.5f);
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(0.8f, 1.0f);
                alphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (!view.isShown()) {
                            // A hidden view is set to scale 0.8 before it becomes visible, so its
                            // first drawn frame already matches the animation's start instead of
                            // flashing at full width.
                            view.setScaleX(0.8f);
                            view.setVisibility(Visibility);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setAlpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        view.setScaleX(value);
                    }
                });
                alphaAnim.setInterpolator(new DecelerateInterpolator());
                alphaAnim.setDuration(400)
                ;
                alphaAnim.setRepeatMode(ValueAnimator.RESTART);
                alphaAnim.start();
            }
        }, 520);

    }

    public static void hideWithAlpha(final View fab, final int Visibility) {
        // Even with a delay of 0, the fade waits for the next pass of the message queue. Alpha
        // then goes from 1 to 0.2 over 300 ms.
        fab.postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.clearAnimation();
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0.2f);
                alphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Alpha is restored to 1 before the visibility change. The change is
                        // applied only if the view is still shown; otherwise the view keeps its
                        // visibility and is left at full alpha.
                        fab.setAlpha(1);
                        if (fab.isShown()) {
                            fab.setVisibility(Visibility);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        fab.setAlpha(value);
                    }
                });
                alphaAnim.setInterpolator(new DecelerateInterpolator());
                alphaAnim.setDuration(300)
                ;
                alphaAnim.setRepeatMode(ValueAnimator.RESTART);
                alphaAnim.start();
            }
        }, 0);

    }

    public static void hideWithAlphaAndScale(final View view, final int Visibility, final int height, final int HeightSafe) {
        // Despite the animator's range of 1 to 0, no alpha is changed here: the value scales the
        // layout height from height down to 0 over 300 ms.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0);
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        // Each frame sets the layout height to height times the animated value;
                        // for example, height 200 gives 100 px halfway and 0 at the end. Updates
                        // stop once the measured height reads 0, and nothing happens at all when
                        // height is not positive.
                        if (height > 0) {
                            if (view.getHeight() != 0) {
                                view.getLayoutParams().height = (int) (height * value);
                                view.requestLayout();
                            }
                        }
                    }
                });
                alphaAnim.setInterpolator(new DecelerateInterpolator());
                alphaAnim.setDuration(300)
                ;
                alphaAnim.setRepeatMode(ValueAnimator.RESTART);
                alphaAnim.start();
            }
        }, 0);

    }

    public static void showWithAlphaAndScale(final View view, final int Visibility, final int height, final int HeightSafe) {
        // Expands the layout height from 0 up to height over 300 ms, the reverse of
        // hideWithAlphaAndScale.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);

                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        if (height > 0) {
                            // A frame is skipped while the measured height already equals the
                            // target. getHeight reflects the last layout pass, so it can trail the
                            // value just requested.
                            if (view.getHeight() != height) {
                                view.getLayoutParams().height = (int) (height * value);
                                view.requestLayout();
                            }
                        }
                        // Visibility is applied on the first frame, while the height is still near
                        // 0, so the view appears as it grows.
                        if (view.getVisibility() != Visibility) {
                            view.setVisibility(Visibility);
                        }
                    }
                });
                alphaAnim.setInterpolator(new DecelerateInterpolator());
                alphaAnim.setDuration(300)
                ;
                alphaAnim.setRepeatMode(ValueAnimator.RESTART);
                alphaAnim.start();
            }
        }, 0);

    }

    public static void hideWithScale(final View view) {
        // Shrinks the layout height to 80% of its current measured height over 300 ms; for
        // example, 500 px animates down to 400 px.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                // Height is read inside the posted runnable, so it reflects the latest layout; a
                // view with height 0 animates from 0 to 0 and stays unchanged.
                int height = view.getHeight();
                ValueAnimator anim = ValueAnimator.ofFloat(height, (int) (height * 0.8));
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams2 = view.getLayoutParams();
                        layoutParams2.height = (int) value;
                        // Setting the layout params again on each frame triggers a new layout,
                        // which is what makes the height change take effect.
                        view.setLayoutParams(layoutParams2);


                    }
                });
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(300)
                ;
                anim.setRepeatMode(ValueAnimator.RESTART);
                anim.start();
                anim.setInterpolator(new DecelerateInterpolator());
            }
        });
    }

    public static void showWithScale(final View view) {
        // After 320 ms, grows the view on both axes from 0 to full size in 100 ms about its pivot,
        // which is the view's centre unless a pivot has been set.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                // Unlike the legacy scale animations above, these scale values are written into
                // the view and stay after the animation ends.
                ValueAnimator anim = ValueAnimator.ofFloat(0.0f, 1.0f);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        view.setScaleX(value);
                        view.setScaleY(value);
                        // The view becomes visible on the first frame with a positive scale, so it
                        // is never shown at zero size; isShown also counts hidden ancestors.
                        if (0.0f < value && !view.isShown()) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                });
                anim.setInterpolator(new DecelerateInterpolator());
                anim.setDuration(100)
                ;
                anim.setRepeatMode(ValueAnimator.RESTART);
                anim.start();
                anim.setInterpolator(new DecelerateInterpolator());
            }
        }, 320);
    }

    public static void bottomIn(@NotNull final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // ABSOLUTE means the offsets are pixels, and the height is read when the runnable
                // runs. The view slides up from one view-height below its place to its resting
                // position over 300 ms.
                TranslateAnimation scaleOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getHeight(), Animation.ABSOLUTE, 0);
                scaleOutAnim.setDuration(300);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void bottomOut(@NotNull final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Slides the view down by its own height over 300 ms. The translation affects only
                // drawing, so INVISIBLE at the end keeps the view from snapping back into sight.
                TranslateAnimation scaleOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getHeight());
                scaleOutAnim.setDuration(300);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void topIn(@NotNull final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // A negative height starts the view one view-height above its place, so it slides
                // down into position over 300 ms and stays visible.
                TranslateAnimation scaleOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight(), Animation.ABSOLUTE, 0);
                scaleOutAnim.setDuration(300);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void topOut(@NotNull final View view) {
        view.post(new Runnable() {
            @Override
            public void run() {
                // Moves the view up by its own height over 300 ms and hides it at the end,
                // mirroring bottomOut.
                TranslateAnimation scaleOutAnim = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight());
                scaleOutAnim.setDuration(300);
                scaleOutAnim.setInterpolator(new DecelerateInterpolator());
                scaleOutAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        view.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                view.startAnimation(scaleOutAnim);
            }
        });
    }

    public static void show(@NotNull final View view) {
        // Fades the view in over 300 ms with no delay beyond the post, first setting VISIBLE if it
        // is not shown.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.clearAnimation();
                // Because the fade starts at alpha 0, a view that was already visible first drops
                // to fully transparent and then fades back in.
                ValueAnimator alphaAnim = ValueAnimator.ofFloat(0, 1);
                alphaAnim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (!view.isShown()) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setAlpha(1);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                alphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        view.setAlpha(value);
                    }
                });
                alphaAnim.setInterpolator(new DecelerateInterpolator());
                alphaAnim.setDuration(300)
                ;
                alphaAnim.start();
            }
        });
    }
}
