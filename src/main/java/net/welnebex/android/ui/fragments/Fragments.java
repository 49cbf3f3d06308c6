/*
 * Hosts the onboarding pager. The pager shows a run of intro pages, then a login page, then a
 * registration page, under a bottom bar whose buttons jump straight to the last two. The page
 * count and the login and registration positions are fixed in onCreate from the connector's app
 * name, and the static adapter reads the same static connector, so onCreate must set it before the
 * pager asks for pages. Login and registration both validate the form first and then open the
 * data-collection opt-in screen for a result. Only an accepted opt-in starts the LoginTask or
 * RegisterTask, and an error-free completion opens Home and finishes this activity. Every other
 * activity result is handed to the Facebook session.
 */
package net.welnebex.android.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.Utils;
import net.welnebex.android.model.User;
import net.welnebex.android.service.LoginTask;
import net.welnebex.android.service.RegisterTask;
import net.welnebex.android.service.WelneBexAsyncTask;
import net.welnebex.android.ui.DataCollectOptIn;
import net.welnebex.android.ui.Home;
import net.welnebex.android.ui.opinion_it.R;
import net.welnebex.connector.BaseConnectore;

import org.json.JSONException;

/**
 * Activity hosting the intro, login and registration pages in a view pager.
 */
public class Fragments extends FragmentActivity implements SwipeLoginInteface, WelneBexAsyncTask.IWelneBexAsyncTaskListener<User>{

	/**
	 * Page count for the default layout: four intro pages, then login, then registration. It is
	 * static so the static adapter can read it. onCreate lowers it to 5 for one app name, and
	 * getCount returns it, so it must agree with the branch taken in getItem.
	 */
	static int NUMBER_OF_PAGES = 6;


	ViewPager viewPager;
	Button signInBtn,CreateAccountBtn;
	/**
	 * Bound to viewPager in onCreate. Page jumps go through its setCurrentItem, and it carries the
	 * page-change listener that switches the bottom bar.
	 */
	private CirclePageIndicator mIndicator;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private RelativeLayout mBottomBar;
	private ImageView dividerLine;
	/**
	 * Non-null only between starting a login and its completion. asyncTaskCompleted compares the
	 * sender against this field to tell login results from registration results, and clears it
	 * afterwards.
	 */
	private LoginTask loginTask = null;
	/**
	 * Request code for the opt-in screen opened from login. onActivityResult uses it, and
	 * REQ_SHOW_OPTIN (1) for registration, to route the returned result.
	 */
	private static final int REQ_SHOW_OPTIN_LOGIN = 100;
	/**
	 * Holds the validated login credentials from validateAndFillUser until the LoginTask runs
	 * after opt-in. The same object is reused, and each successful validation overwrites its
	 * fields.
	 */
	private User user=new User();
    /**
     * Static so the static nested adapter can read the app name. It is assigned in onCreate before
     * the adapter is created.
     */
    private static BaseConnectore connectore;

