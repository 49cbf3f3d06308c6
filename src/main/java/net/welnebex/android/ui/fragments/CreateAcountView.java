/*
 * Registration page of the sign-in pager. It inflates the form and shows the access code field
 * only for the two app names it checks. The register button hands all six fields to the host's
 * registerUser. onAttach casts the host and rethrows a ClassCastException with a readable message
 * when the host lacks the interface.
 */
package net.welnebex.android.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.connector.BaseConnectore;

/**
 * Registration page of the pager. The host activity must implement SwipeLoginInteface; it
 * validates the fields and runs the registration.
 */
public class CreateAcountView extends Fragment{

	EditText firstNameEdit,lastNameEdit,emailEdit,passwordEdit,confirmEdit,accessCodeEdit;
	BaseConnectore connectore;

	SwipeLoginInteface swipelogin;

    public static CreateAcountView newInstance(String title, String colorCode) {
    	// Uses the intro pages' helper to store the title and color code as arguments, so this
    	// page is created the same way as those pages.
    	return IntroPage.withArguments(new CreateAcountView(), title, colorCode);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.create_account, container,
				false);
		// The app name is read right away, so getConnectore must return a connector by the time
		// this page is inflated.
		connectore=WelneBexApplication.getConnectore();
		firstNameEdit=(EditText)view.findViewById(R.id.edit_firstName);
		lastNameEdit=(EditText)view.findViewById(R.id.edit_lastName);
		emailEdit=(EditText)view.findViewById(R.id.edit_email);
		passwordEdit=(EditText)view.findViewById(R.id.edit_password);
		confirmEdit=(EditText)view.findViewById(R.id.edit_confirm);
		accessCodeEdit=(EditText)view.findViewById(R.id.edit_access_code);
		// The access code field shows for the same app names as on the login page.
		if(connectore.getAppName().equals("WelneBex") || connectore.getAppName().equals("Mission & Money"))
		{
			accessCodeEdit.setVisibility(View.VISIBLE);
		}
		Button registerBtn=(Button)view.findViewById(R.id.button_Register);
		registerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The fields are passed as views rather than strings, so the host reads their
				// contents at click time.
				swipelogin.registerUser(firstNameEdit,lastNameEdit,emailEdit,passwordEdit,confirmEdit,accessCodeEdit);
			}
		});
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			swipelogin = (SwipeLoginInteface) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement Swipelogin");
		}

	}
}
