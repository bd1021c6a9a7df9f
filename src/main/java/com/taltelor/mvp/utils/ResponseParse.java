/*
 * Converts JSON text into ExtendMap objects keyed by field name, one level deep. It handles a
 * single object, an array of objects, and an array of arrays of objects flattened into one list.
 * Nested values are stored as the org.json objects themselves, not converted. On failure each
 * method returns null instead of throwing.
 */
package com.taltelor.mvp.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResponseParse {
    public static ExtendMap<String,Object> parseMapData(String data){
        // Stays null for "" and, through the catch, for null or invalid text.
        ExtendMap<String,Object> map = null;
        try {
            if (!data.equals("")) {
                JSONObject obj = new JSONObject(data);
                map = new ExtendMap<String,Object>();
                Iterator<?> it = obj.keys();
                while (it.hasNext()){
                    // Appending "" turns each key into a String.
                    String key = it.next()+"";
                    map.put(key, obj.get(key));
                }
            }
        } catch (Exception e) {
          e.getMessage();
        }
        return map;
    }

    /**
     * Returns null if data is not a JSON array or holds an element that is not an object, and an
     * empty list for "[]".
     */
    public static List<ExtendMap<String,Object>> parseMapListData(String data){
        List<ExtendMap<String,Object>> listdata = null;
        try {
            JSONArray arr = new JSONArray(data);
            listdata = new ArrayList<ExtendMap<String,Object>>();
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.getJSONObject(i);
                ExtendMap<String,Object> map = new ExtendMap<String,Object>();
                Iterator<?> it = obj.keys();
                while (it.hasNext()){
                    String key = it.next()+"";
                    map.put(key, obj.get(key));
                }
                listdata.add(map);
            }
        } catch (Exception e) {
            e.getMessage();
            // Discards maps already built, so one bad element voids the whole result.
            listdata = null;
        }
        return listdata;
    }

    /**
     * Flattens in order: [[{a},{b}],[{c}]] gives three maps a, b, c. An outer element that is not
     * an array, or an inner one that is not an object, makes the whole result null.
     */
    public static List<ExtendMap<String,Object>> parseMapListData2(String data){
        List<ExtendMap<String,Object>> listdata = null;
        try {
            JSONArray arr = new JSONArray(data);
            listdata = new ArrayList<ExtendMap<String,Object>>();
            for (int i = 0; i < arr.length(); i++) {
                JSONArray arr2 = arr.getJSONArray(i);
                for (int j = 0; j < arr2.length(); j++) {
                    JSONObject obj = arr2.getJSONObject(j);
                    ExtendMap<String,Object> map = new ExtendMap<String,Object>();
                    Iterator<?> it = obj.keys();
                    while (it.hasNext()){
                        String key = it.next()+"";
                        map.put(key, obj.get(key));
                    }
                    listdata.add(map);
                }
            }
        } catch (Exception e) {
            e.getMessage();
            listdata = null;
        }
        return listdata;
    }


}
