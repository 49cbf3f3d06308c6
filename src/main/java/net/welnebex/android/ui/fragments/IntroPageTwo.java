/*
 * Second intro page: the intro_two text and picture in the shared layout, built with its title and
 * color code by newInstance.
 */
package net.welnebex.android.ui.fragments;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Intro page two of the pager.
 */
public class IntroPageTwo extends IntroPage{

	public IntroPageTwo() {
		super(R.string.signin_intro_two, R.drawable.intro_two);
	}

    public static IntroPageTwo newInstance(String title, String colorCode) {
    	return withArguments(new IntroPageTwo(), title, colorCode);
    }
}
