/*
 * Runs every case over both copies of each parser, the library's and the app's, so any difference
 * between them shows up. ExtendMap's lenient getters are checked on their own.
 */
package com.taltelor.mvp.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Both ResponseParse classes, the library's and the app's, read JSON the same way. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParseTest {
    /**
     * Each list holds the library method first and the app's second; a new case only needs a loop
     * over the matching list.
     */
    private static final List<Function<String, ExtendMap<String, Object>>> MAPS = List.of(
            ResponseParse::parseMapData, com.garmelix.mmping.ResponseParse::parseMapData);
    private static final List<Function<String, List<ExtendMap<String, Object>>>> LISTS = List.of(
            ResponseParse::parseMapListData, com.garmelix.mmping.ResponseParse::parseMapListData);
    private static final List<Function<String, List<ExtendMap<String, Object>>>> NESTED_LISTS = List.of(
            ResponseParse::parseMapListData2, com.garmelix.mmping.ResponseParse::parseMapListData2);

    @Test
    public void nestedObjectIsReadLevelByLevel() {
        for (Function<String, ExtendMap<String, Object>> parse : MAPS) {
            ExtendMap<String, Object> map = parse.apply("{\"result\":{\"data\":{\"type\":\"3\",\"pay_amt\":9.9}}}");
            // Nested objects come back as JSON text, so each level is parsed again from getString:
            // result, then data.
            ExtendMap<String, Object> data = parse.apply(parse.apply(map.getString("result")).getString("data"));
            // getInt reads the string 3 as a number, and getString gives an empty string, not
            // null, for a missing key.
            assertEquals(3, data.getInt("type"));
            assertEquals(9.9, data.getDouble("pay_amt"), 0);
            assertEquals("", data.getString("missing"));
        }
    }

    @Test
    public void arraysOfObjectsAndOfArraysBecomeLists() {
        for (Function<String, List<ExtendMap<String, Object>>> parse : LISTS) {
            List<ExtendMap<String, Object>> list = parse.apply("[{\"id\":1},{\"id\":2}]");
            assertEquals(2, list.size());
            assertEquals(2, list.get(1).getInt("id"));
        }
        for (Function<String, List<ExtendMap<String, Object>>> parse : NESTED_LISTS) {
            List<ExtendMap<String, Object>> list = parse.apply("[[{\"id\":1},{\"id\":2}],[{\"id\":3}]]");
            // parseMapListData2 flattens the inner arrays in order, 2 plus 1 objects, so index 2
            // holds id 3.
            assertEquals(3, list.size());
            assertEquals(3, list.get(2).getInt("id"));
        }
    }

    @Test
    public void emptyOrMalformedInputGivesNull() {
        for (Function<String, ExtendMap<String, Object>> parse : MAPS) {
            assertNull(parse.apply(""));
            assertNull(parse.apply("{\"a\":"));
        }
        for (Function<String, List<ExtendMap<String, Object>>> parse : LISTS) {
            // An object where an array is expected gives null, as empty or cut-off text does.
            assertNull(parse.apply("{}"));
        }
        for (Function<String, List<ExtendMap<String, Object>>> parse : NESTED_LISTS) {
            assertNull(parse.apply("oops"));
        }
    }

    @Test
    public void extendMapReadsEmptyAndNullAsZero() {
        // Keys and values are given as parallel arrays, matched by index.
        ExtendMap<String, Object> map = new ExtendMap<>(new String[]{"empty", "null", "long", "flag"},
                new Object[]{"", "null", "12345678901", "true"});
        assertEquals(0, map.getInt("empty"));
        // Both an empty string and the text null read as 0 instead of throwing.
        assertEquals(0, map.getInt("null"));
        assertEquals(0, map.getLong("empty"));
        // 12345678901 is beyond int range, so this checks that getLong keeps the full value.
        assertEquals(12345678901L, map.getLong("long"));
        assertEquals(true, map.getBoolean("flag"));
    }
}
