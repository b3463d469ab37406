package com.obvitra.utils;

import java.lang.reflect.Type;

import com.google.gson.Gson;

/**
 * Gson helpers. Fields are (de)serialised under their Java names.
 */
public class JsonHelp {

	private static final Gson gson = new Gson();

	public static String toJson(Object obj) {
		return gson.toJson(obj);
	}

	/**
	 * Returns null for null or "", as Gson does. Malformed JSON throws JsonSyntaxException.
	 */
	public static <T> T json2Bean(String json, Class<T> cls) {
		return gson.fromJson(json, cls);
	}

	/**
	 * For generic types, e.g. new TypeToken<ArrayList<ProductModel>>(){}.getType().
	 */
	public static <T> T json2Bean(String json, Type type) {
		return gson.fromJson(json, type);
	}
}
