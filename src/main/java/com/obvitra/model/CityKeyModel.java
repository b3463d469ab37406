/*
 * Groups a list of cities under one index keyword.
 */
package com.obvitra.model;

import java.util.ArrayList;

public class CityKeyModel {

	    private String KeyWord;// 索引关键字
	    /**
	     * getItems returns this same list object, not a copy, and it stays null until setItems is
	     * called.
	     */
	    private ArrayList<CityModel> Items;// 城市项

		public String getKeyWord() {
			return KeyWord;
		}
		public void setKeyWord(String keyWord) {
			KeyWord = keyWord;
		}
		public ArrayList<CityModel> getItems() {
			return Items;
		}
		public void setItems(ArrayList<CityModel> items) {
			Items = items;
		}
	    
}
