package com.talrelia.vist.ad;

import java.io.Serializable;

public class AdParams implements Serializable {
	public static final String KEY = StringCipher.decrypt("");
	private String title;
	private String description;
	private String url;
	private String iconUrl;
	private String packageName;
	private String clickUrl;
	private String imageUrl;
	private String slotId;
	private boolean clickable;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public void setClickUrl(String clickUrl) {
		this.clickUrl = clickUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSlotId() {
		return slotId;
	}

	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}

	public boolean isClickable() {
		return clickable;
	}

	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

	@Override
	public String toString() {
		return StringCipher.decrypt("") + title + '\'' + StringCipher.decrypt("")
				+ description + '\'' + StringCipher.decrypt("") + url + '\''
				+ StringCipher.decrypt("") + packageName + '\'' + StringCipher.decrypt("")
				+ clickUrl + '\'' + StringCipher.decrypt("") + imageUrl + '\''
				+ StringCipher.decrypt("") + slotId + '\'' + '}';
	}
}
