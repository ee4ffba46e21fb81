package com.evsafen.bus.data.city.taoyuan;

import com.evsafen.bus.data.city.tdx.JieBusTDXFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;

import java.util.ArrayList;

/**
 * 我的最愛桃園備用站TDX
 */
public class JieBusTaoyuanBackupFavoriteDAO {
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Taoyuan"; the response passes straight
        // through.
        JieBusTDXFavoriteDAO.getFavoriteStatus("Taoyuan", favoriteList, response);
    }
}
