/*
 * Bus home page built on the weather main activity: initView sets the default location, adds the
 * menu list and wires the floating button to the route search form, choosing the inter-city query
 * page when the default city is "InterCity". Every onResume resets the backup-mode counters of the
 * inter-city and Taichung DAOs to zero.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusMainListContent;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.city.interCity.JieBusInterCityDAO;
import com.evsafen.bus.data.city.taichung.JieBusTaichungDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.weather.activity.JieWeatherMainActivity;

/** 公車主頁 */
public class JieBusMainActivity extends JieWeatherMainActivity {

	private JieBusMainListContent mainListContent = null; // 公車主頁選單內容

	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		JieBusCityDAO.setDefaultLocation();
		// 加入公車主頁選單內容
		mainListContent = new JieBusMainListContent();
		addBodyContent(mainListContent);
		// 啟用浮動按鈕
		enableFloatingActionButton(enableHeaderOrBodyBannerAd(), new JieCallback() {
			public void onComplete(Object result, JiePassObject passObject) {
				// 開啟查詢路線表單
				if(JieBusCityDAO.defaultCity.equals("InterCity"))
					openActivity(JieBusQueryInterCityRouteActivity.class);
				else
					openActivity(JieBusSearchRouteActivity.class);
			}
		});
	}
	/***
	 * 頁面顯示
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 備援模式計數歸零
		JieBusInterCityDAO.backupModeCount = 0;
		JieBusTaichungDAO.backupModeCount = 0;
	}
}
