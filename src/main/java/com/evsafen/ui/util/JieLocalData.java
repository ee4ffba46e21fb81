/*
 * Keeps a list of JSON strings in memory and mirrors it to the file fileName through JieIOTools.
 * The list is read once in the constructor, from app storage or from assets, and every mutating
 * call writes the whole list back at once. Object overloads convert through JieObjectTools, so
 * they match stored entries only when the JSON text is identical.
 */
package com.evsafen.ui.util;

import java.util.ArrayList;

public class JieLocalData {

    private String fileName = null;
    private ArrayList<String> dataList = new ArrayList<>();

    public JieLocalData(String fileName) {
        this.fileName = fileName;
        dataList = JieIOTools.readStringList(fileName);
    }

    public JieLocalData(String fileName, boolean isReadFromAssets) {
        this.fileName = fileName;
        // Reading from assets only changes where the data comes from; save still writes through
        // writeStringList to fileName.
        if (isReadFromAssets) {
            dataList = JieIOTools.readStringListFromAssets(fileName);
        } else {
            dataList = JieIOTools.readStringList(fileName);
        }
    }

    public int size() {
        return dataList.size();
    }

    public void insert(String jsonData) {
        // insert puts the entry at the front, while add appends it at the end.
        dataList.add(0, jsonData);
        save();
    }

    public void insert(Object data) {
        insert(JieObjectTools.objectToJSON(data));
    }

    public void add(String jsonData) {
        dataList.add(jsonData);
        save();
    }

    public void add(Object data) {
        add(JieObjectTools.objectToJSON(data));
    }

    public void remove(String jsonData) {
        // Removes only the first entry equal to the string; if nothing matches, the list is
        // unchanged but is still saved.
        dataList.remove(jsonData);
        save();
    }

    public void remove(Object object) {
        remove(JieObjectTools.objectToJSON(object));
    }

    public void remove(int index) {
        dataList.remove(index);
        save();
    }

    public void swap(int index1, int index2) {
        JieArrayListTools.swap(dataList, index1, index2);
        save();
    }

    public boolean contains(String jsonData) {
        return dataList.contains(jsonData);
    }

    public boolean contains(Object object) {
        return dataList.contains(JieObjectTools.objectToJSON(object));
    }

    public void clear() {
        dataList.clear();
        save();
    }

    public void save() {
        JieIOTools.writeStringList(dataList, fileName);
    }

    /**
     * Returns the live list, so changes made through it are not written until save is called.
     */
    public ArrayList<String> getDataList() {
        return dataList;
    }

    /**
     * Each stored string is converted to tClass, keeping the stored order.
     */
    public ArrayList<?> getDataList(Class<?> tClass) {
        ArrayList<Object> arrayList = new ArrayList<>();

        for (String jsonData : dataList) {
            arrayList.add(JieObjectTools.JSONToObject(jsonData, tClass));
        }

        return arrayList;
    }
}
