/*
 * Draws one stroke on SignatureCanvas with down, move and up events and saves it as a PNG file
 * whose URI goes into the response's content URI. A reload checks that the stroke's points come
 * back, and the test then clears the canvas. touch() dispatches an event at (x, y) and then
 * recycles it.
 */
package net.welnebex.android.ui.survey;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import net.welnebex.android.model.Response;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.android.ui.widgets.SignatureCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignatureQuestionTest {

	private static void touch(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void strokesAreSavedRestoredAndCleared() throws Exception {
		SurveyKit k = new SurveyKit();
		k.section.setRequired(true);
		k.question();
		SignatureQuestion ui = new SignatureQuestion();
		View v = k.load(ui);
		SignatureCanvas canvas = (SignatureCanvas) v.findViewById(R.id.signatureCanvas);
		touch(canvas, MotionEvent.ACTION_DOWN, 10, 20);
		touch(canvas, MotionEvent.ACTION_MOVE, 30, 40);
		touch(canvas, MotionEvent.ACTION_UP, 50, 60);
		assertTrue(ui.save(k.section));
		Response response = k.section.getQuestions().get(0).getResponse();
		assertTrue(response.getContentUri().endsWith(".png"));
		// The URI points to a file that exists and is not empty.
		assertTrue(new File(Uri.parse(response.getContentUri()).getPath()).length() > 0);

		ui = new SignatureQuestion();
		v = k.load(ui);
		canvas = (SignatureCanvas) v.findViewById(R.id.signatureCanvas);
		assertEquals(1, canvas.getPath().size());
		// The reload restores one stroke, with its points flattened as x,y pairs in event order.
		assertArrayEquals(new float[] { 10, 20, 30, 40, 50, 60 }, canvas.getPath().get(0), 0f);

		v.findViewById(R.id.btnClear).performClick();
		assertEquals(0, canvas.getPath().size());
		// A cleared canvas fails the required section. Once the section is not required, save sets
		// the content URI to null on the same Response object read earlier.
		assertFalse(ui.save(k.section));
		assertEquals(k.string(R.string.error_section_not_answered), ui.getValidationMessage());
		k.section.setRequired(false);
		assertTrue(ui.save(k.section));
		assertNull(response.getContentUri());
	}
}
