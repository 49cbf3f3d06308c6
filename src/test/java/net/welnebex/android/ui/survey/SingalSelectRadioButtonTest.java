/*
 * Tests a SingalSelectRadioButton question with an "other" answer and a dynamic-explode answer,
 * both of which ask for text through the dialog filled by answerDialog. Positive on the other
 * answer saves its text "Maybe". Negative on the dynamic answer still saves its id 1002 but leaves
 * the text null, and positive then saves "Acme". A reload shows the third button checked again.
 */
package net.welnebex.android.ui.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.RadioButton;

import java.util.List;

import net.welnebex.android.model.Response;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SingalSelectRadioButtonTest {

	@Test
	public void otherAndDynamicTextsComeFromTheDialog() throws Exception {
		SurveyKit k = new SurveyKit();
		k.section.setRequired(true);
		k.question("Yes", "Other", "Brand");
		k.answer(0, 1).setOtherOption(1);
		k.answer(0, 2).setDynamicExplode(true);
		k.answer(0, 2).setDynamicExplodLabel("Which brand?");
		SingalSelectRadioButton ui = new SingalSelectRadioButton();
		View v = k.load(ui);
		List<RadioButton> buttons = SurveyKit.find(v, RadioButton.class);
		// The Response is fetched once and read after each save.
		Response response = k.section.getQuestions().get(0).getResponse();
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.singal_select_required_field), ui.getValidationMessage());

		buttons.get(1).performClick();
		SelectManyQuestionTest.answerDialog("Maybe", AlertDialog.BUTTON_POSITIVE);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1001), response.getAnswerIds());
		assertEquals("Maybe", response.getText());

		buttons.get(2).performClick();
		SelectManyQuestionTest.answerDialog("Acme", AlertDialog.BUTTON_NEGATIVE);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1002), response.getAnswerIds());
		assertNull(response.getText());

		buttons.get(2).performClick();
		SelectManyQuestionTest.answerDialog("Acme", AlertDialog.BUTTON_POSITIVE);
		assertTrue(ui.save(k.section));
		assertEquals("Acme", response.getText());
		// Checking button 2 unchecks button 1.
		assertFalse(buttons.get(1).isChecked());

		buttons = SurveyKit.find(k.load(new SingalSelectRadioButton()), RadioButton.class);
		assertTrue(buttons.get(2).isChecked());
	}
}
