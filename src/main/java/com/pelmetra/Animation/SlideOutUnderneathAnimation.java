package com.pelmetra.Animation;

import android.view.View;

/** Slides the view out beneath the edge of its parent on the chosen side, then hides it. */
public class SlideOutUnderneathAnimation extends Animation {
	public SlideOutUnderneathAnimation(View view) {
		super(view);
	}

	@Override
	public void animate() {
		slide(0, offset(), true);
	}
}
