package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 前後頁與回呼之間傳遞的物件，依放入順序以索引取回
 */
public class JiePassObject {

    private ArrayList<Object> passObjects = new ArrayList<>();

    public JiePassObject(Object... objects) {
        setPassObjects(objects);
    }

    public void setPassObjects(Object... objects) {
        // Copied into a new list, so later changes to the caller's array do not change the stored
        // objects.
        passObjects = new ArrayList<>(Arrays.asList(objects));
    }

    /**
     * 該位置有非 null 的物件
     */
    public boolean contains(int index) {
        // A slot holding null and a slot past the end both count as missing.
        return getObject(index) != null;
    }

    /**
     * 超出範圍時為 null
     */
    public Object getObject(int index) {
        if (index >= 0 && index < passObjects.size()) {
            return passObjects.get(index);
        }
        return null;
    }

    public int getInt(int index) {
        Object object = getObject(index);
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        // A missing slot parses "null" and throws NumberFormatException. The string "3.5" throws
        // too, while a Double 3.5 gives 3.
        return Integer.parseInt(String.valueOf(object));
    }

    public long getLong(int index) {
        Object object = getObject(index);
        if (object instanceof Number) {
            return ((Number) object).longValue();
        }
        // Same rules as getInt, but a Number is narrowed to long.
        return Long.parseLong(String.valueOf(object));
    }

    public String getString(int index) {
        Object object = getObject(index);
        // Unlike JieActivity.getString, a missing slot gives null, not "null".
        return object != null ? object.toString() : null;
    }
}
