/*
 * Drives the WheelView of SelectOneQuestion with real touch events. Item 0 is the "please select
 * one" prompt, so wheel item i stands for answer i − 1: item 2 saves 1001 ("Blue") and item 3
 * saves 1002 ("Other"). Choosing "Other" also shows the other_edittext field. touch() dispatches
 * one event at x 10 and then recycles it.
 */
package net.welnebex.android.ui.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import kankan.wheel.widget.WheelView;

import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SelectOneQuestionTest {

	private static void touch(View v, int action, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, 10, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void wheelChoiceAndOtherTextAreSaved() throws Exception {
		SurveyKit k = new SurveyKit();
		k.section.setRequired(true);
		k.question("Red", "Blue", "Other");
		SelectOneQuestion ui = new SelectOneQuestion();
		View v = k.load(ui);
		WheelView wheel = (WheelView) v.findViewById(R.id.wheelView);
		// The wheel starts on the prompt, so the required section fails as unanswered.
		assertEquals(0, wheel.getCurrentItem());
		TextView shown = (TextView) wheel.getChildAt(1).findViewById(R.id.wheelText);
		assertEquals(k.string(R.string.please_select_one), shown.getText().toString());
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.error_section_not_answered), ui.getValidationMessage());

		wheel.setCurrentItem(2);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1001), k.ids(0));

		// Dragging far up turns the wheel to its last item, "Other".
		EditText other = (EditText) v.findViewById(R.id.other_edittext);
		assertEquals(View.GONE, other.getVisibility());
		touch(wheel, MotionEvent.ACTION_DOWN, 100);
		// The drag runs far past the list and stops on the last item, 3.
		touch(wheel, MotionEvent.ACTION_MOVE, -5000);
		touch(wheel, MotionEvent.ACTION_UP, -5000);
		assertEquals(3, wheel.getCurrentItem());
		assertEquals(View.VISIBLE, other.getVisibility());
		other.setText("Green");
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1002), k.ids(0));
		assertEquals("Green", k.section.getQuestions().get(0).getResponse().getText());

		// Tapping the item above turns to "Blue": the field hides and its text is not saved.
		k.layout(480);
		touch(wheel, MotionEvent.ACTION_DOWN, 1);
		touch(wheel, MotionEvent.ACTION_UP, 1);
		assertEquals(2, wheel.getCurrentItem());
		assertEquals(View.GONE, other.getVisibility());
		assertTrue(ui.save(k.section));
		// After leaving "Other", save sets the response text to null even though the field still
		// holds "Green".
		assertNull(k.section.getQuestions().get(0).getResponse().getText());
	}
}
