/*
 * Turns JSON text into ExtendMap rows by copying each top-level key and value of a JSONObject into
 * a new map. One method reads a single object, one an array of objects, and one an array of arrays
 * of objects flattened into a single list. Exceptions are caught inside each method rather than
 * thrown to the caller.
 */
package com.garmelix.mmping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.taltelor.mvp.utils.ExtendMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParse {

	/**
	 * 解析一行多列
	 */
	public static ExtendMap<String, Object> parseMapData(String data){
		JSONObject root;
		ExtendMap<String, Object> map = null;
		try{
			// An empty string returns null without parsing. A null data throws inside the try, and
			// the catch then returns map, which is still null at that point.
			if(data.equals("")){
				return null;
			}else {
				root = new JSONObject(data);
				map = new ExtendMap<String, Object>();
				// Values are stored as JSONObject.get returns them, so nested objects and arrays
				// stay as JSONObject or JSONArray inside the map.
				for(Iterator iterator = root.keys(); iterator.hasNext();){
					String key = iterator.next()+"";
					Object value = root.get(key);
					map.put(key, value);
				}
				return map;
			}
		}catch (Exception e) {
			e.getMessage();
			return map;
		}
	}
	
	/**
	 * 解析多行一列
	 */
	
	public static List<ExtendMap<String, Object>> parseMapListData(String data){
		JSONArray array = null;
		List<ExtendMap<String, Object>> list = null;
		try{
			// Any element that is not a JSONObject makes getJSONObject throw, and the whole call
			// returns null rather than the rows parsed so far.
			array = new JSONArray(data);
			list = new ArrayList<ExtendMap<String,Object>>();
			for(int i=0; i<array.length(); i++){
				JSONObject root = array.getJSONObject(i);
				ExtendMap<String, Object> map = new ExtendMap<String, Object>();
				for(Iterator iterator = root.keys(); iterator.hasNext();){
					String key = iterator.next()+"";
					Object value = root.get(key);
					map.put(key, value);
				}
				list.add(map);
			}
			return list;
		}catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

	/**
	 * 解析嵌套数组
	 */
	public static List<ExtendMap<String, Object>> parseMapListData2(String data){
		JSONArray array = null;
		List<ExtendMap<String, Object>> list = null;
		try{
			array = new JSONArray(data);
			list = new ArrayList<ExtendMap<String,Object>>();
			// Inner arrays are flattened in order. For example, [[{"a":1},{"b":2}],[{"c":3}]]
			// yields three maps for a, b and c, with no marker of which inner array each came
			// from.
			for(int i=0; i<array.length(); i++){

				JSONArray array2=array.getJSONArray(i);
				int j=0;
				while (j<array2.length()){
					JSONObject root =array2.getJSONObject(j);
					ExtendMap<String, Object> map = new ExtendMap<String, Object>();
					for(Iterator iterator = root.keys(); iterator.hasNext();){
						String key = iterator.next()+"";
						Object value = root.get(key);
						map.put(key, value);
					}
					list.add(map);
					j++;
				}

			}
			return list;
		}catch (Exception e) {
			e.getMessage();
			return null;
		}
	}

}
