/*
 * A HashMap with typed getters that read a value through its toString. Absent or null entries give
 * "" or 0 instead of an exception.
 */
package com.taltelor.mvp.utils;

import java.util.HashMap;

public class ExtendMap<K, V> extends HashMap<K, V> {

    private static final long serialVersionUID = 1L;

    public ExtendMap() {

    }

    /**
     * keys[i] is paired with values[i], so values must be at least as long as keys.
     */
    public ExtendMap(K[] keys, V[] values) {
        for (int index = 0; index < keys.length; index++) {
            this.put(keys[index], values[index]);
        }
    }

    public String getString(K key) {
        return null != this.get(key) ? this.get(key).toString() : "";
    }

    public int getInt(K key) {
        // Empty text and "null" in any case give 0; other text must parse as an int. For example,
        // "3" gives 3, while "3.0" throws NumberFormatException.
        return "".equals(this.getString(key)) ? 0 : "null".equals(this.getString(key).toLowerCase()) ? 0 :Integer.parseInt(this.getString(key));
    }

    public long getLong(K key) {
        return "".equals(this.getString(key)) ? 0 : Long.parseLong(this.getString(key));
    }

    public float getFloat(K key) {
        return "".equals(this.getString(key)) ? 0 : Float.parseFloat(this.getString(key));
    }

    public double getDouble(K key) {
        return "".equals(this.getString(key)) ? 0 : Double.parseDouble(this.getString(key));
    }

    public boolean getBoolean(K key) {
        // Only "true", ignoring case, gives true; an absent key gives false.
        return Boolean.parseBoolean(this.getString(key));
    }
}
