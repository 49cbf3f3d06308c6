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
public class IntroPageOne extends Fragment{

    public static IntroPageOne newInstance(String title, String colorCode) {
    	IntroPageOne pageFragment = new IntroPageOne();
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
		introText.setText(R.string.signin_intro_one);
		ImageView introImage=(ImageView)view.findViewById(R.id.intro_image);
		introImage.setImageResource(R.drawable.intro_one);
		return view;
	}
}
