/*
 * Runs the second half of a flip on the container's thread. It hides one of the two views, shows
 * and focuses the other, then starts a Rotate3dAnimation on the container about its centre. A
 * position of zero or more selects the image view and any negative value selects the other view.
 * The constructor only stores its arguments.
 */
package atcc.content.center.common.utils.anim;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Swap views in animation
 */
public final class SwapViews implements Runnable {
    private final View mContainer;
    private final View mImageView;
    private final View mOtherView;
    private final int mPosition;

    public SwapViews(int position, View container, View imageView, View otherView) {
        mPosition = position;
        mContainer = container;
        mImageView = imageView;
        mOtherView = otherView;
    }

    public void run() {
        // Halving as a float keeps fractions, so a width of 101 puts the pivot at 50.5.
        final float centerX = mContainer.getWidth() / 2.0f;
        final float centerY = mContainer.getHeight() / 2.0f;
        Rotate3dAnimation rotation;

        // For example, position 0 shows the image view and position -1 shows the other view.
        if (mPosition > -1) {
            mOtherView.setVisibility(View.GONE);
            mImageView.setVisibility(View.VISIBLE);
            mImageView.requestFocus();

            rotation = new Rotate3dAnimation(90, 180, centerX, centerY, 310.0f, false);
        } else {
            mImageView.setVisibility(View.GONE);
            mOtherView.setVisibility(View.VISIBLE);
            mOtherView.requestFocus();

            rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
        }

        rotation.setDuration(500);
        // Fill-after keeps the container at the animation's final transform instead of snapping
        // back when it ends.
        rotation.setFillAfter(true);
        rotation.setInterpolator(new DecelerateInterpolator());
        mContainer.startAnimation(rotation);

        // extra rotation when the image view is shown
        if (mPosition > -1) {
            rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f, false);
            rotation.setDuration(500);
            rotation.setFillAfter(true);
            rotation.setInterpolator(new DecelerateInterpolator());
            mContainer.startAnimation(rotation);
        }
    }
}
