/*
 * Holds one province with its name, SysNo, two word strings and its list of CityModel entries,
 * using plain accessors.
 */
package com.obvitra.model;

import java.util.ArrayList;

//省份 
public class ProvinceModel {
	private String Name; 
	private int SysNo;
	private String Word;
	private String LongWord;
	/**
	 * Declared as ArrayList rather than List, so setItems accepts only an ArrayList, and getItems
	 * hands back the stored list itself.
	 */
	private ArrayList<CityModel> Items;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public int getSysNo() {
		return SysNo;
	}

	public void setSysNo(int sysNo) {
		SysNo = sysNo;
	}

	public String getWord() {
		return Word;
	}

	public void setWord(String word) {
		Word = word;
	}

	public String getLongWord() {
		return LongWord;
	}

	public void setLongWord(String longWord) {
		LongWord = longWord;
	}

	public ArrayList<CityModel> getItems() {
		return Items;
	}

	public void setItems(ArrayList<CityModel> items) {
		Items = items;
	}
}
