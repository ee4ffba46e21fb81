package com.evsafen.bus.data;

import com.evsafen.bus.vo.JieBusQuery;
import com.evsafen.ui.util.JieLocalData;

import java.util.ArrayList;

/**
 * History of inter-city queries (from city, to city), newest first, kept in a local file.
 */
public class JieBusQueryDAO {
    /**
     * One file holds the whole history. Renaming it leaves the earlier history unread.
     */
    private static final JieLocalData queryLocalData = new JieLocalData("interCityQuery.data");

    public static ArrayList<JieBusQuery> getQueryList() {
        // The cast relies on the file holding only JieBusQuery entries, as insert writes.
        return (ArrayList<JieBusQuery>) JieBusQueryDAO.queryLocalData.getDataList(JieBusQuery.class);
    }

    /**
     * An earlier identical query is removed first, so repeating a query moves it to the top.
     */
    public static void insert(JieBusQuery query) {
        JieBusQueryDAO.queryLocalData.remove(query);
        JieBusQueryDAO.queryLocalData.insert(query);
    }
}
