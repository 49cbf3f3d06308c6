package net.welnebex.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A column title of a side-by-side matrix, with the subheadings of its first and last answers.
 */
public class MdmTitle {
	private String title;
	private List<String> subHeading = new ArrayList<String>();
	private int orderNumber;

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public List<String> getSubHeading() { return subHeading; }
	public void setSubHeading(List<String> subHeading) { this.subHeading = subHeading; }

	public int getOrderNumber() { return orderNumber; }
	public void setOrderNumber(int orderNumber) { this.orderNumber = orderNumber; }
}
