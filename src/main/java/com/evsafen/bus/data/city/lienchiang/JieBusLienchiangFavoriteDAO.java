package com.evsafen.bus.data.city.lienchiang;

import com.evsafen.bus.data.city.tdx.JieBusTDXFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;

import java.util.ArrayList;

/**
 * 我的最愛連江TDX
 */
public class JieBusLienchiangFavoriteDAO {
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        // The city key is "LienchiangCounty", not the package name. The response passes straight
        // through.
        JieBusTDXFavoriteDAO.getFavoriteStatus("LienchiangCounty", favoriteList, response);
    }
}
