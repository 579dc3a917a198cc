/*
 * Plain holder for one site entry of the category list. The parser sets each field through its
 * setter, and the list screens read the name, icons, url, type and added flag. Nothing is checked
 * or copied, so a string that is never set stays null, the classification stays 0 and added stays
 * false.
 */
package com.cyvolio.downloadprovider.model;

/**
 * One site of the category list (tab type 7), filled by CategoryParser. The type is the
 * classification given in the list.
 */
public class CategoryItem {

	private String bigIcon;
	private int classification;
	private String name;
	private String smallIcon;
	private String url;
	private boolean added;

	public void setBigIcon(String bigIcon) {
		this.bigIcon = bigIcon;
	}

	public void setClassification(int classification) {
		this.classification = classification;
	}

	public int getType() {
		return classification;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSmallIcon(String smallIcon) {
		this.smallIcon = smallIcon;
	}

	public String getSmallIcon() {
		return smallIcon;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public boolean isAdded() {
		return added;
	}

	@Override
	public String toString() {
		// Meant for logging; every field is printed, and null fields print as null.
		final StringBuilder sb = new StringBuilder("CategoryItem [");
		sb.append("bigIcon=").append(bigIcon).append(", ");
		sb.append("classification=").append(classification).append(", ");
		sb.append("name=").append(name).append(", ");
		sb.append("smallIcon=").append(smallIcon).append(", ");
		sb.append("url=").append(url).append(", ");
		sb.append("added=").append(added).append("]");
		return sb.toString();
	}
}
