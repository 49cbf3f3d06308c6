package net.welnebex.android.service;

/**
 * The HTTP method of a REST request.
 */
public enum RestAction {
	GET, POST, DELETE, PUT
}
