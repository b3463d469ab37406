package com.obvitra.model;

import com.google.gson.annotations.SerializedName;

/**
 * A home banner: the image and the page a tap opens. The key casing is not known for sure, so
 * both are accepted.
 */
public class SlideModel {
	@SerializedName(value = "ImgUrl", alternate = {"imgUrl", "imgurl"})
	private String ImgUrl;
	@SerializedName(value = "Url", alternate = {"url"})
	private String Url;

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}
}
