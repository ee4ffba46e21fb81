/*
 * Finds bus stops near the user's position through a chain of callbacks: once the body content is
 * added, getLocation asks for a position, update sets the current city, getRouteList loads routes,
 * and getNearStopList queries stops around JieLocationTools.userLocation and fills the list. A
 * failure at any of these steps goes to getNearStopListFailure, whose retry restarts from
 * getLocation. After a success the footer becomes a button that also restarts from getLocation,
 * showing an interstitial ad first when one is shown.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusNearStopListContent;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieLocationTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.view.JieUIStatusFooter;

import java.util.ArrayList;

/** 公車附近站牌 */
public class JieBusNearStopActivity extends JieUIActivity {

	private JieBusNearStopListContent nearStopListContent = null; // 公車附近站牌內容
	private JieUIStatusFooter statusFooter = null; // 狀態頁尾

	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		loadInterstitialAd();
		// 序列：1.設定標題 2.加入公車附近站牌內容 3.取得目前位置
		setTitle("\u9644\u8fd1\u7ad9\u724c");
		// 加入公車附近站牌內容
		nearStopListContent = new JieBusNearStopListContent();
		addBodyContent(nearStopListContent);
		// 最後，要取得目前位置
		addBodyContentCompleteCallback(new JieCallback() {
			public void onComplete(Object result, JiePassObject passObject) {
				getLocation();
			}
		});
		// 初始狀態頁尾
		statusFooter = new JieUIStatusFooter(this);
		// 啟用主內容橫幅廣告
		enableBodyBannerAd();
	}

	/** 取得開始點定位座標 */
	private void getLocation() {
		// 更新預設狀態內容物件
		nearStopListContent.updateDefaultLayout(R.drawable.ic_place, "\u6b63\u5728\u53d6\u5f97\u5b9a\u4f4d\u4e2d", "\u8acb\u7a0d\u5019");
		// 顯示預設狀態布局
		nearStopListContent.showDefaultLayout();
		// 更新狀態頁尾上的提示資訊
		statusFooter.descTextView.setText("");
		// The footer's desc text is cleared and its value text shows a progress message until
		// success or failure overwrites it.
		statusFooter.valueTextView.setText("\u6b63\u5728\u641c\u5c0b\u9644\u8fd1\u7ad9\u724c\u4e2d...");
		// 取得目前所在地，"lastLocation":使用最後一次所在地，"changedLocation":所在地有變動
		JieLocationTools.getLocation(new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				// Only a TYPE_LAST_LOCATION result continues to the route load;
				// TYPE_CHANGED_LOCATION just stops location updates, and any other result is
				// ignored.
				JiePrint.print("\u76ee\u524d\u4f4d\u7f6e\uff1a" + JieLocationTools.userLocation.city);
				// 使用最後一次所在地
				if (result.equals(JieLocationTools.TYPE_LAST_LOCATION))
					update();
					// 所在地有變動時停止定位
				else if (result.equals(JieLocationTools.TYPE_CHANGED_LOCATION))
					JieLocationTools.stopUpdate();
			}

			@Override
			public void onFailure(String reason, JiePassObject passObject) {
				getNearStopListFailure(reason);
			}
		});
	}

	/**
	 * In Taiwan-wide mode the current city follows the city label of the user's location; with any
	 * other default city it is left unchanged.
	 */
	private void update() {
		// 取得目前所在的城市
		if (JieBusCityDAO.defaultCity.equals("Taiwan"))
			JieBusCityDAO.currentCity = JieBusCityDAO.getCityTagByLabel(JieLocationTools.userLocation.city);
		getRouteList();
	}

	/** 取得路線列表 */
	private void getRouteList() {
		// 更新預設狀態內容物件
		nearStopListContent.updateDefaultLayout(R.drawable.ic_place, "\u6b63\u5728\u53d6\u5f97\u8def\u7dda\u8cc7\u6599\u4e2d", "\u8acb\u7a0d\u5019");
		// 取得路線列表
		JieBusRouteDAO.getRouteList(new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				getNearStopList();
			}

			@Override
			public void onFailure(String reason, JiePassObject passObject) {
				getNearStopListFailure(reason);
			}
		});
	}

	/** 取得附近站牌 */
	private void getNearStopList() {
		// 更新預設狀態內容物件
		nearStopListContent.updateDefaultLayout(R.drawable.ic_place, "\u6b63\u5728\u641c\u5c0b\u9644\u8fd1\u7ad9\u724c\u4e2d", "\u8acb\u7a0d\u5019");
		// 搜尋附近站牌
		JieBusStopDAO.getNearStopList(JieLocationTools.userLocation, new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				// The result replaces stopList, and the footer turns into a search-again button
				// that disables itself when tapped.
				nearStopListContent.stopList = (ArrayList) result;
				nearStopListContent.update();
				// 設定狀態頁尾資訊
				statusFooter.descTextView.setText("\u4ee5\u76ee\u524d\u4f4d\u7f6e\u70ba\u4e2d\u5fc3\u641c\u5c0b \u2192 ");
				statusFooter.valueTextView.setText("     \u6309\u6b64\u641c\u5c0b\u9644\u8fd1\u7ad9\u724c     ");
				statusFooter.enableValueButton(new JieCallback() {
					public void onComplete(Object result, JiePassObject passObject) {
						statusFooter.disableValueButton();
						// 當有插頁廣告事優先顯示廣告
						if (!showInterstitialAd(new JieCallback() {
							public void onComplete(Object result, JiePassObject passObject) {
								// 取得開始點定位座標
								getLocation();
							}
						})) {
							// 重新取得目前位置
							getLocation();
						}
					}
				});
			}

			@Override
			public void onFailure(String reason, JiePassObject passObject) {
				getNearStopListFailure(reason);
			}
		});
	}

	/**
	 * 取得附近站牌失敗
	 *
	 * @param reason 失敗原因
	 */
	private void getNearStopListFailure(String reason) {
		// 更新預設狀態內容物件
		nearStopListContent.updateDefaultLayout(R.drawable.ic_error, reason, "\u6309\u6b64\u91cd\u8a66");
		// The retry restarts from getLocation rather than from the failed step, so every retry
		// also refreshes the position.
		nearStopListContent.enableDefaultLayoutDescButton(new JieCallback() {
			public void onComplete(Object result, JiePassObject passObject) {
				// 停用預設狀態布局
				nearStopListContent.disableDefaultLayoutDescButton();
				// 取得目前位置
				getLocation();
			}
		});
		statusFooter.valueTextView.setText(reason);
		JieTips.show(reason, "\u6309\u6b64\u56de\u5831\u932f\u8aa4", JieColor.red, new JieCallback() {
			public void onComplete(Object result, JiePassObject passObject) {
				// 開啟回報頁面
				EvsaFenTools.openReport();
			}
		});
	}

	@Override
	protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder) {
		super.setBodyBannerAdViewHolder(adViewHolder);
		// An empty stopList gets the ad's top media, while a non-empty one has media disabled.
		if (nearStopListContent.stopList.size() == 0) {
			adViewHolder.enableTopMedia();
		} else {
			adViewHolder.disableMedia();
		}
	}
}
