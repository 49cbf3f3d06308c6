/*
 * Home screen with a titled action bar. On creation it asks the push registrar to register the
 * device under SENDER_ID, but only when the registrar returns an empty registration id. Its two
 * click handlers open the contact and the text invite screens.
 */
package net.welnebex.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.markupartist.android.widget.ActionBar;

import net.welnebex.android.ui.invite.InviteContacts;
import net.welnebex.android.ui.invite.InviteTextual;
import net.welnebex.android.ui.opinion_it.R;

/**
 * The screen opened after login or registration: leads to the invite screens,
 * and registers the device for push messages.
 */
public class Home extends WelneBexActivity {
	private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);
		actionBar.setTitle(R.string.home_title);
		if ("".equals(GCMRegistrar.getRegistrationId(this))) {
			GCMRegistrar.register(this, SENDER_ID);
		}
	}

	/**
	 * Both handlers take the clicked View, the signature Android needs for click handlers bound
	 * from a layout.
	 */
	public void onClickedInviteContacts(View v) {
		startActivity(new Intent(this, InviteContacts.class));
	}

	public void onClickedInviteTextual(View v) {
		startActivity(new Intent(this, InviteTextual.class));
	}
}
