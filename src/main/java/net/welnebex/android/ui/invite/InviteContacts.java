/*
 * Lets the user pick email addresses from the device's contacts and sends invitations to the
 * checked ones. onCreate queries the contacts email table sorted by display name and binds it to a
 * list through a CursorAdapter. onClickedInvite reads the checked positions back from that same
 * cursor, wraps each address in a Friends object and starts a SubmitFriendInvitesTask. The task's
 * active flag follows onResume and onPause, and onDestroy cancels it. asyncTaskCompleted reports
 * the outcome and closes the screen on success.
 */
package net.welnebex.android.ui.invite;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.markupartist.android.widget.ActionBar;

import java.util.ArrayList;
import java.util.List;

import net.welnebex.android.WelneBexApplication;
import net.welnebex.android.service.SubmitFriendInvitesTask;
import net.welnebex.android.service.WelneBexAsyncTask;
import net.welnebex.android.ui.WelneBexActivity;
import net.welnebex.android.ui.opinion_it.R;

public class InviteContacts extends WelneBexActivity implements WelneBexAsyncTask.IWelneBexAsyncTaskListener<Void>
{
    /**
     * Caches a row's two TextViews in the row's tag, so bindView can reuse a recycled row without
     * looking its views up again.
     */
    static class ListViewHolder
    {
        TextView name;
        TextView email;
    }

    // Layout Elements
    private LayoutInflater inflater;
    private ListView listEmailList;

    /**
     * Cursor over the email rows, shared by the list adapter and onClickedInvite, so a list
     * position is also a cursor position.
     */
    private Cursor managedCursor;

    /**
     * Invitation task in flight, or null when none; it is cleared on completion and on destroy.
     */
    private SubmitFriendInvitesTask submitInvitesTask;

    @Override
    public void asyncTaskCompleted(Object sender, Void result, boolean hadError)
    {
        // Only a result from the task this activity currently holds is handled; a callback from
        // any other sender falls through and does nothing.
        if (sender == this.submitInvitesTask) {
            if (!hadError) {
                Toast.makeText(this, R.string.invite_toast_success_body, Toast.LENGTH_SHORT).show();
                // On success the screen closes; on failure it stays open and the checked rows are
                // left as they were, so the user can tap invite again.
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
        setContentView(R.layout.invite_friends_contacts);

        ActionBar actionBar = (ActionBar) findViewById(R.id.actionbar);

        this.listEmailList = (ListView) findViewById(R.id.inviteContacts);

        actionBar.setTitle(R.string.invite_fromContacts_subscreen_title);
        setHomeAction(actionBar);

        WelneBexApplication.UM.getCurrentUser();

        this.inflater = LayoutInflater.from(this);

        // CursorAdapter needs the _ID column, besides the contact name and email address.
        String[] projection = new String[] {
                Email._ID,
                Email.DISPLAY_NAME_PRIMARY,
                Email.ADDRESS
        };

        ContentResolver cr = getContentResolver();
        // Each email address becomes its own row, so a contact with two addresses shows twice, and
        // sorting by name puts rows with the same name next to each other.
        this.managedCursor = cr.query(Email.CONTENT_URI, projection, null, null, Email.DISPLAY_NAME_PRIMARY + " ASC");

        // Ties the cursor's deactivation and closing to this activity's lifecycle, which is why it
        // is never closed by hand here.
        startManagingCursor(this.managedCursor); // TODO: i think this is deprecated, use Loader
                                                 // when it's available

        this.listEmailList.setItemsCanFocus(false);

        // CursorAdapter reports stable ids taken from _ID, which getCheckedItemIds in
        // onClickedInvite needs; it also moves the cursor to a row's position before calling
        // bindView.
        this.listEmailList.setAdapter(new CursorAdapter(this, managedCursor) {
            @Override
            public View newView(Context context, Cursor cursor, ViewGroup parent)
            {
                // Inflated with no parent, so the row is not attached here; the ListView attaches
                // it itself.
                View v = InviteContacts.this.inflater.inflate(R.layout.invite_contacs_item, null);

                ListViewHolder holder = new ListViewHolder();

                holder.name = (TextView) v.findViewById(R.id.inviteRowName);
                holder.email = (TextView) v.findViewById(R.id.inviteRowEmail);

                v.setTag(holder);

                return v;
            }

            @Override
            public void bindView(View view, Context context, Cursor cursor)
            {
                ListViewHolder holder = (ListViewHolder) view.getTag();

                // Column indexes are looked up on every bind; the cursor is already positioned on
                // this row.
                int displayNamesCol = cursor.getColumnIndex(Email.DISPLAY_NAME_PRIMARY);
                int emailCol = cursor.getColumnIndex(Email.ADDRESS);

                String name = cursor.getString(displayNamesCol);
                String email = cursor.getString(emailCol);

                holder.name.setText(name);
                holder.email.setText(email);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A task still running is cancelled and dropped when the activity is destroyed.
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
            // The task is told through setIsActive that the activity is back in the foreground;
            // onPause sends false.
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
        // getCheckedItemIds counts only rows checked now, so an empty result means nothing is
        // selected, even if rows were checked and then unchecked.
        if (this.listEmailList.getCheckedItemIds().length == 0) { // no email(s) chosen
            Toast.makeText(this, R.string.invite_fromContacts_subscreen_invite_err1, Toast.LENGTH_SHORT).show();
            return;
        }

        // The position array can also hold rows that were checked and later unchecked, with a
        // false value, hence the isChecked test below. Example: check rows 0 and 2, then uncheck
        // 0, gives {0: false, 2: true}, so the size is 2 but only row 2's address is sent.
        SparseBooleanArray checkedItems = this.listEmailList.getCheckedItemPositions();

        int checkedItemsCount = checkedItems.size();
        // Sized to the number of entries, which is an upper bound on the checked rows.
        List<Friends> friendEmails = new ArrayList<Friends>(checkedItemsCount);

        for (int i = 0; i < checkedItemsCount; ++i) {
            int position = checkedItems.keyAt(i);
            boolean isChecked = checkedItems.valueAt(i);

            if (isChecked) {
                // Moves the shared cursor; the adapter repositions it before each bind, so the
                // display is not affected.
                this.managedCursor.moveToPosition(position);

                String email = this.managedCursor
                        .getString(this.managedCursor.getColumnIndex(Email.ADDRESS));

                friendEmails.add(new Friends(email));
            }
        }

        this.submitInvitesTask = new SubmitFriendInvitesTask(this, this);
        this.submitInvitesTask.execute(friendEmails);
        // Copies the activity's isActive flag into the task at start; onPause and onResume update
        // it afterwards.
        this.submitInvitesTask.setIsActive(this.isActive);
    }
}
