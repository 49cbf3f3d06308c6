/*
 * Drives the launcher's ViewPager, which has five pages: three intro pages, then login, then
 * create account. The tests check how the sign-in and create buttons and the page indicator move
 * between pages, and how the activity's bottom bar switches background and hides its buttons and
 * indicator on the last two pages. launch, click and idle come from SignInTestBase.
 */
package net.welnebex.android.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroNavigationTest extends SignInTestBase {

	/**
	 * Looks a page up by the tag FragmentPagerAdapter gives it, "android:switcher:<pager
	 * id>:<position>"; pages the pager has not created yet give null.
	 */
	private Fragment page(int position) {
		return fragments.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
	}

	@Test
	public void launcherOpensOnFirstIntroPage() {
		launch();
		assertEquals(0, ((ViewPager) fragments.findViewById(R.id.viewpager)).getCurrentItem());
		TextView text = (TextView) page(0).getView().findViewById(R.id.intro_text);
		assertTrue(page(0) instanceof IntroPageOne);
		assertEquals(fragments.getString(R.string.signin_intro_one), text.getText().toString());
		Button signIn = (Button) fragments.findViewById(R.id.singinButton);
		Button create = (Button) fragments.findViewById(R.id.create_coount_btn);
		assertEquals("Sign in", signIn.getText().toString());
		assertEquals("Create account", create.getText().toString());
		assertEquals(View.VISIBLE, signIn.getVisibility());
		assertEquals(View.VISIBLE, create.getVisibility());
	}

	@Test
	public void introPagesThenLoginAndRegistration() {
		launch();
		ViewPager pager = (ViewPager) fragments.findViewById(R.id.viewpager);
		CirclePageIndicator indicator = (CirclePageIndicator) fragments.findViewById(R.id.indicator);
		assertEquals(5, pager.getAdapter().getCount());
		// After moving to page 1 and idling, page 2 also exists, because the pager builds the
		// pages next to the current one.
		pager.setCurrentItem(1);
		idle();
		assertTrue(page(1) instanceof IntroPageTwo && page(2) instanceof IntroPageThree);
		assertCircles(indicator, 1);

		// Sign in jumps straight to page 3, which also creates page 4 next to it.
		click(R.id.singinButton);
		assertEquals(3, pager.getCurrentItem());
		assertTrue(page(3) instanceof LoginView && page(4) instanceof CreateAcountView);
		assertBottomBar(R.drawable.login_background_bottom, View.GONE);
		click(R.id.join_now_btn);
		assertEquals(4, pager.getCurrentItem());
		assertBottomBar(R.drawable.login_background_bottom, View.GONE);

		// Setting the indicator moves the pager as well; back on an intro page, the bar's
		// background and controls are restored.
		indicator.setCurrentItem(2);
		idle();
		assertEquals(2, pager.getCurrentItem());
		assertBottomBar(R.drawable.fragment_bottom_bar, View.VISIBLE);
		assertCircles(indicator, 2);
		// Create account goes to page 4 directly from an intro page.
		click(R.id.create_coount_btn);
		assertEquals(4, pager.getCurrentItem());
		assertBottomBar(R.drawable.login_background_bottom, View.GONE);
	}

	/** One circle per page, only the current one filled with the indicator colour. */
	private void assertCircles(CirclePageIndicator indicator, int current) {
		final List<Paint> circles = new ArrayList<Paint>();
		// A Canvas that only records the Paint of each drawCircle call, copied so each entry keeps
		// the style and colour it had at that call.
		indicator.onDraw(new Canvas() {
			@Override
			public void drawCircle(float cx, float cy, float radius, Paint paint) {
				circles.add(new Paint(paint));
			}
		});
		assertEquals(5, circles.size());
		for (int i = 0; i < circles.size(); i++) {
			// Only the current circle is filled; for current = 1 the styles are STROKE, FILL,
			// STROKE, STROKE, STROKE.
			assertEquals(i == current ? Paint.Style.FILL : Paint.Style.STROKE, circles.get(i).getStyle());
		}
		assertEquals(fragments.getResources().getInteger(R.integer.indicator_color), circles.get(current).getColor());
	}

	/** The activity's bottom bar (found before the pager's pages) and what it shows. */
	private void assertBottomBar(int background, int visibility) {
		View bar = fragments.findViewById(R.id.bottom_rel_lay);
		// Drawables loaded from the same resource share a ConstantState, so comparing them shows
		// which resource the bar is drawing.
		assertEquals(fragments.getResources().getDrawable(background, null).getConstantState(),
				bar.getBackground().getConstantState());
		// The divider and both buttons in the bar must all share the expected visibility.
		for (int id : new int[] { R.id.divider_line, R.id.singinButton, R.id.create_coount_btn }) {
			assertEquals(visibility, bar.findViewById(id).getVisibility());
		}
		assertEquals(visibility, fragments.findViewById(R.id.indicator).getVisibility());
	}
}
