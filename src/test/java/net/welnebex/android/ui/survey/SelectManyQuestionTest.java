/*
 * Tests the checkbox table of SelectManyQuestion. Choosing the "other" answer asks for its text
 * through an AlertDialog, the exclusive answer clears the rest, and the min and exact rules drive
 * validation. answerDialog is shared with SingalSelectRadioButtonTest. It fills the latest
 * dialog's EditText, presses the given button and idles the main looper, so the button's effects
 * are done before the asserts run.
 */
package net.welnebex.android.ui.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TableLayout;

import java.util.Arrays;

import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SelectManyQuestionTest {

	/** Types text into the latest dialog and presses OK. */
	static void answerDialog(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(button).performClick();
		// Without idling, work posted by the click could still be pending when the test checks the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void checksExclusiveAndOtherAnswers() throws Exception {
		SurveyKit k = new SurveyKit();
		k.section.setRequired(true);
		k.section.setMinAnswers(1);
		k.question("Tea", "Other", "Nothing");
		k.answer(0, 1).setOtherOption(1);
		k.answer(0, 2).setExclusiveOption(1);
		SelectManyQuestion ui = new SelectManyQuestion();
		View v = k.load(ui);
		TableLayout table = (TableLayout) v.findViewById(R.id.multiple_choice_selectMay_tbl);
		CheckBox[] boxes = SurveyKit.find(table, CheckBox.class).toArray(new CheckBox[0]);
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.error_section_not_answered), ui.getValidationMessage());

		boxes[0].performClick();
		// Clicking the other box opens the dialog. The typed text lands in the EditText whose id
		// is that answer's id, 1001, and the text's row becomes visible.
		boxes[1].performClick();
		answerDialog("Coffee", AlertDialog.BUTTON_POSITIVE);
		EditText otherText = (EditText) table.findViewById(1001);
		assertEquals("Coffee", otherText.getText().toString());
		assertEquals(View.VISIBLE, ((View) otherText.getParent()).getVisibility());
		assertFalse(ui.save(k.section));
		// Two checked answers with minAnswers 1 fail with "at most 1"; raising the minimum to 2
		// lets save pass.
		assertEquals(k.string(R.string.please_select_at_most_ans, 1), ui.getValidationMessage());

		k.section.setMinAnswers(2);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1000, 1001), k.ids(0));
		// The text list has one entry per checked answer, empty for a plain one. getText holds
		// only the other text.
		assertEquals(Arrays.asList("", "Coffee"), k.section.getQuestions().get(0).getResponse().getAnswerTextList());
		assertEquals("Coffee", k.section.getQuestions().get(0).getResponse().getText());
		// A new view loaded on the same section restores "Coffee" into field 1001.
		EditText restored = (EditText) new SelectManyQuestion().load(k.container, k.activity, null, k.section).findViewById(1001);
		assertEquals("Coffee", restored.getText().toString());

		// The exclusive "Nothing" unchecks both earlier boxes. Exact mode then fails, because one
		// answer is not 2, while a section that is not required saves just 1002.
		boxes[2].performClick();
		assertFalse(boxes[0].isChecked());
		assertFalse(boxes[1].isChecked());
		k.section.setExactMinAnswers(true);
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.please_select_exactly_ans, 2), ui.getValidationMessage());
		k.section.setRequired(false);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1002), k.ids(0));
	}

	@Test
	public void otherTextGoesToItsOwnFieldWhateverTheAnswerIds() {
		SurveyKit k = new SurveyKit();
		k.question("Tea", "Other");
		// The ids are 5 and 0, but the other text still lands in the second EditText.
		k.answer(0, 0).setId(5);
		k.answer(0, 1).setId(0);
		k.answer(0, 1).setOtherOption(1);
		View v = k.load(new SelectManyQuestion());
		SurveyKit.find(v, CheckBox.class).get(1).performClick();
		answerDialog("Milk", AlertDialog.BUTTON_POSITIVE);
		assertEquals("Milk", SurveyKit.find(v, EditText.class).get(1).getText().toString());
	}

	@Test
	public void rightToLeftSectionsLayTheTableOutFromTheRight() {
		SurveyKit k = new SurveyKit();
		k.section.setLangRTL(true);
		k.question("Tea");
		View table = k.load(new SelectManyQuestion()).findViewById(R.id.multiple_choice_selectMay_tbl);
		// An RTL section sets the table's layout direction to RTL.
		assertEquals(View.LAYOUT_DIRECTION_RTL, table.getLayoutDirection());
	}
}
