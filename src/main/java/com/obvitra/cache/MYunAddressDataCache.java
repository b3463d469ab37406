/*
 * Parses the bundled city.json asset into a JSONObject held by a lazily created singleton, and
 * turns its arrays into ChoiceItem lists. getinstance parses the asset when the instance is
 * created, and getmJsonObj parses it again if the object is still null. getDatasFormJson reads
 * either the top-level "p" array or an array nested under an outer key, and listToarray maps items
 * to their names.
 */
package com.obvitra.cache;

import com.obvitra.Base;
import com.obvitra.model.ChoiceItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MYunAddressDataCache {
	private static MYunAddressDataCache instance;

	public static MYunAddressDataCache getinstance() {
		if (instance == null) {
			synchronized (MYunAddressDataCache.class) {
				if (instance == null) {
					instance = new MYunAddressDataCache();
					instance.initJsonData();
				}
			}
		}
		return instance;
	}
	
	private JSONObject mJsonObj;
	private JSONObject getmJsonObj(){
		if(mJsonObj==null) {
			initJsonData();
		}
		return mJsonObj;
	}
	/**
	 * 从Json获取列表
	 * 
	 * @param pname 为 "p" 时取顶层数组，否则为外层键
	 * @param key 外层对象中的数组键
	 * @return
	 */
	public ArrayList<ChoiceItem> getDatasFormJson(String pname, String key) {
		ArrayList<ChoiceItem> items = null;
		JSONArray jsonArray = null;
		try {
			// pname must not be null. A missing key leaves jsonArray null, and the method then
			// returns null rather than an empty list.
			if (pname.equals("p"))
				jsonArray = getmJsonObj().getJSONArray(pname);
			else
				jsonArray = getmJsonObj().getJSONObject(pname).getJSONArray(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray != null) {
			items = new ArrayList<ChoiceItem>();
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jb = jsonArray.getJSONObject(i);
					ChoiceItem item = new ChoiceItem();
					item.setId(jb.getString("id"));
					item.setName(jb.getString("name"));
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return items;
	}

	public static List<String> listToarray(List<ChoiceItem> data) {
		List<String> names = new ArrayList<String>();
		for (ChoiceItem choiceItem : data) {
			names.add(choiceItem.getName());
		}
		return names;
	}

	private void initJsonData() {
		try {
			StringBuffer sb = new StringBuffer();
			// Lines are joined without separators, which JSON tolerates because newlines between
			// tokens are only whitespace.
			InputStreamReader inputReader = new InputStreamReader(Base.getInstance().getAssets().open("city.json"));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				sb.append(line);
			}
			inputReader.close();
			mJsonObj = new JSONObject(sb.toString());
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
