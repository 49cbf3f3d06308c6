package net.welnebex.android.ui.survey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import net.welnebex.android.model.Section;
import net.welnebex.android.model.Survey;

/**
 * A survey question screen: loaded into a container for a section, then saved into the section's
 * responses.
 */
public interface ISurveyUI {

	View load(ViewGroup container, Context context, Survey survey, Section section);

	/** Writes the answers into the responses; false when the section's rules are not met. */
	boolean save(Section section) throws Exception;

	boolean goingBack();

	boolean requiresScroll();

	/** The message to show after save returned false. */
	String getValidationMessage();
}
