/*
 * Login page of the onboarding pager. It inflates the login form, adjusts it for the running app
 * name, and passes every action to the host activity through SwipeLoginInteface. The host
 * reference is cast in onAttach, which runs before onCreateView, so it is set before any button
 * exists. The login button passes the EditText views themselves, and the activity reads and
 * validates their text.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.markupartist.android.widget.ActionBar;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.Utils;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.connector.BaseConnectore;

public class LoginView extends Fragment{
	
	EditText emailEditText,pswdEditText,accessCodeText;
	String psdw;
	BaseConnectore connectore;
	
	SwipeLoginInteface swipelogin;
	
    /**
     * Factory used by the pager adapter. Arguments go into a Bundle so they survive the fragment
     * being re-created.
     */
    public static LoginView newInstance(String title, String colorCode) {
    	LoginView pageFragment = new LoginView();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("color code", colorCode);

        pageFragment.setArguments(bundle);
        return pageFragment;
    }

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.login_fragment, container,
				false);
		ActionBar loginActionBar=(ActionBar)view.findViewById(R.id.loginActionbar);
        loginActionBar.setTitle(R.string.login);
        connectore=WelneBexApplication.getConnectore();
        // The logo is shown for one app name only and hidden for all others.
        if(!connectore.getAppName().equals("Opinion It"))
        {
        	ImageView loginLogo=(ImageView)view.findViewById(R.id.login_logo);
        	loginLogo.setVisibility(View.GONE);
        }
        // This layout's own bottom bar is hidden; the activity keeps its bottom bar beneath the
        // pager.
        RelativeLayout   mBottomBar=(RelativeLayout)view.findViewById(R.id.bottom_rel_lay);
		mBottomBar.setVisibility(View.GONE);
        emailEditText=(EditText)view.findViewById(R.id.login_email);
        emailEditText.requestFocus();
        emailEditText.setTypeface(Utils.setTypeface(getActivity()));
        pswdEditText=(EditText)view.findViewById(R.id.login_password);
        pswdEditText.setTypeface(Utils.setTypeface(getActivity()));
        accessCodeText=(EditText)view.findViewById(R.id.access_code);
        accessCodeText.setTypeface(Utils.setTypeface(getActivity()));
        // The access-code field and its divider are shown for two app names. The activity requires
        // a non-empty code for only one of them.
        if(connectore.getAppName().equals("WelneBex") || connectore.getAppName().equals("Mission & Money"))
        {
        	accessCodeText.setVisibility(View.VISIBLE);
        	ImageView dividerLine=(ImageView)view.findViewById(R.id.divider_line);
        	dividerLine.setVisibility(View.VISIBLE);
        }
         // The login button only forwards. Validation, toasts and the opt-in step all happen in
         // the activity's login method.
         Button loginBtn=(Button)view.findViewById(R.id.button_login);
        loginBtn.setText(getResources().getString(R.string.button_login_text));
        loginBtn.setTypeface(Utils.setTypeface(getActivity()));
        loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				logedEventHandler();
			}
		});
        Button joinNow=(Button)view.findViewById(R.id.join_now_btn);
        joinNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipelogin.moveOnSignupView();
			}
		});
        
        Button loginWithFacebook=(Button)view.findViewById(R.id.btnLoginWithFacebook);
        loginWithFacebook.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				swipelogin.loginWithFacebook();
			}
		});
		return view;
	}
	
	@Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        setUserVisibleHint(true);
    }
	
	/**
	 * Fails at attach time with a ClassCastException naming the activity if the host lacks these
	 * callbacks, rather than on the first click.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			swipelogin = (SwipeLoginInteface) activity;
		} catch (final ClassCastException e) {
			// The hosting activity does not implement our event
			// listener interface. Throw an exception.
			throw new ClassCastException(activity.toString()
					+ " must implement Swipelogin");
		}

	}
	
	private void logedEventHandler()
	{
		
		swipelogin.login(emailEditText,pswdEditText,accessCodeText);
		
	}
}
