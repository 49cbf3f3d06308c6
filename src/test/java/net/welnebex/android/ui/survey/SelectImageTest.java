/*
 * Drives SelectImage over a ListView of image rows, with a checkbox per row in multi-select mode
 * (true) and a radio per row in single-select mode (false). kit() builds a required section with
 * minAnswers 2 and four options, the last of which ("None") is exclusive. Tests toggle rows, call
 * save and check either the validation message or the answer ids, which run 1000, 1001, … in
 * option order. The last test starts RestServer so the row images can load, then follows an image
 * tap into ImagePreview.
 */
package net.welnebex.android.ui.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.Arrays;

import net.welnebex.android.MainLooper;
import net.welnebex.android.ui.ImagePreview;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.RestServer;

@RunWith(RobolectricTestRunner.class)
public class SelectImageTest {

	private SurveyKit kit() {
		SurveyKit k = new SurveyKit();
		k.section.setRequired(true);
		k.section.setMinAnswers(2);
		k.question("Visa", "Amex", "Discover", "None");
		k.answer(0, 3).setExclusiveOption(1);
		return k;
	}

	private View row(SurveyKit k, int i) {
		// getChildAt reaches only rows that are currently laid out.
		// exclusiveAnswerClearsRowsOffScreen therefore gets a far row from the adapter instead.
		return ((ListView) k.container.findViewById(R.id.grdImages)).getChildAt(i);
	}

	private CheckBox check(SurveyKit k, int i) {
		return (CheckBox) row(k, i).findViewById(R.id.chkSelectImage);
	}

	@Test
	public void multiSelectChecksAnswersAndValidates() throws Exception {
		SurveyKit k = kit();
		SelectImage ui = new SelectImage(true);
		k.load(ui);
		// With nothing checked, save reports the section as unanswered.
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.error_section_not_answered), ui.getValidationMessage());

		check(k, 0).setChecked(true);
		check(k, 1).setChecked(true);
		check(k, 2).setChecked(true);
		assertFalse(ui.save(k.section));
		// With minAnswers 2, three checked rows fail with the "at most 2" message.
		assertEquals(k.string(R.string.please_select_at_most_ans, 2), ui.getValidationMessage());

		check(k, 2).setChecked(false);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1000, 1001), k.ids(0));

		k.section.setExactMinAnswers(true);
		// Checking the exclusive "None" unchecks every other row.
		check(k, 3).setChecked(true);
		assertFalse(check(k, 0).isChecked());
		assertFalse(check(k, 1).isChecked());
		assertFalse(ui.save(k.section));
		// In exact mode the single "None" is not the required 2, so save fails; once exact mode is
		// off it saves as 1003.
		assertEquals(k.string(R.string.please_select_exactly_ans, 2), ui.getValidationMessage());
		k.section.setExactMinAnswers(false);
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1003), k.ids(0));
	}

	@Test
	public void exclusiveAnswerClearsRowsOffScreen() throws Exception {
		SurveyKit k = new SurveyKit();
		// Forty options are more than the list lays out, so the exclusive 40th row is taken from
		// the adapter rather than from the visible children.
		String[] answers = new String[40];
		Arrays.fill(answers, "Card");
		k.question(answers);
		k.answer(0, 39).setExclusiveOption(1);
		SelectImage ui = new SelectImage(true);
		k.load(ui);
		ListView list = (ListView) k.container.findViewById(R.id.grdImages);
		assertTrue(list.getChildCount() < 40);
		CheckBox none = (CheckBox) list.getAdapter().getView(39, null, list).findViewById(R.id.chkSelectImage);
		none.setChecked(true);
		check(k, 0).setChecked(true);
		// Checking a visible row clears the exclusive answer even though its row is off screen, so
		// only 1000 is saved.
		assertFalse(none.isChecked());
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1000), k.ids(0));
	}

	@Test
	public void singleSelectKeepsOneAnswer() throws Exception {
		SurveyKit k = kit();
		SelectImage ui = new SelectImage(false);
		k.load(ui);
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.error_section_not_answered), ui.getValidationMessage());

		((RadioButton) row(k, 0).findViewById(R.id.rdSelectImage)).performClick();
		((RadioButton) row(k, 2).findViewById(R.id.rdSelectImage)).performClick();
		// The radios act as one group: choosing row 2 unchecks row 0.
		assertFalse(((RadioButton) row(k, 0).findViewById(R.id.rdSelectImage)).isChecked());
		assertTrue(ui.save(k.section));
		assertEquals(SurveyKit.list(1002), k.ids(0));

		// A default answer does not override the saved one.
		k.answer(0, 3).setIsDefault(true);
		SelectImage again = new SelectImage(false);
		k.load(again);
		assertTrue(again.save(k.section));
		assertEquals(SurveyKit.list(1002), k.ids(0));
	}

	@Test
	public void imagesAreFetchedAndOpenInThePreview() throws Exception {
		RestServer.start();
		SurveyKit k = kit();
		k.load(new SelectImage(false));
		ImageView image = (ImageView) row(k, 1).findViewById(R.id.imgOption);
		// The main looper is idled, up to the 200 limit, until the fetched drawable is set.
		MainLooper.idleUntil(200, () -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());

		image.performClick();
		Intent intent = shadowOf(k.activity).getNextStartedActivity();
		assertEquals(ImagePreview.class.getName(), intent.getComponent().getClassName());
		// The preview intent carries the option's image URL, whose file name is its answer id,
		// 1001.
		assertEquals("http://api.vendor.example/img/1001.png", intent.getStringExtra("WelneBexActivity_EXTRA_IMAGE_URL"));
		ImagePreview preview = Robolectric.buildActivity(ImagePreview.class, intent).setup().get();
		// The preview's title is the option text, "Amex" for row 1.
		assertEquals("Amex", preview.getTitle().toString());
	}
}
