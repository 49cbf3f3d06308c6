/*
 * Presents a list of RssItem objects as an expandable list. Each item is one group row showing its
 * title. Each group has exactly one child row showing the same item's HTML description, its author
 * and an "updated" line. Row views are inflated only when convertView is null and are otherwise
 * reused.
 */
package net.welnebex.android.ui.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

import net.welnebex.android.netcounter.model.RssItem;
import net.welnebex.android.ui.opinion_it.R;

public class RssExpandableListAdapter extends BaseExpandableListAdapter {
	private LayoutInflater inflater;
	
	private Context context;
	
	/**
	 * The list is kept by reference, not copied. Changes to it, including through getGroups, show
	 * up only after the adapter's data-changed notification.
	 */
	private List<RssItem> rssFeeds;
	
	public RssExpandableListAdapter(Context cntx, List<RssItem> rssFeeds){
		context = cntx;
		this.rssFeeds = rssFeeds;
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public RssItem getChild(int groupPosition, int childPosition) {
		// childPosition is ignored. The single child of group N shows the same RssItem as group N.
		return rssFeeds.get(groupPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// Child ids equal childPosition, which is always 0 because each group has one child. Group
		// ids equal groupPosition.
		return childPosition;
	}

	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewGroup rowsView;
		// A recycled row is reused when offered. Otherwise a new one is inflated without a parent,
		// so its layout params are not applied.
		if(convertView == null){
			rowsView = (ViewGroup)inflater.inflate(R.layout.rss_child_row, null);
		}
		else{
			rowsView = (ViewGroup)convertView;
		}
		RssItem r = getChild(groupPosition, childPosition);
		TextView txtRssDeail = (TextView)rowsView.findViewById(R.id.txtRssDetail);
		TextView txtAuthor = (TextView)rowsView.findViewById(R.id.txtAuthor);
		TextView txtUpdated = (TextView)rowsView.findViewById(R.id.txtUpdated);
		
		// The description is parsed as HTML so tags render as styled text rather than showing
		// literally.
		txtRssDeail.setText(Html.fromHtml(r.getDescription()));
		txtAuthor.setText(rowsView.getResources().getString(R.string.author) + ": " + r.getAuthor());
		txtUpdated.setText(rowsView.getResources().getString(R.string.updated_on) + ": " + "4/7/012");
		
		return rowsView;
	}

	public RssItem getGroup(int groupPosition) {
		
		return rssFeeds.get(groupPosition);
	}

	public int getGroupCount() {
		return rssFeeds.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		ViewGroup rowsView;
		if(convertView == null){
			rowsView = (ViewGroup)inflater.inflate(R.layout.rss_group_row, null);
		}
		else{
			rowsView = (ViewGroup)convertView;
		}
		
		TextView txtTitle = (TextView)rowsView.findViewById(R.id.row_name);
		txtTitle.setText(getGroup(groupPosition).getTitle());
		
		return rowsView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Returns the adapter's own list instance, so changes made through it affect what the adapter
	 * shows.
	 */
	public List<RssItem> getGroups(){
		return this.rssFeeds;
	}
	
}
