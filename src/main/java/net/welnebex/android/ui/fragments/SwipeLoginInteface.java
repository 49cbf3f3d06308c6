/*
 * Callbacks the onboarding pages use to reach their host activity: form login, Facebook login,
 * page jumps, and registration.
 */
package net.welnebex.android.ui.fragments;

import android.widget.EditText;

public interface SwipeLoginInteface {
	
	public void login(EditText emailEdit,EditText pswdEdit,EditText accessCodeTxt);
	
	public void loginWithFacebook();
	
	public void moveOnLoginView();
	
	public void moveOnSignupView();
	
	public void registerUser(EditText firstName, EditText lastName,
			EditText email, EditText password,
	EditText confirmPassword, EditText accessCode);

}
