/*
 * Test helper whose instance owns a set-up Activity, with a vertical LinearLayout as its content,
 * and one Section that question() fills in call order. A test builds its questions first, then
 * hands an ISurveyUI to load(). load() empties the container, attaches the returned view only if
 * the UI has not already done so, lays it out at 480 x 800 and drains the main looper. Afterwards
 * ids() reads the answer ids the screen wrote into a question's Response.
 */
package net.welnebex.android.ui.survey;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.model.Answer;
import net.welnebex.android.model.Question;
import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;

import org.robolectric.Robolectric;

/** Builds sections and hosts a survey screen in a plain Activity. */
final class SurveyKit {
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	final LinearLayout container = new LinearLayout(activity);
	final Section section = new Section();

	SurveyKit() {
		container.setOrientation(LinearLayout.VERTICAL);
		activity.setContentView(container);
	}

	/** Adds a question with id 100 + n; its answers get ids 1000 + 10 n + j. */
	Question question(String... answers) {
		Question q = new Question();
		// n is the count before this question is added, so the second question (n = 1) gets id 101
		// and its third answer (j = 2) gets 1012.
		int n = section.getQuestions().size();
		q.setQuestionId(100 + n);
		q.setQuestionText("Q" + n);
		for (int j = 0; j < answers.length; j++) {
			Answer a = new Answer();
			a.setId(1000 + 10 * n + j);
			a.setText(answers[j]);
			// Each answer gets a path built from its own id, for example /img/1012.png for answer
			// 1012.
			a.setUrl("/img/" + a.getId() + ".png");
			q.getAnswers().add(a);
		}
		section.getQuestions().add(q);
		return q;
	}

	Answer answer(int question, int index) {
		return section.getQuestions().get(question).getAnswers().get(index);
	}

	List<Long> ids(int question) {
		return section.getQuestions().get(question).getResponse().getAnswerIds();
	}

	/** Loads the screen into the emptied container and lays it out. */
	View load(ISurveyUI ui) {
		container.removeAllViews();
		View v = ui.load(container, activity, new Survey(), section);
		// A UI may attach its view to the container itself, and adding a view that already has a
		// parent throws, so it is added only when it has none.
		if (v.getParent() == null) {
			container.addView(v);
		}
		layout(480);
		return v;
	}

	void layout(int width) {
		// Both specs are EXACTLY, so the container is forced to width x 800 whatever its content
		// wants; the idle that follows runs anything posted during layout.
		container.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		container.layout(0, 0, width, 800);
		shadowOf(Looper.getMainLooper()).idle();
	}

	String string(int id, Object... args) {
		return activity.getString(id, args);
	}

	static List<Long> list(long... ids) {
		List<Long> l = new ArrayList<Long>();
		for (long id : ids) {
			l.add(id);
		}
		return l;
	}

	/** The views of a type under root, in layout order. */
	static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// The root is checked before its children, so the list is in depth-first pre-order.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}
}
