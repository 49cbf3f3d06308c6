/*
 * Builds RssExpandableListAdapter over two items and checks one group per item with its title row,
 * one child per group, and that the child renders the HTML description as styled text, prefixes
 * the author and starts the update line with the localized label.
 */
package net.welnebex.android.ui.widgets;

import static org.junit.Assert.*;

import android.content.Context;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import net.welnebex.android.netcounter.model.RssItem;
import net.welnebex.android.ui.opinion_it.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RssExpandableListAdapterTest {

	@Test
	public void showsTitlesAndEachItemsDetails() {
		Context context = RuntimeEnvironment.getApplication();
		RssExpandableListAdapter adapter = new RssExpandableListAdapter(context, Arrays.asList(
				new RssItem("First", "<b>Bold</b> news", "Ann"), new RssItem("Second", "plain", "Bo")));
		assertEquals(2, adapter.getGroupCount());
		// Group 1 shows "Second", so groups follow the list order; the null convertView and parent
		// make the adapter build a fresh view.
		View group = adapter.getGroupView(1, false, null, null);
		assertEquals("Second", ((TextView) group.findViewById(R.id.row_name)).getText().toString());
		assertEquals(1, adapter.getChildrenCount(0));

		View child = adapter.getChildView(0, 0, true, null, null);
		CharSequence detail = ((TextView) child.findViewById(R.id.txtRssDetail)).getText();
		// The b tags are dropped from the text, leaving "Bold news".
		assertEquals("Bold news", detail.toString());
		// The single bold tag becomes exactly one StyleSpan.
		assertEquals(1, ((Spanned) detail).getSpans(0, detail.length(), StyleSpan.class).length);
		assertEquals("Author: Ann", ((TextView) child.findViewById(R.id.txtAuthor)).getText().toString());
		String updated = ((TextView) child.findViewById(R.id.txtUpdated)).getText().toString();
		// Only the prefix is compared, because the date that follows it varies.
		assertTrue(updated.startsWith(context.getString(R.string.updated_on) + ": "));
	}
}
