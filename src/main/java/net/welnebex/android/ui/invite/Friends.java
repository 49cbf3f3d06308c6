package net.welnebex.android.ui.invite;

/**
 * A friend to invite, by email address.
 */
public class Friends {
	private final String email;

	public Friends(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
}
