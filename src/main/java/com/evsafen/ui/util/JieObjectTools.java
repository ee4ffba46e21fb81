package com.evsafen.ui.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 以欄位名稱讀寫物件的 public 欄位，並把物件與 JSON 互轉 (JieLocalData 以此保存資料)
 */
public class JieObjectTools {

    /**
     * 找不到欄位時為 null
     */
    public static Object getValueByKey(String key, Object object) {
        try {
            // Only public fields are found, including inherited ones.
            return object.getClass().getField(key).get(object);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            JiePrint.print(e);
            return null;
        }
    }

    public static void setValueByKey(String key, String value, Object object) {
        try {
            // Only String fields accept the value. For other field types, set throws
            // IllegalArgumentException, which is logged and ignored.
            object.getClass().getField(key).set(object, value);
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
            JiePrint.print(e);
        }
    }

    /**
     * 整數或小數，例如 "12"、"-0.5"，以及 double 轉成的 "5.0E-4"；"1e3"、"NaN"、"" 與 null 都不算
     */
    public static boolean isNumeric(String string) {
        return string != null && string.matches("-?\\d+(\\.\\d+(E-?\\d+)?)?");
    }

    /**
     * 依欄位宣告順序輸出 public 欄位，相同內容的物件得到相同字串；null 欄位不輸出
     */
    public static String objectToJSON(Object object) {
        JSONObject jsonObject = new JSONObject();
        try {
            for (Field field : object.getClass().getFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    // Putting a null value removes the key, which is why null fields are absent
                    // from the output.
                    jsonObject.put(field.getName(), field.get(object));
                }
            }
        } catch (JSONException | IllegalAccessException e) {
            JiePrint.print(e);
        }
        return jsonObject.toString();
    }

    /**
     * 以 public 無參數建構子建立物件，再填入 JSON 中同名的欄位；失敗時為 null
     */
    public static Object JSONToObject(String json, Class<?> objectClass) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            Object object = objectClass.getConstructor().newInstance();
            for (Field field : objectClass.getFields()) {
                String key = field.getName();
                // A missing key counts as null, so absent fields keep the value set by the
                // constructor.
                if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()) || jsonObject.isNull(key)) {
                    continue;
                }
                Class<?> type = field.getType();
                if (type == int.class) {
                    // getInt also accepts numeric strings, for example "3". A value that can't be
                    // converted throws and makes the whole result null.
                    field.setInt(object, jsonObject.getInt(key));
                } else if (type == long.class) {
                    field.setLong(object, jsonObject.getLong(key));
                } else if (type == double.class) {
                    field.setDouble(object, jsonObject.getDouble(key));
                } else if (type == float.class) {
                    // Read as double and narrowed, so precision beyond float is lost.
                    field.setFloat(object, (float) jsonObject.getDouble(key));
                } else if (type == boolean.class) {
                    field.setBoolean(object, jsonObject.getBoolean(key));
                } else if (type == String.class) {
                    field.set(object, jsonObject.getString(key));
                } else if (type.isInstance(jsonObject.get(key))) {
                    field.set(object, jsonObject.get(key));
                }
            }
            return object;
        } catch (Exception e) {
            JiePrint.print(e);
            return null;
        }
    }
}
