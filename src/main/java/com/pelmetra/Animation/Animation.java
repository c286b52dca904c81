/*
 * Base of view slides: a subclass's animate picks from and to offsets, usually offset() for the
 * spot just past the parent's edge, and slide() animates translationX for sides 1 and 2 or
 * translationY for sides 3 and 4. The setters return this so they chain before animate.
 */
package com.pelmetra.Animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/** A view slide of the given duration toward or from one side: 1 left, 2 right, 3 up, 4 down. */
public abstract class Animation {
	public static final int DIRECTION_LEFT = 1, DIRECTION_RIGHT = 2, DIRECTION_UP = 3, DIRECTION_DOWN = 4;
	protected final View view;
	protected long duration = 500;
	protected int direction = DIRECTION_DOWN;
	protected AnimationListener listener;

	protected Animation(View view) {
		this.view = view;
	}

	public Animation setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	public Animation setDirection(int direction) {
		this.direction = direction;
		return this;
	}

	public Animation setListener(AnimationListener listener) {
		this.listener = listener;
		return this;
	}

	/** Offset of the view when it sits fully beyond the chosen side. */
	protected float offset() {
		View parent = (View) view.getParent();
		// Without a parent the view's own size is used. Side 2 on a 300-pixel-wide parent gives
		// 300, and any value other than 1, 2 or 3 acts as down.
		int w = parent != null ? parent.getWidth() : view.getWidth(), h = parent != null ? parent.getHeight() : view.getHeight();
		return direction == DIRECTION_LEFT ? -w : direction == DIRECTION_RIGHT ? w : direction == DIRECTION_UP ? -h : h;
	}

	protected void slide(float from, float to, final boolean hideAtEnd) {
		boolean horizontal = direction == DIRECTION_LEFT || direction == DIRECTION_RIGHT;
		ObjectAnimator a = ObjectAnimator.ofFloat(view, horizontal ? "translationX" : "translationY", from, to);
		a.setDuration(duration);
		a.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animator) {
				if (hideAtEnd) {
					view.setVisibility(View.INVISIBLE);
				}
				// Both translations go back to 0 after any hiding, so the next slide starts from
				// the layout position.
				view.setTranslationX(0);
				view.setTranslationY(0);
				if (listener != null) {
					listener.onAnimationEnd(Animation.this);
				}
			}
		});
		a.start();
	}

	public abstract void animate();
}
