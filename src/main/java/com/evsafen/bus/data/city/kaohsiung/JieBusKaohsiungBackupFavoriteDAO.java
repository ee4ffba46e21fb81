package com.evsafen.bus.data.city.kaohsiung;

import com.evsafen.bus.data.city.tdx.JieBusTDXFavoriteDAO;
import com.evsafen.bus.vo.JieBusFavorite;
import com.evsafen.ui.handler.JieResponse;

import java.util.ArrayList;

/**
 * 我的最愛高雄備用站TDX
 */
public class JieBusKaohsiungBackupFavoriteDAO {
    public static void getFavoriteStatus(ArrayList<JieBusFavorite> favoriteList, JieResponse response) {
        // Delegates to the shared TDX DAO with city key "Kaohsiung"; the response passes straight
        // through.
        JieBusTDXFavoriteDAO.getFavoriteStatus("Kaohsiung", favoriteList, response);
    }
}
