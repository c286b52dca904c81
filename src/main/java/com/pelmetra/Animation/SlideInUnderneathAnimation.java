package com.pelmetra.Animation;

import android.view.View;

/** Slides the view in from beneath the edge of its parent on the chosen side. */
public class SlideInUnderneathAnimation extends Animation {
	public SlideInUnderneathAnimation(View view) {
		super(view);
	}

	@Override
	public void animate() {
		float from = offset();
		view.setVisibility(View.VISIBLE);
		slide(from, 0, false);
	}
}
