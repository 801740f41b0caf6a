package com.pelnodor.tensports.utils;

import com.pelnodor.tensports.data.BaseAdapterItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Turns a server answer, a top-level JSON array, into app objects.
 */
public class JSONHelper {

	/**
	 * One new T per array element, filled by its populateObject(element, type). A response that
	 * is not a JSON array of objects throws JSONException.
	 */
	public static <T extends BaseAdapterItem> ArrayList<T> buildList(Class<T> itemClass,
			String response, String type) throws JSONException {
		JSONArray array = new JSONArray(response);
		ArrayList<T> list = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			T item;
			try {
				item = itemClass.newInstance();
			} catch (InstantiationException e) {
				throw new RuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
			try {
				item.populateObject(array.getJSONObject(i), type);
			} catch (UnsupportedEncodingException e) {
				throw new JSONException(e.getMessage());
			}
			list.add(item);
		}
		return list;
	}
}
