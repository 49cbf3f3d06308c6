/*
 * Checks MatrixTypeQuestions for subtypes A (radio rows), B (checkbox rows), C (text cells) and D
 * (drop-downs). kit() builds each as a required section with two questions of two answers. Rows
 * are found by view id 100 + question index. Answer ids follow 1000 + 10 × question + answer, and
 * subtype C also uses them as cell ids; for example, question 1 answer 0 is 1010. Each test saves,
 * reads the ids with k.ids(q), then loads a new MatrixTypeQuestions on the same section to check
 * that the choices are restored.
 */
package net.welnebex.android.ui.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TableRow;

import java.util.Arrays;

import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MatrixTypeQuestionsTest {

	private SurveyKit kit(String subtype) {
		SurveyKit k = new SurveyKit();
		k.section.setSubtype(subtype);
		k.section.setRequired(true);
		k.question("Bad", "Good");
		k.question("Bad", "Good");
		return k;
	}

	private RadioButton radio(View v, int question, int answer) {
		ViewGroup options = (ViewGroup) v.findViewById(100 + question);
		// A row's children are its option cells in answer order, and each cell holds its own radio
		// button.
		return (RadioButton) options.getChildAt(answer).findViewById(R.id.rbMatrixOption);
	}

	@Test
	public void radioRowsAreRequiredSavedAndRestored() throws Exception {
		SurveyKit k = kit("A");
		MatrixTypeQuestions ui = new MatrixTypeQuestions();
		View v = k.load(ui);
		radio(v, 0, 1).performClick();
		// Only question 0 has a choice, so the required section fails with the single-select
		// message.
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.singal_select_required_field), ui.getValidationMessage());

		radio(v, 1, 0).performClick();
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1001), k.ids(0));
		assertEquals(SurveyKit.list(1010), k.ids(1));

		v = k.load(new MatrixTypeQuestions());
		assertTrue(radio(v, 0, 1).isChecked());
		assertFalse(radio(v, 0, 0).isChecked());
	}

	@Test
	public void checkBoxRowsSaveEveryCheckedAnswer() throws Exception {
		SurveyKit k = kit("B");
		// In checkbox rows the box for answer a is child a + 1. Child 1 of row 101 below is
		// therefore the default answer 0 of question 1, which the test unchecks.
		k.answer(1, 0).setIsDefault(true);
		MatrixTypeQuestions ui = new MatrixTypeQuestions();
		View v = k.load(ui);
		((CheckBox) ((TableRow) v.findViewById(101)).getChildAt(1)).setChecked(false);
		TableRow row = (TableRow) v.findViewById(100);
		((CheckBox) row.getChildAt(1)).setChecked(true);
		((CheckBox) row.getChildAt(2)).setChecked(true);
		// Question 1 now has nothing checked, so save fails.
		assertFalse(ui.save(k.section));

		((CheckBox) ((TableRow) v.findViewById(101)).getChildAt(2)).setChecked(true);
		assertTrue(ui.save(k.section));
		// Question 0 keeps both of its checked answers. For question 1 only child 2, answer 1
		// (1011), is checked.
		assertEquals(SurveyKit.list(1000, 1001), k.ids(0));
		assertEquals(SurveyKit.list(1011), k.ids(1));

		v = k.load(new MatrixTypeQuestions());
		assertTrue(((CheckBox) ((TableRow) v.findViewById(101)).getChildAt(2)).isChecked());
		// The reload restores the saved choice, and the default does not re-check answer 0.
		assertFalse(((CheckBox) ((TableRow) v.findViewById(101)).getChildAt(1)).isChecked());
	}

	@Test
	public void textCellsAreAllRequiredSavedAndRestored() throws Exception {
		SurveyKit k = kit("C");
		MatrixTypeQuestions ui = new MatrixTypeQuestions();
		View v = k.load(ui);
		// Each cell gets "t" followed by its id, for example "t1010".
		for (EditText cell : SurveyKit.find(v, EditText.class)) {
			cell.setText("t" + cell.getId());
		}
		((EditText) v.findViewById(1011)).setText("");
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.matrix_spreadsheet_required_field), ui.getValidationMessage());

		((EditText) v.findViewById(1011)).setText("x");
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1010, 1011), k.ids(1));
		// Saved texts keep answer order: the untouched "t1010" first, then "x".
		assertEquals(Arrays.asList("t1010", "x"), k.section.getQuestions().get(1).getResponse().getAnswerTextList());

		ui = new MatrixTypeQuestions();
		v = k.load(ui);
		assertEquals("t1001", ((EditText) v.findViewById(1001)).getText().toString());
		// Once the section is not required, blanking both cells of question 1 saves no ids for it,
		// and a reload shows an empty cell.
		k.section.setRequired(false);
		((EditText) v.findViewById(1010)).setText("");
		((EditText) v.findViewById(1011)).setText("");
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(), k.ids(1));
		v = k.load(new MatrixTypeQuestions());
		assertEquals("", ((EditText) v.findViewById(1011)).getText().toString());
	}

	@Test
	public void dropDownRowsSaveTheChosenAnswers() throws Exception {
		SurveyKit k = kit("D");
		MatrixTypeQuestions ui = new MatrixTypeQuestions();
		View v = k.load(ui);
		// Spinner position 0 chooses nothing. Selection 1 maps to answer 0 (1010 for question 1),
		// and selection 2 on question 0 maps to answer 1 (1001).
		SurveyKit.find(v, Spinner.class).get(1).setSelection(1);
		k.layout(480);
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.singal_select_required_field), ui.getValidationMessage());
		// When not required, a partial answer saves: question 0 gets no ids.
		k.section.setRequired(false);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(), k.ids(0));
		assertEquals(SurveyKit.list(1010), k.ids(1));

		SurveyKit.find(v, Spinner.class).get(0).setSelection(2);
		k.layout(480);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1001), k.ids(0));
		assertEquals(SurveyKit.list(1010), k.ids(1));
	}
}
