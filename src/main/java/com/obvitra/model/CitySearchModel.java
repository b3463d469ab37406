/*
 * Bundles the hot-area list and the keyword-grouped city lists into one result, so a search result
 * is nested three levels deep.
 */
package com.obvitra.model;

import java.util.ArrayList;

public class CitySearchModel {


	    private ArrayList<HotAreaModel> HotAreas; // 热点地区项
	    /**
	     * Each CityKeyModel holds its own list of CityModel entries.
	     */
	    private ArrayList<CityKeyModel> Cities; // 城市关键词项
		public ArrayList<HotAreaModel> getHotAreas() {
			return HotAreas;
		}
		public void setHotAreas(ArrayList<HotAreaModel> hotAreas) {
			HotAreas = hotAreas;
		}
		public ArrayList<CityKeyModel> getCities() {
			return Cities;
		}
		public void setCities(ArrayList<CityKeyModel> cities) {
			Cities = cities;
		}

}
