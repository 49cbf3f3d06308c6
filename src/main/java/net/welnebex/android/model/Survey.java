/*
 * Pairs a survey with the member's invitation to it; both ids are 0 until set.
 */
package net.welnebex.android.model;

/**
 * A survey the member is invited to.
 */
public class Survey {
	private long surveyID;
	private long invitationID;

	public long getSurveyID() { return surveyID; }
	public void setSurveyID(long surveyID) { this.surveyID = surveyID; }

	public long getInvitationID() { return invitationID; }
	public void setInvitationID(long invitationID) { this.invitationID = invitationID; }
}
