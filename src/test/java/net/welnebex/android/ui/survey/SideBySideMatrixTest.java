/*
 * Covers two side-by-side layouts. SideBySideMatrixDropdown gets one spinner per question under
 * each MdmTitle; here two titles with two questions each give 4 spinners, and the sub-headings are
 * appended to the first and last answer labels. SideBySideMatrixQuestions splits the questions
 * between two tables, with radio rows found by view id 100 + question index. Saved ids follow 1000
 * + 10 × question + answer.
 */
package net.welnebex.android.ui.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import net.welnebex.android.model.MdmTitle;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SideBySideMatrixTest {

	@Test
	public void dropDownsPerTitleAreRequiredAndArrowsFollowTheScroll() throws Exception {
		SurveyKit k = new SurveyKit();
		k.section.setRequired(true);
		for (int t = 1; t <= 2; t++) {
			MdmTitle title = new MdmTitle();
			title.setTitle("A rather long matrix title number " + t);
			title.setOrderNumber(t);
			title.setSubHeading(Arrays.asList("(low)", "(high)"));
			k.section.getMdmTitle().add(title);
			// setNumTask ties each question to title t by its order number.
			k.question("1", "2", "3").setNumTask(t);
			k.question("1", "2", "3").setNumTask(t);
		}
		SideBySideMatrixDropdown ui = new SideBySideMatrixDropdown();
		View v = k.load(ui);
		List<Spinner> spinners = SurveyKit.find(v, Spinner.class);
		assertEquals(4, spinners.size());
		// Position 0 chooses nothing. "(low)" marks the first answer, "(high)" the last, and the
		// middle answer is left bare.
		assertEquals("1 (low)", spinners.get(0).getItemAtPosition(1));
		assertEquals("2", spinners.get(0).getItemAtPosition(2));
		assertEquals("3 (high)", spinners.get(0).getItemAtPosition(3));

		for (int i = 0; i < 3; i++) {
			// Spinner i gets selection i + 1, which is answer i, giving 1000, 1011 and 1022. The
			// fourth spinner stays unset, so save fails with validation_msg_sidebyside.
			spinners.get(i).setSelection(i + 1);
		}
		k.layout(480);
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.validation_msg_sidebyside), ui.getValidationMessage());
		spinners.get(3).setSelection(3);
		k.layout(480);
		assertTrue(ui.save(k.section));
		// Selection 3 on the fourth spinner adds answer 2 of question 3, 1032.
		assertEquals(SurveyKit.list(1000, 1011, 1022, 1032), k.ids(3));

		// At width 200 the table scrolls. At the far right only the left arrow shows, and back at
		// 0 only the right arrow shows.
		k.layout(200);
		HorizontalScrollView scroll = (HorizontalScrollView) v.findViewById(R.id.sidebyside_hScrollview);
		View left = v.findViewById(R.id.leftArrowBtn);
		View right = v.findViewById(R.id.righArrowBtn);
		scroll.scrollTo(100000, 0);
		assertEquals(View.VISIBLE, left.getVisibility());
		assertEquals(View.GONE, right.getVisibility());
		scroll.scrollTo(0, 0);
		assertEquals(View.GONE, left.getVisibility());
		assertEquals(View.VISIBLE, right.getVisibility());
	}

	@Test
	public void matrixQuestionsAlternateBetweenTheTablesAndSaveEachRow() throws Exception {
		SurveyKit k = new SurveyKit();
		k.section.setRequired(true);
		for (int i = 0; i < 3; i++) {
			k.question("Low", "High");
		}
		SideBySideMatrixQuestions ui = new SideBySideMatrixQuestions();
		View v = k.load(ui);
		// Questions go to the two tables in turn: Q0 and Q2 to the first table, Q1 to the second.
		assertEquals(Arrays.asList("Q0", "Q2"), questions(v, R.id.containerTableViewOne));
		assertEquals(Arrays.asList("Q1"), questions(v, R.id.containerTableViewTwo));

		option(v, 100, 0).performClick();
		// The second click in row 100 replaces the first choice. Row 102 is still unanswered, so
		// the required message appears.
		option(v, 100, 1).performClick();
		option(v, 101, 0).performClick();
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.singal_select_required_field), ui.getValidationMessage());
		option(v, 102, 1).performClick();
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1001), k.ids(0));
		assertEquals(SurveyKit.list(1010), k.ids(1));
		assertEquals(SurveyKit.list(1021), k.ids(2));
	}

	private static View option(View v, int row, int index) {
		return ((ViewGroup) v.findViewById(row)).getChildAt(index).findViewById(R.id.rbMatrixOption);
	}

	private static List<String> questions(View v, int table) {
		List<String> texts = new java.util.ArrayList<String>();
		for (TextView t : SurveyKit.find((TableLayout) v.findViewById(table), TextView.class)) {
			// Only the tvQuestion labels are kept; the table's other TextViews are skipped.
			if (t.getId() == R.id.tvQuestion) {
				texts.add(t.getText().toString());
			}
		}
		return texts;
	}
}
