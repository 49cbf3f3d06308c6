package net.welnebex.android.model;

/**
 * One answer option of a question.
 */
public class Answer {
	private long id;
	private String text;
	private String displayText;
	private boolean isDefault;
	private int otherOption;
	private int exclusiveOption;
	private boolean dynamicExplode;
	private String dynamicExplodLabel;
	private String url;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }

	public String getText() { return text; }
	public void setText(String text) { this.text = text; }

	/** The text shown for the answer; the plain text when none is given. */
	public String getDisplayText() { return displayText != null ? displayText : text; }
	public void setDisplayText(String displayText) { this.displayText = displayText; }

	public boolean getIsDefault() { return isDefault; }
	public void setIsDefault(boolean isDefault) { this.isDefault = isDefault; }

	/** 1 marks the "other" answer, whose text the member types. */
	public int getOtherOption() { return otherOption; }
	public void setOtherOption(int otherOption) { this.otherOption = otherOption; }

	/** 1 marks an answer that excludes all others. */
	public int getExclusiveOption() { return exclusiveOption; }
	public void setExclusiveOption(int exclusiveOption) { this.exclusiveOption = exclusiveOption; }

	public boolean getDynamicExplode() { return dynamicExplode; }
	public void setDynamicExplode(boolean dynamicExplode) { this.dynamicExplode = dynamicExplode; }

	public String getDynamicExplodLabel() { return dynamicExplodLabel; }
	public void setDynamicExplodLabel(String dynamicExplodLabel) { this.dynamicExplodLabel = dynamicExplodLabel; }

	/** The image path on the image host. */
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }

	@Override
	public String toString() {
		return getDisplayText();
	}
}
