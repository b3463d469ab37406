package com.obvitra.model;

/**
 * One choice of a picker wheel (province, city, area or sex); the id is kept as a String.
 */
public class ChoiceItem {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
