package net.welnebex.android.service;

/**
 * Changes to the member's record that a response carries.
 */
public class UserRecordUpdates {
	/** The member's point balance, or null when the response holds none. */
	private Integer points;

	public Integer getPoints() {
		return points;
	}

	public void setPoints(Integer points) {
		this.points = points;
	}
}
