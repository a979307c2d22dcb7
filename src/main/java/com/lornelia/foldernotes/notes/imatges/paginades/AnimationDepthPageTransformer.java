package com.lornelia.foldernotes.notes.imatges.paginades;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth-style transition: the left page slides normally, while the right page fades out and
 * shrinks toward MIN_SCALE.
 */
public class AnimationDepthPageTransformer implements ViewPager.PageTransformer {
	
	private static final float MIN_SCALE = 0.95f;
    
	@Override
	public void transformPage(View view, float position) {
		int pageWidth = view.getWidth();
		// Resets the left page's alpha, translation and scale so it returns to normal.
		if (position < -1) { // [-Infinity,-1)
	        // This page is way off-screen to the left.
		    view.setAlpha(0);
		} else if (position <= 0) { // [-1,0]
		    // Use the default slide transition when moving to the left page
		    view.setAlpha(1);
		    view.setTranslationX(0);
		    view.setScaleX(1);
		    view.setScaleY(1);
		} else if (position <= 1) { // (0,1]
		    // Fade the page out.
		    view.setAlpha(1 - position);
		    
		    // Shift the page horizontally in proportion to its offset
		    // For example, a width of 1000 at position 0.5 gives a translation of -500, alpha 0.5
		    // and scale 0.975.
		    view.setTranslationX(pageWidth * -position);
		    // Scale the page down (between MIN_SCALE and 1)
		    float scaleFactor = MIN_SCALE
		        + (1 - MIN_SCALE) * (1 - Math.abs(position));
		    view.setScaleX(scaleFactor);
		    view.setScaleY(scaleFactor);
		} else { // (1,+Infinity]
		    // This page is way off-screen to the right.
		    view.setAlpha(0);
		}
	}

}
