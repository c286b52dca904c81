/*
 * Callback that is handed the finished slide once its animator ends.
 */
package com.pelmetra.Animation;

public interface AnimationListener {
	void onAnimationEnd(Animation animation);
}
