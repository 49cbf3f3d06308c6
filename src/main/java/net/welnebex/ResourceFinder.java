package net.welnebex;

import android.content.Context;

/**
 * Finds resource ids by name, for resources that not every build of the app holds.
 */
public final class ResourceFinder {

	private ResourceFinder() {
	}

	/**
	 * @param rClass the R class of the kind asked for, e.g. R.string.class
	 * @return the id of the resource, or 0 when there is none of that name
	 */
	public static int getResourceId(Context context, Class<?> rClass, String name) {
		try {
			return rClass.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
