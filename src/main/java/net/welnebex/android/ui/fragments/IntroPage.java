/*
 * Base of the intro pages. Each subclass fixes a text resource and an image resource in its
 * constructor, and onCreateView puts both into the shared intro layout. withArguments stores a
 * title and a color code in the fragment's arguments, which onCreateView does not read.
 */
package net.welnebex.android.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.welnebex.android.ui.opinion_it.R;

/**
 * Intro page of the pager: its own text and picture.
 */
public abstract class IntroPage extends Fragment{

	private final int textId;
	private final int imageId;

	protected IntroPage(int textId, int imageId) {
		this.textId = textId;
		this.imageId = imageId;
	}

    /**
     * Generic so that each factory gets back its own page type. Any arguments already set are
     * replaced.
     */
    static <T extends Fragment> T withArguments(T pageFragment, String title, String colorCode) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("color code", colorCode);

        pageFragment.setArguments(bundle);
        return pageFragment;
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.intro_page, container,
				false);
		TextView introText=(TextView)view.findViewById(R.id.intro_text);
		introText.setText(textId);
		ImageView introImage=(ImageView)view.findViewById(R.id.intro_image);
		introImage.setImageResource(imageId);
		return view;
	}
}
