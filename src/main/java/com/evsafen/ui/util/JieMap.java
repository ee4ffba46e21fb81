/*
 * Wraps an untyped Map and reads typed values by key, logging each failure through JiePrint and
 * returning null or -1. The numeric getters parse the text from getString, so a stored Integer 5
 * or String "5" gives 5, while a stored Double 5.0 becomes "5.0", which Integer.parseInt rejects,
 * so getInt returns -1.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class JieMap {
    private Map map;

    public JieMap(Map map) {
        this.map = map;
    }

    public Set getKeySet() {
        return map.keySet();
    }

    public JieMap getMap(String key) {
        JieMap jieMap = null;

        try {
            // A value that is not a Map logs a ClassCastException and gives null; a missing key
            // gives a wrapper around null rather than null.
            jieMap = new JieMap((Map) map.get(key));
        } catch (Exception e) {
            JiePrint.print(e);
        }

        return jieMap;
    }

    public String getString(String key) {
        String string = null;
        try {
            // requireNonNull turns a missing key or a null value into a logged exception and a
            // null result.
            string = Objects.requireNonNull(map.get(key)).toString();
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return string;
    }

    public int getInt(String key) {
        int integer = -1;
        try {
            integer = Integer.parseInt(getString(key));
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return integer;
    }

    public double getDouble(String key) {
        double aDouble = -1;
        try {
            aDouble = Double.parseDouble(getString(key));
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return aDouble;
    }

    public long getLong(String key) {
        long aLong = -1;
        try {
            aLong = Long.parseLong(getString(key));
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return aLong;
    }

    public ArrayList<JieMap> getMapList(String key) {
        ArrayList<JieMap> arrayList = null;

        try {
            // The list exists before the cast, so a missing key or a non-list value gives an empty
            // list. If an element is not a Map, the elements added before it are kept.
            arrayList = new ArrayList<>();
            ArrayList<Map> mapList = (ArrayList<Map>) map.get(key);
            if (mapList != null) {
                for (Map map : mapList) {
                    arrayList.add(new JieMap(map));
                }
            }

        } catch (Exception e) {
            JiePrint.print(e);
        }

        return arrayList;
    }

    public ArrayList<Double> getDoubleList(String key) {
        ArrayList<Double> arrayList = null;

        try {
            // The cast does not check the element types; the elements are copied into a new list,
            // and a missing key gives null.
            ArrayList<Double> mapList = (ArrayList<Double>) map.get(key);
            if (mapList != null) {
                arrayList = new ArrayList<>(mapList);
            }

        } catch (Exception e) {
            JiePrint.print(e);
        }

        return arrayList;
    }

    public Object getObject(String key) {
        return map.get(key);
    }

    /**
     * False for a missing key, a null value, or a lookup that throws.
     */
    public boolean contains(String key) {
        boolean result = true;

        try {
            if (map.get(key) == null) {
                result = false;
            }
        } catch (Exception e) {
            result = false;
        }

        return result;
    }
}
