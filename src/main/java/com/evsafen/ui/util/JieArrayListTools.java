/*
 * Helpers for ArrayLists of objects whose properties are read by name through
 * JieObjectTools.getValueByKey. They cover finding the first, every or the index of matching
 * elements, case-insensitive substring search, conversion between arrays and lists, and an
 * ordering routine. The ordering copies the input, bubble-sorts it with numeric or Traditional
 * Chinese collation comparison, and can reverse the result.
 */
package com.evsafen.ui.util;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class JieArrayListTools {

    /**
     * Returns the first element whose property equals value, or null when none does; each element
     * checked must give a non-null value for the key.
     */
    public static Object getObjectByKey(String key, Object value, ArrayList<?> arrayList) {
        Object object = null;
        for (int i = 0; i < arrayList.size(); i++) {
            // Uses equals on the property value, so types must match as well, e.g. an Integer 5 is
            // not equal to a Long 5L.
            if (JieObjectTools.getValueByKey(key, arrayList.get(i)).equals(value)) {
                object = arrayList.get(i);
                break;
            }
        }
        return object;
    }

    public static int getObjectIndexByKey(String key, Object value, ArrayList<?> arrayList) {
        int index = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            if (JieObjectTools.getValueByKey(key, arrayList.get(i)).equals(value)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Compares with equals rather than ==, so an equal but different object is also found;
     * elements must be non-null.
     */
    public static int getObjectIndex(Object object, ArrayList<?> arrayList) {
        int index = -1;
        for (int i = 0; i < arrayList.size(); i++) {
            if (arrayList.get(i).equals(object)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Collects every match in list order and returns an empty list when none match.
     */
    public static ArrayList<?> getObjectArrayListByKey(String key, Object value, ArrayList<?> arrayList) {
        ArrayList<Object> objectList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {
            if (JieObjectTools.getValueByKey(key, arrayList.get(i)).equals(value)) {
                objectList.add(arrayList.get(i));
            }
        }
        return objectList;
    }

    public static ArrayList<?> searchObjectArrayListByKey(String key, Object value, ArrayList<?> arrayList) {
        ArrayList<Object> objectList = new ArrayList<>();
        for (int i = 0; i < arrayList.size(); i++) {

            // Both sides are converted to strings and upper-cased, so searching "pei" matches the
            // value "Taipei"; an empty search string matches every element.
            if (JieObjectTools.getValueByKey(key, arrayList.get(i)).toString().toUpperCase().contains(value.toString().toUpperCase())) {
                objectList.add(arrayList.get(i));
            }
        }
        return objectList;
    }


    public static String[] listToStringArray(ArrayList<String> originList) {
        return originList.toArray(new String[0]);
    }

    public static ArrayList<String> arrayToStringList(String[] strArr) {
        // Arrays.asList gives a fixed-size view, and copying it into a new ArrayList makes the
        // result resizable and independent of the array.
        return new ArrayList<String>(Arrays.asList(strArr));
    }

    public static ArrayList<?> arrayToList(Object[] objArr) {
        return new ArrayList<>(Arrays.asList(objArr));
    }

    public static void swap(ArrayList<?> arrayList, int index1, int index2) {
        Collections.swap(arrayList, index1, index2);
    }

    /**
     * Shallow copy: the new list holds the same element objects.
     */
    public static ArrayList<?> copy(ArrayList<?> arrayList) {
        return new ArrayList(arrayList);
    }

    public static <E> ArrayList<?> orderByKeyList(String key, ArrayList<E> originArrayList) {
        return orderByKeyList(key, originArrayList, true);
    }

    public static <E> ArrayList<?> orderByKeyList(String key, ArrayList<E> originArrayList, boolean isAscending) {
        return orderByKeyList(key, null, originArrayList, isAscending);
    }

    public static <E> ArrayList<?> orderByKeyList(String key, String[] removeStr, ArrayList<E> originArrayList) {
        return orderByKeyList(key, removeStr, originArrayList, true);
    }

    /**
     * Leaves originArrayList unchanged and sorts a copy. Swaps happen only on a strict
     * greater-than, so equal keys keep their input order in ascending results. The removeStr
     * entries are stripped from both keys before comparing.
     */
    public static <E> ArrayList<?> orderByKeyList(String key, String[] removeStr, ArrayList<E> originArrayList, boolean isAscending) {
        ArrayList<Object> arrayList = new ArrayList<>(originArrayList);
        Collator collator = Collator.getInstance(Locale.TRADITIONAL_CHINESE);
        // bubble sort: numeric values compared as numbers, everything else by collation
        for (int i = 0; i < arrayList.size() - 1; i++) {
            for (int j = 0; j < arrayList.size() - i - 1; j++) {
                String nextString = JieObjectTools.getValueByKey(key, arrayList.get(j + 1)).toString();
                String currentString = JieObjectTools.getValueByKey(key, arrayList.get(j)).toString();
                if (removeStr != null) {
                    nextString = JieStringTools.removeStrings(nextString, removeStr);
                    currentString = JieStringTools.removeStrings(currentString, removeStr);
                }
                // Numbers are compared only when both neighbours parse as numbers, so "9" sorts
                // before "10", while collation would put "10" first. A numeric key next to a
                // non-numeric one is compared as a string.
                if (JieObjectTools.isNumeric(nextString) && JieObjectTools.isNumeric(currentString)) {
                    double nextValue = Double.parseDouble(nextString);
                    double currentValue = Double.parseDouble(currentString);
                    if (nextValue < currentValue) {
                        Object objectTemp = arrayList.get(j + 1);
                        arrayList.set(j + 1, arrayList.get(j));
                        arrayList.set(j, objectTemp);
                    }
                } else {
                    if (collator.compare(currentString, nextString) > 0) {
                        Object objectTemp = arrayList.get(j + 1);
                        arrayList.set(j + 1, arrayList.get(j));
                        arrayList.set(j, objectTemp);
                    }
                }
            }
        }
        // Descending order is the ascending result reversed, so equal keys end up in reverse of
        // their input order.
        if (!isAscending) reverse(arrayList);
        return arrayList;
    }

    /**
     * Reverses in place and returns the same list instance.
     */
    public static ArrayList<?> reverse(ArrayList<?> list) {
        Collections.reverse(list);
        return list;
    }

    /**
     * Works on a list copy of the array, so the input array is left unchanged and a new array is
     * returned.
     */
    public static String[] reverse(String[] strArr) {
        return listToStringArray((ArrayList) reverse(arrayToStringList(strArr)));
    }

}
