/*
 * Wraps either an org.json object or an org.json array, parsed from text or built from a Map, and
 * reads typed values from it without throwing. The string constructor tries an object first and
 * parses an array only when the error says the text is one, so at most one of the two fields is
 * set. Each getter catches JSONException, logs it through JiePrint and returns a fallback: null
 * for strings, objects and lists, false for booleans, and -1 for numbers. Nested objects and array
 * elements are rewrapped by serialising them to text and parsing that text again.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JieJSONObject {
    private JSONObject jsonObject = null;
    private JSONArray jsonArray = null;

    public JieJSONObject(String string) {
        try {
            jsonObject = new JSONObject(string);
        } catch (JSONException exception) {
            //為JSONArray錯誤
            if (exception.getMessage() != null && exception.getMessage().contains("type org.json.JSONArray cannot be converted to JSONObject")) {
                try {
                    jsonArray = new JSONArray(string);
                } catch (JSONException exception2) {
                    JiePrint.print(exception);
                }
            } else {
                JiePrint.print(exception);
            }

        }
    }

    public JieJSONObject(Map map) {
        jsonObject = new JSONObject(map);
    }

    public ArrayList<String> getKeyList() {
        ArrayList<String> keyList = new ArrayList<>();
        // Reads jsonObject, so this needs an instance built from object text or a Map; keys come
        // back in the JSONObject's iteration order.
        Iterator<String> iterator = jsonObject.keys();

        while (iterator.hasNext()) {
            keyList.add(iterator.next());
        }

        return keyList;
    }

    public JieJSONObject getObject(String key) {
        JieJSONObject object = null;
        try {
            // The nested object is turned into text and parsed again, so the result is a separate
            // copy; a missing key or a non-object value gives null.
            object = new JieJSONObject(jsonObject.getJSONObject(key).toString());
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }

        return object;
    }

    public ArrayList<JieJSONObject> getJSONArrayList() {
        ArrayList<JieJSONObject> arrayList = null;

        try {
            // The list is created before the loop, so if an element fails partway through, the
            // elements already added are returned. Each element is parsed as a new JieJSONObject,
            // so elements are expected to be objects or arrays.
            arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(new JieJSONObject(jsonArray.getString(i)));
            }
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }

        return arrayList;
    }

    public JSONArray getJSONArray(String key) {
        JSONArray jsonArray = null;
        try {
            jsonArray = jsonObject.getJSONArray(key);
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }

        return jsonArray;
    }

    public ArrayList<JieJSONObject> getJSONArrayList(String key) {
        ArrayList<JieJSONObject> arrayList = null;

        try {
            // Unlike the no-argument version, a missing key throws before the list exists, so the
            // result is null rather than empty.
            JSONArray jsonArray = jsonObject.getJSONArray(key);

            arrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                arrayList.add(new JieJSONObject(jsonArray.getString(i)));
            }
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }

        return arrayList;
    }

    public boolean contains(String key) {
        // Gives false for a missing key and for an explicit JSON null, and true for anything else;
        // nothing is logged here.
        boolean contain = true;

        try {
            if (jsonObject.get(key) == JSONObject.NULL) {
                contain = false;
            }
        } catch (JSONException exception) {
            contain = false;
        }

        return contain;
    }

    public String getString(String key) {
        String string = null;
        try {
            string = jsonObject.getString(key);
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }

        return string;
    }

    public boolean getBoolean(String key) {
        boolean bool = false;
        try {
            bool = jsonObject.getBoolean(key);
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }
        return bool;
    }

    public int getInt(String key) {
        // -1 is returned for a missing or non-numeric value, which a caller cannot tell apart from
        // a stored -1.
        int integer = -1;
        try {
            integer = jsonObject.getInt(key);
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }
        return integer;
    }

    public double getDouble(String key) {
        double aDouble = -1;
        try {
            aDouble = jsonObject.getDouble(key);
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }
        return aDouble;
    }

    public long getLong(String key) {
        long aLong = -1;
        try {
            aLong = jsonObject.getLong(key);
        } catch (JSONException exception) {
            JiePrint.print(exception);
        }
        return aLong;
    }

    /**
     * Returns the live inner object, not a copy; it is null for an instance parsed from array
     * text.
     */
    public JSONObject getJsonObject() {
        return jsonObject;
    }
}
