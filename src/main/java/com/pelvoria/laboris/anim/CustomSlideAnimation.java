/*
 * Slides the menu up from the bottom as it opens, on a cubic ease-out curve.
 */
package com.pelvoria.laboris.anim;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.slidingmenu.lib.SlidingMenu;

public class CustomSlideAnimation extends CustomAnimation {

	private static Interpolator interp = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			// (t-1)^3+1 maps 0 to 0, 0.5 to 0.875 and 1 to 1, so a half-open menu sits an eighth
			// of the canvas height down.
			t -= 1.0f;
			return t * t * t + 1;
		}
	};

	public CustomSlideAnimation() {
		super(0, new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				canvas.translate(0, canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));
			}
		});
	}
}
