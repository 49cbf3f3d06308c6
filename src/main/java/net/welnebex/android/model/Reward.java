package net.welnebex.android.model;

/**
 * A reward the member can redeem points for.
 */
public class Reward {
	private final long id;

	public Reward(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}
}
