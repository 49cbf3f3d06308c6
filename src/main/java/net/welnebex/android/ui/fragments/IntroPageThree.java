/*
 * Third intro page: the intro_three text and picture in the shared layout, built with its title
 * and color code by newInstance.
 */
package net.welnebex.android.ui.fragments;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Intro page three of the pager.
 */
public class IntroPageThree extends IntroPage{

	public IntroPageThree() {
		super(R.string.signin_intro_three, R.drawable.intro_three);
	}

    public static IntroPageThree newInstance(String title, String colorCode) {
    	return withArguments(new IntroPageThree(), title, colorCode);
    }
}
