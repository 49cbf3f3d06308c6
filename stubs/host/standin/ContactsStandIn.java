// A stand-in for the device's contacts: a plain ContentProvider that answers queries on
// ContactsContract.CommonDataKinds.Email.CONTENT_URI with the rows added through add(name, email).
// Tests and the start register it with
// Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY).
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Email;

import java.util.ArrayList;
import java.util.List;

public class ContactsStandIn extends ContentProvider {

	private static final String[] ALL = { Email._ID, Email.DISPLAY_NAME_PRIMARY, Email.ADDRESS };
	private static final List<String[]> rows = new ArrayList<String[]>();

	public static synchronized void add(String name, String email) {
		rows.add(new String[] { name, email });
	}

	public static synchronized void clear() {
		rows.clear();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!Email.CONTENT_URI.equals(uri)) {
			return null;
		}
		String[] columns = projection == null ? ALL : projection;
		List<Object[]> found = new ArrayList<Object[]>();
		synchronized (ContactsStandIn.class) {
			for (int i = 0; i < rows.size(); i++) {
				found.add(new Object[] { (long) i + 1, rows.get(i)[0], rows.get(i)[1] });
			}
		}
		if (sortOrder != null && sortOrder.trim().startsWith(Email.DISPLAY_NAME_PRIMARY)) {
			boolean desc = sortOrder.toUpperCase().contains("DESC");
			found.sort((a, b) -> (desc ? -1 : 1) * ((String) a[1]).compareToIgnoreCase((String) b[1]));
		}
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Object[] row : found) {
			Object[] values = new Object[columns.length];
			for (int c = 0; c < columns.length; c++) {
				int at = List.of(ALL).indexOf(columns[c]);
				values[c] = at < 0 ? null : row[at];
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return Email.CONTENT_URI.equals(uri) ? Email.CONTENT_TYPE : null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only contacts");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only contacts");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only contacts");
	}
}
