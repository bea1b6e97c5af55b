/*
 * Animation listener that, when an animation ends, posts a SwapViews built from the same position
 * and three views to the container; start and repeat do nothing.
 */
package atcc.content.center.common.utils.anim;

import android.view.View;
import android.view.animation.Animation;

/**
 * Display views as animation
 */
public final class DisplayNextView implements Animation.AnimationListener {
    private final View mContainer;
    private final View mImageView;
    private final View mOtherView;
    private final int mPosition;

    public DisplayNextView(int position, View container, View imageView, View otherView) {
        mPosition = position;
        mContainer = container;
        mImageView = imageView;
        mOtherView = otherView;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Posting defers the swap until after this end callback has returned, rather than running
        // it inside the callback.
        mContainer.post(new SwapViews(mPosition, mContainer, mImageView, mOtherView));
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
