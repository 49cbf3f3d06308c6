/*
 * Fourth intro page: the intro_four text and picture in the shared layout, built with its title
 * and color code by newInstance.
 */
package net.welnebex.android.ui.fragments;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Intro page four of the pager.
 */
public class IntroPageFour extends IntroPage{

	public IntroPageFour() {
		super(R.string.signin_intro_four, R.drawable.intro_four);
	}

    public static IntroPageFour newInstance(String title, String colorCode) {
    	return withArguments(new IntroPageFour(), title, colorCode);
    }
}
