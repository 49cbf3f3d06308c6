/*
 * First intro page: the intro_one text and picture in the shared layout, built with its title and
 * color code by newInstance.
 */
package net.welnebex.android.ui.fragments;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Intro page one of the pager.
 */
public class IntroPageOne extends IntroPage{

	public IntroPageOne() {
		super(R.string.signin_intro_one, R.drawable.intro_one);
	}

    public static IntroPageOne newInstance(String title, String colorCode) {
    	return withArguments(new IntroPageOne(), title, colorCode);
    }
}
