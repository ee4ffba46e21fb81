/*
 * Shows the near-stop map with a body banner ad; opening the hotel page passes the map's current
 * search location instead of the caller's, falling back to the caller's location only when the map
 * content has not been created.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusNearStopMapContent;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

/** 公車站牌地圖 */
public class JieBusNearStopMapActivity extends JieUIActivity {

	private JieBusNearStopMapContent nearStopMapContent = null; // 公車站牌地圖內容

	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		loadInterstitialAd();
		// 序列：1.設定標題 2.加入公車站牌地圖內容
		setTitle("\u7ad9\u724c\u5730\u5716");
		// 加入公車站牌地圖內容
		nearStopMapContent = new JieBusNearStopMapContent();
		addBodyContent(nearStopMapContent);
		// 啟用主內容橫幅廣告
		enableBodyBannerAd();
	}

	/**
	 * 開啟飯店站點頁面
	 *
	 * @param location 經緯度與初始化地址
	 */
	@Override
	public void openHotelSiteActivity(JieLocation location) {
		if (nearStopMapContent != null) {
			// 取得目前搜尋點的座標與初始化地址
			location = nearStopMapContent.currentSearchLocation;
			super.openHotelSiteActivity(location);
		} else {
			super.openHotelSiteActivity(location);
		}
	}
}