    /**
     * Set by validate() when the registration form passes. After the opt-in screen returns it
     * receives the metering choices, and those are later copied onto the user created by
     * registration.
     */
    private User newUser = null;
    private RegisterTask registerTask = null;
    private static final int REQ_SHOW_OPTIN = 1;
    /**
     * Pager positions of the login and registration pages. They must match the indices at which
     * MyFragmentPagerAdapter returns LoginView and CreateAcountView: 4 and 5 by default, 3 and 4
     * in the five-page variant.
     */
    private int loginIndex=4;
    private int registerIndex=5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		connectore=WelneBexApplication.getConnectore();
		// For this app name the fourth intro page is dropped, so the pager has five pages and
		// login and registration shift down by one to 3 and 4. The same string test appears in
		// getItem, and the two must stay in step.
		if(connectore.getAppName().equals("Opinion It"))
		{
			NUMBER_OF_PAGES=5;
		    loginIndex=3;
		    registerIndex=4;
		}
		viewPager = (ViewPager)findViewById(R.id.viewpager);
		// Built after the page count is settled above, because getCount reads NUMBER_OF_PAGES.
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mMyFragmentPagerAdapter);
		mBottomBar=(RelativeLayout)findViewById(R.id.bottom_rel_lay);

		dividerLine=(ImageView)findViewById(R.id.divider_line);
		signInBtn=(Button)findViewById(R.id.singinButton);
		CreateAccountBtn=(Button)findViewById(R.id.create_coount_btn);
        signInBtn.setTypeface(Utils.setTypeface(this));
        CreateAccountBtn.setTypeface(Utils.setTypeface(this));

		mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
		mIndicator.setViewPager(viewPager);
		mIndicator.setCurrentItem(0);
		mIndicator.setRadius(8);
		mIndicator.setFillColor(getResources().getInteger(R.integer.indicator_color));
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int index) {
                // On the login or registration page the bottom bar takes the login background, its
                // buttons, divider and indicator are hidden, and the soft keyboard is shown for
                // the form. The two branches do the same thing.
                if (index == loginIndex) {
					
					mBottomBar.setBackgroundResource(R.drawable.login_background_bottom);
					dividerLine.setVisibility(View.GONE);
					signInBtn.setVisibility(View.GONE);
					CreateAccountBtn.setVisibility(View.GONE);
					Utils.showSoftKeyboard(CreateAccountBtn);
					mIndicator.setVisibility(View.GONE);
				} else if(index == registerIndex)
				{

					mBottomBar.setBackgroundResource(R.drawable.login_background_bottom);
					dividerLine.setVisibility(View.GONE);
					signInBtn.setVisibility(View.GONE);
					CreateAccountBtn.setVisibility(View.GONE);
					Utils.showSoftKeyboard(CreateAccountBtn);
					mIndicator.setVisibility(View.GONE);
					
				}
				else{
					// Any intro page restores the bar, makes both buttons visible and clickable
					// again, and hides the keyboard left open by a form page.
					mBottomBar.setBackgroundResource(R.drawable.fragment_bottom_bar);
					dividerLine.setVisibility(View.VISIBLE);
					signInBtn.setVisibility(View.VISIBLE);
					CreateAccountBtn.setVisibility(View.VISIBLE);
					signInBtn.setClickable(true);
					CreateAccountBtn.setClickable(true);
					Utils.hideSoftKeyboard(CreateAccountBtn);
					mIndicator.setVisibility(View.VISIBLE);
				}
                
                
                
            }});

	}
	/**
	 * Has the View-argument signature Android uses for onClick handlers named in layouts. It jumps
	 * to the login page through the indicator, which also moves the pager.
	 */
	public void singnIn(View v)
	{

		mIndicator.setCurrentItem(loginIndex);
		System.gc();
	}

	/**
	 * Same as singnIn, but it moves to the registration page.
	 */
	public void createAccount(View v)
	{

		mIndicator.setCurrentItem(registerIndex);
		System.gc();

	}



	/**
	 * Static nested class, so it cannot reach the activity's instance fields and reads the static
	 * connectore and NUMBER_OF_PAGES instead. FragmentPagerAdapter calls getItem to create a
	 * page's fragment when the fragment manager holds none for that position, so each branch
	 * builds a new instance.
	 */
	private static class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int index) {
			
			// Five-page variant: positions 0–2 are intro pages, 3 is login, and any higher index
			// gets the registration page. This matches loginIndex 3 and registerIndex 4 in
			// onCreate.
			if(connectore.getAppName().equals("Opinion It"))
			{
				if(index==0)
				{
					return IntroPageOne.newInstance("My Message ",  "First...");

				}else if(index ==1)
				{
					return IntroPageTwo.newInstance("My Message ",  "second...");


				}else if(index==2)
				{
					return IntroPageThree.newInstance("My Message ", "Therid...");

				}else if(index == 3){
					return LoginView.newInstance("Login","Login Activity");
				}
				else
				{
					return CreateAcountView.newInstance("Register","Create New Account");
				}
			}
			
			// Default order: intro pages at 0–3, login at 4, and registration for 5 or any other
			// index.
			if(index==0)
			{
				return IntroPageOne.newInstance("My Message ",  "First...");

			}else if(index ==1)
			{
				return IntroPageTwo.newInstance("My Message ",  "second...");


			}else if(index==2)
			{
				return IntroPageThree.newInstance("My Message ", "Therid...");

			}else if(index==3){
				return IntroPageFour.newInstance("My Message ",  "Fortht...");

			}else if(index == 4){
				return LoginView.newInstance("Login","Login Activity");
			}else{
				return CreateAcountView.newInstance("Register","Create New Account");
			}
		}
		@Override
		public int getCount() {
			// The pager asks only for positions 0 to NUMBER_OF_PAGES−1. With 6 pages the final
			// else in getItem serves index 5.
			return NUMBER_OF_PAGES;
		}
	}


	/**
	 * Called from LoginView's login button. A failed validation shows a toast and stops here. On
	 * success the credentials are in user and the opt-in screen opens; the login itself starts in
	 * onActivityResult.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void login(EditText emailEditText, EditText pswdEditText,
			EditText accessCodeTxt) {
		if(validateAndFillUser(emailEditText,pswdEditText,accessCodeTxt)){
			Intent intentOPtin = new Intent(this, DataCollectOptIn.class);
			startActivityForResult(intentOPtin, REQ_SHOW_OPTIN_LOGIN);
		}

	}

	/**
	 * Checks the email, then the password, then the access code, and reports only the first
	 * failure as a toast. For example, an empty email with an empty password shows just the
	 * invalid-email message. The access code is required for one app name only, but once
	 * validation passes it is stored in preferences and on user whatever it holds. Returns true
	 * only when user was filled.
	 */
	private boolean validateAndFillUser(EditText emailEditText,
			EditText pswdEditText, EditText accessCodeTxt) {
		boolean fillUser =false;
		// The keyboard is hidden before either outcome, so the toast or the next screen is not
		// covered.
		Utils.hideKeyBoard(emailEditText, this);
		String email = emailEditText.getText().toString();
		String psdw = pswdEditText.getText().toString();
		String acessCode=accessCodeTxt.getText().toString();

		String strValidation = "";

		if (email.length()==0 || !Utils.isValidEmail(email)) 
		{
			strValidation = getResources().getString(R.string.invali_email);
		} 
		else if (psdw.length()==0 )
		{
			strValidation = getResources().getString(R.string.pswd_not_empty);


		}
		else if (acessCode.length()==0 && connectore.getAppName().equals("WelneBex")) 
		{
			strValidation = getResources().getString(R.string.access_code_not_empty);
		}

		// No message set means every check above passed, so the input is persisted and copied into
		// user.
		if("".equals(strValidation))
		{
			SharedPreferences pref = this.getSharedPreferences("WELNEBEX_USER", MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("accessCode",acessCode);

			// commit() writes synchronously, so the access code is stored before the opt-in screen
			// opens.
			editor.commit();
			user.setEmail(email);
			user.setPassword(psdw);
			user.setAccessCode(acessCode);
			fillUser=true;
		}
		else
		{
			Toast.makeText(this, strValidation, Toast.LENGTH_SHORT).show();
		}

		return fillUser;
	}

	/**
	 * Both tasks report here. The sender is matched against the stored task references to pick a
	 * branch, and results from any other sender are ignored. On error nothing is shown here, but
	 * the task field is still cleared.
	 */
	@Override
	public void asyncTaskCompleted(Object sender, User result, boolean hasError) {
        if (this.loginTask == sender)
        {

			if (!hasError)
			{
				// Home is told the call came from login, then this activity finishes so Back does
				// not return to the pager.
				Intent intent = new Intent(this, Home.class);
				intent.putExtra("Call From", "Login");
				this.startActivity(intent);
				finish();
			}
			this.loginTask = null;
		}
        else if (this.registerTask == sender)
        {
			if (!hasError)
			{
				Intent intent = new Intent(this, Home.class);
				 intent.putExtra("Call From", "Login");
				this.startActivity(intent);
				// The user manager's current user is given the metering choices recorded on
				// newUser from the opt-in screen, then saved for this context before the activity
				// finishes.
				User currentUser = WelneBexApplication.UM.getCurrentUser(); // Get the new user created by the server

				currentUser.setAllowAppMetering(newUser.isAllowAppMetering());
				currentUser.setAllowNetMetering(newUser.isAllowNetMetering());
				User.saveForContext(currentUser, this);
				finish();
			}
			this.registerTask = null;
		}
	}


	/**
	 * validate() reads the form fields by id from this activity's view tree, not from these
	 * arguments. A valid form hides the keyboard from the registration container and opens the
	 * opt-in screen, and accepting that screen starts registration.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void registerUser(EditText firstName, EditText lastName,
			EditText email, EditText password,
			EditText confirmPassword, EditText accessCode) {
		 newUser = validate();
		if (newUser != null)
		{
			View rootView = findViewById(R.id.registerContainer);
			Utils.hideSoftKeyboard(rootView);
			showOptin();
		}

	}
	
    /**
     * Its result comes back to onActivityResult under REQ_SHOW_OPTIN.
     */
    private void showOptin() {
      
        Intent intentOPtin = new Intent(this, DataCollectOptIn.class);
        startActivityForResult(intentOPtin, REQ_SHOW_OPTIN);
    }

	/**
	 * Routes by request code: the login opt-in, the registration opt-in, and anything else, which
	 * is treated as a Facebook login result. In both opt-in branches, a null data intent or a
	 * declined opt-in starts no task.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_SHOW_OPTIN_LOGIN) 
		{
			if (data != null)
			{
				boolean optIn = data.getBooleanExtra("Extra_Accepted", false);
				if(optIn)
				{
					loginTask = new LoginTask(this, this);
					loginTask.setIsActive(true);
					loginTask.execute(this.user);
				}
			}

            
        }
        else if (requestCode == REQ_SHOW_OPTIN)
        {
            if (data != null)
            {
                boolean optIn = data.getBooleanExtra("Extra_Accepted", false);
                // One opt-in answer sets both metering flags. They are recorded even when the user
                // declines, but only acceptance goes on to registration.
                newUser.setAllowAppMetering(optIn);
                newUser.setAllowNetMetering(optIn);

                if (optIn)
                {
                	registerUser();
                }
            }
        }
        else
        {
            // Hands the result to the active Facebook session so it can complete an open request
            // started in loginWithFacebook.
            if(Session.getActiveSession() != null)
            	
            {
                Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
            }

            //After activity result please use below code to get login FB user information
            Session session = Session.getActiveSession();
            // Replaces a missing or closed session with a new one, as loginWithFacebook does.
            if (session == null || session.getState().isClosed())
            {
                session = new Session.Builder(getApplicationContext()).build();
                Session.setActiveSession(session);
            }

                // Only an open session triggers the /me request. Its callback just logs
                // first_name, email and name, and a JSONException for a missing key is printed and
                // ignored.
                if (session.isOpened()) {
                   // make graph API call to get facebook user information
                    Session.openActiveSession(this, true, new Session.StatusCallback() {
                      // callback when session changes state
                      @Override
                      public void call(Session session, SessionState state, Exception exception) {
                        if (session.isOpened()) {
                          // make request to the /me API
                          Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                            // callback after Graph API response with user object
                            @Override
                            public void onCompleted(GraphUser user, Response response) {
                              if (user != null) {
                                try {
		                          Log.i("Alden", "On Activity result User first_name:"+user.getInnerJSONObject().getString("first_name"));
		                          Log.i("Alden", "On Activity result User email:"+user.getInnerJSONObject().getString("email"));
		                          Log.i("Alden", "On Activity result User name:"+user.getInnerJSONObject().getString("name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
                                
                              }
                            }
                          });
                        }
                      }
                    });
              }
            
        }
        // Runs for every request code, after the handling above.
        super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Starts the registration task with newUser. An existing task is only logged and then replaced
	 * in the field, so asyncTaskCompleted matches only the newest task.
	 */
	private void registerUser() {
		 if (this.registerTask != null){ Utils.printLog("Alden", "Register button clicked while another register operation is going on", 'e');}
		 this.registerTask = new RegisterTask(this, this);
	        this.registerTask.setIsActive(true);
	        this.registerTask.execute(this.newUser);
	}
	
	/**
	 * Walks the form in order: first name, last name, email, password, confirmation, then the
	 * access code for one app name. The first failure shows its toast, focuses a field and returns
	 * null, so later fields are not checked. For example, password "abc" with confirmation "abd"
	 * fails the compareTo test and shows the mismatch message. A returned User has names, email
	 * and password, plus the access code when it is required.
	 */
	private User validate()
	{
		User user = new User();
        EditText currentEdit = (EditText)findViewById(R.id.edit_firstName);
        String firstName = currentEdit.getText().toString();
        if (Utils.stringIsNullOrEmpty(firstName))
        {
        	 Toast toast = Toast.makeText(this, R.string.register_validFirstName, Toast.LENGTH_SHORT);
        	 toast.show();
        	 currentEdit.requestFocus();
             user = null;
        }
        else
        {
            user.setFirstName(firstName);

            currentEdit = (EditText)findViewById(R.id.edit_lastName);
            String lastName = currentEdit.getText().toString();
            if (Utils.stringIsNullOrEmpty(lastName))
            {
            	 Toast toast = Toast.makeText(this, R.string.register_validLastName, Toast.LENGTH_SHORT);
            	 toast.show();
            	 currentEdit.requestFocus();
                user = null;
            }
            else
            {
                user.setLastName(lastName);

                currentEdit = (EditText)findViewById(R.id.edit_email);
                String email = currentEdit.getText().toString();
                if (Utils.stringIsNullOrEmpty(email) || !Utils.isValidEmail(email))
                {
                	Toast toast = Toast.makeText(this, R.string.invali_email, Toast.LENGTH_SHORT);
                	toast.show();
                	currentEdit.requestFocus();
                    user = null;
                }
                else
                {
                    user.setEmail(email);

                    currentEdit = (EditText)findViewById(R.id.edit_password);
                    String password = currentEdit.getText().toString();
                    if (Utils.stringIsNullOrEmpty(password))
                    {
                    	 Toast toast = Toast.makeText(this, R.string.pswd_not_empty, Toast.LENGTH_SHORT);
                    	toast.show();
                    	currentEdit.requestFocus();
                        user = null;
                    }
                    else
                    {
                        EditText confirmEdit = (EditText)findViewById(R.id.edit_confirm);
                        String confirm = confirmEdit.getText().toString();
                        // compareTo returns 0 only for identical strings, so this is an exact,
                        // case-sensitive match. On failure, focus goes to the password field still
                        // held in currentEdit.
                        if (Utils.stringIsNullOrEmpty(confirm) || password.compareTo(confirm) != 0)
                        {
                        	 Toast toast = Toast.makeText(this, R.string.pswd_not_match, Toast.LENGTH_SHORT);
                        	 toast.show();
                        	 currentEdit.requestFocus();
                            user = null;
                        }
                        else
                        {

                            // Focus moves to the register button once the password pair is valid,
                            // before the optional access-code check.
                            Button register = (Button)findViewById(R.id.button_Register);
                            register.requestFocus();
                            user.setPassword(password);
                            if(connectore.getAppName().equals("WelneBex"))
                            {
	                            currentEdit = (EditText)findViewById(R.id.edit_access_code);
	                            String accesCode = currentEdit.getText().toString();
	                            if (Utils.stringIsNullOrEmpty(accesCode))
	                            {
	                            	Toast toast = Toast.makeText(this, R.string.access_code_not_empty, Toast.LENGTH_SHORT);
	                            	toast.show();
	                            	currentEdit.requestFocus();
	                                user = null;
	                            }
	                            else
	                            {
		                            // Uses the same preference file and key as
		                            // validateAndFillUser, so whichever form saved last decides
		                            // the stored access code.
		                            SharedPreferences pref = this.getSharedPreferences("WELNEBEX_USER", MODE_PRIVATE);
		                			 SharedPreferences.Editor editor = pref.edit();
		                			 editor.putString("accessCode",accesCode);
		
		                			 editor.commit();
		                			 user.setAccessCode(accesCode);
	                            }
                            }
                        }
                    }
                }
            }
        }

		return user;
	}

    /**
     * Cancels and drops any pending registration task. The login task is left as it is.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.registerTask != null)
        {
        	this.registerTask.cancelTask();
        	this.registerTask = null;
            
        }
        System.gc();
    }

    /**
     * Marks a pending registration task active again once the activity is back in the foreground.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (this.registerTask != null)
        {
        	this.registerTask.setIsActive(true);
        }
        
    }

    /**
     * Marks a pending registration task inactive while the activity is paused; onResume switches
     * it back.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        if (this.registerTask != null)
        {
        	this.registerTask.setIsActive(false);
        }
        System.gc();
    }

	/**
	 * Does nothing but show a toast when there is no network. An open session is closed and its
	 * token cleared, then openActiveSession logs in again with UI allowed, and once open the /me
	 * user JSON is logged. A session that is not open gets an open-for-read request for email and
	 * user_birthday with single sign-on suppressed. Its outcome returns through the last branch of
	 * onActivityResult.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void loginWithFacebook() {
		 if (Utils.isNetworkAvailable())
         {
             Log.d("Alden", "Start FB session");
             Session session = Session.getActiveSession();
             // A missing or closed session cannot be opened again, so a new one is built and made
             // the active session.
             if (session == null || session.getState().isClosed())
             {
                 session = new Session.Builder(getApplicationContext()).build();
                 Session.setActiveSession(session);
             }
             // Check if current session is valid. 
             if (session.isOpened())
             {
                   Log.e("Alden","User is logged in.");
            	 	Session.getActiveSession().closeAndClearTokenInformation();
            	 	Log.i("Alden","Session closed an token information cleared.");
            	   // make graph API call to get facebook user information
 	              Session.openActiveSession(this, true, new Session.StatusCallback() {
 	                // callback when session changes state
 	                @Override
 	                public void call(Session session, SessionState state, Exception exception) {
 	                  if (session.isOpened()) {
 	                    // make request to the /me API
 	                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {

 	                      // callback after Graph API response with user object
 	                      @Override
 	                      public void onCompleted(GraphUser user, Response response) {
 	                        if (user != null) {
 	                          Log.i("Alden", "User:"+user.getInnerJSONObject());
 	                          
 	                        }
 	                      }
 	                    });
 	                  }
 	                }
 	              });
 	        }
 	        else 
 	            {
 	                Session.OpenRequest openRequest = new Session.OpenRequest(this);
 	    		    openRequest.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
 	    		    // The request has no callback; the outcome is picked up in onActivityResult
 	    		    // instead.
 	    		    openRequest.setCallback(null);
 	    		    
 	                List<String> permissions = new ArrayList<String>();
 	                permissions.add("email");
 	                permissions.add("user_birthday");
 	                openRequest.setPermissions(permissions);
 	                session.openForRead(openRequest);
 	                Log.d("Alden", "Session open for read request issued.");
 	            }
         }
         else
         {
         	Toast.makeText(this, "No Internet connectivity!!!", Toast.LENGTH_LONG).show();
         }
	}
	/**
	 * Lets the fragments switch pages through the interface, with the same effect as the
	 * bottom-bar handlers.
	 */
	@Override
	public void moveOnLoginView() {
		mIndicator.setCurrentItem(loginIndex);
		System.gc();
		
	}
	/**
	 * Used by LoginView's join-now button to move to the registration page.
	 */
	@Override
	public void moveOnSignupView() {
		mIndicator.setCurrentItem(registerIndex);
		System.gc();
	}
}
