package com.obvitra.model;

import com.google.gson.annotations.SerializedName;

/**
 * An image of a product detail section. Only type 1 images are shown. Lower-case keys like the
 * other Properies models; the capitalised keys are accepted as well.
 */
public class IntroImgModel {
	@SerializedName(value = "type", alternate = {"Type"})
	private int type;
	@SerializedName(value = "url", alternate = {"Url"})
	private String url;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
