/*
 * Sends friend invitations to email addresses the user types, one per line. onClickedInvite hides
 * the keyboard, rejects empty input and checks each line with Utils.isValidEmail. Only when every
 * line passes and no task is pending does it start a SubmitFriendInvitesTask with the addresses
 * wrapped in Friends objects. Lifecycle methods keep the task's active flag in step with the
 * activity and cancel it on destroy, and asyncTaskCompleted shows the result and closes the screen
 * on success.
 */
package net.welnebex.android.ui.invite;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.Utils;
import net.welnebex.android.service.SubmitFriendInvitesTask;
import net.welnebex.android.service.WelneBexAsyncTask;
import net.welnebex.android.ui.WelneBexActivity;
import net.welnebex.android.ui.opinion_it.R;

public class InviteTextual extends WelneBexActivity implements WelneBexAsyncTask.IWelneBexAsyncTaskListener<Void>
{
    // Layout Elements
    private EditText editEmailInput;    

    /**
     * Pending task or null; while it is non-null, onClickedInvite starts no second submission, and
     * it is cleared on completion or destroy.
     */
    private SubmitFriendInvitesTask submitInvitesTask;

    @Override
    public void asyncTaskCompleted(Object sender, Void result, boolean hadError)
    {
        // Callbacks from any object other than the held task are ignored.
        if (sender == this.submitInvitesTask) {
            if (!hadError) {
                Toast.makeText(this, R.string.invite_toast_success_body, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, R.string.error_friend_invites_failure, Toast.LENGTH_SHORT).show();
            }

            this.submitInvitesTask = null;

            return;
        }
    }


    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_friends_textual);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

        actionBar.setTitle(R.string.invite_textualLst_subscreen_title);
        setHomeAction(actionBar);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (this.submitInvitesTask != null) {
            this.submitInvitesTask.cancelTask();
            this.submitInvitesTask = null;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (this.submitInvitesTask != null) {
            this.submitInvitesTask.setIsActive(true);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (this.submitInvitesTask != null) {
            this.submitInvitesTask.setIsActive(false);
        }
    }

    public void onClickedInvite(View target)
    {
        // Looked up on each tap; onCreate does not set this field, so it stays null until the
        // first tap.
        this.editEmailInput = (EditText) findViewById(R.id.emailsInput);

        Utils.hideSoftKeyboard(this.editEmailInput);

        // Trimmed only for this emptiness check: input made only of spaces or blank lines is
        // rejected, but the lines split below are not trimmed.
        if (this.editEmailInput.getText().toString().trim().equals("")) {
            Toast.makeText(this, R.string.invite_textualLst_subscreen_invite_err1, Toast.LENGTH_SHORT).show();
            return;
        }

        // Splits on line feeds only; a two-line input gives two entries, and a trailing newline
        // adds none because split drops trailing empty strings.
        String[] emailAddresses = this.editEmailInput.getText().toString().split("\n");
        List<Friends> friendsEmails = new ArrayList<Friends>();
        boolean allEmailsValid = true;

        for (int i = 0; i < emailAddresses.length; ++i) {
            if (Utils.isValidEmail(emailAddresses[i])) {
                friendsEmails.add(new Friends(emailAddresses[i]));
            } else {
                allEmailsValid = false;

                // Each invalid line gets its own long toast with its 1-based line number; if the
                // third line fails, 3 is formatted into the message. Checking goes on, so every
                // bad line is reported.
                Toast.makeText(this, String.format(getResources().getString(R.string.email_at_line_not_valid), (i+1)), Toast.LENGTH_LONG).show();
            }
        }

        // This is all or nothing: one invalid line blocks the whole batch, so valid addresses are
        // not sent either. While a batch is still being sent, another tap sends nothing.
        if (allEmailsValid && this.submitInvitesTask == null) {
            this.submitInvitesTask = new SubmitFriendInvitesTask(this, this);
            this.submitInvitesTask.execute(friendsEmails);
            // Copies the activity's isActive flag at start; onPause and onResume update it
            // afterwards.
            this.submitInvitesTask.setIsActive(this.isActive);
        }
    }
}
