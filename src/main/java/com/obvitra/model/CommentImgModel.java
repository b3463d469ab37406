package com.obvitra.model;

import com.google.gson.annotations.SerializedName;

/**
 * A picture attached to a comment; only t == 1 entries are shown. The key casing is not known
 * for sure, so both are accepted.
 */
public class CommentImgModel {
	@SerializedName(value = "t", alternate = {"T"})
	private int t;
	@SerializedName(value = "img", alternate = {"Img"})
	private String img;

	public int getT() {
		return t;
	}

	public void setT(int t) {
		this.t = t;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
