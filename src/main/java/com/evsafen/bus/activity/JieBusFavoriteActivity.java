/*
 * Shows the user's saved bus stops and keeps their data refreshed on a timer. initView picks the
 * footers from the default city and the incoming mode, adds the list content, and once the body is
 * in place loads the route list; a successful load fills the list from JieBusFavoriteDAO and calls
 * startUpdate. startUpdate arms the timer footer, and each successful tick replaces the list and
 * calls startUpdate again, so the refresh keeps chaining until a failure, delete mode, onStop or
 * onBackPressed stops it. returnView handles two cases: a city picked on another page, which
 * reloads routes, or a plain return, which re-reads the list and resumes the chain.
 */
package com.evsafen.bus.activity;

import android.view.View;

import com.evsafen.bus.content.JieBusFavoriteListContent;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.bus.data.JieBusRouteDAO;
import com.evsafen.bus.view.JieBusCitySelectorStatusFooter;
import com.evsafen.bus.view.JieBusFavoriteUpdateTimerStatusFooter;
import com.evsafen.bus.view.JieBusReportStatusFooter;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.view.JieUINativeAdViewHolder;

import java.util.ArrayList;

/** 公車最愛站牌 */
public class JieBusFavoriteActivity extends JieUIActivity {

	/**
	 * Holds the favorite rows; its favoriteList is replaced on every load and timer tick, and the
	 * menu and ad code read its size to decide on empty-list behaviour.
	 */
	private JieBusFavoriteListContent favoriteListContent = null; // 最愛列表內容
	/**
	 * Created on both branches of initView, so it is set once initView has run; its isOnResume
	 * flag decides whether returnView and onResume restart the refresh.
	 */
	private JieBusFavoriteUpdateTimerStatusFooter favoriteUpdateTimerStatusFooter = null; // 最愛站牌列表更新計時器狀態頁尾
	/**
	 * Only set when the page is not on the Taiwan-wide mode-1 path, which is why startUpdate
	 * checks it for null before changing its visibility.
	 */
	private JieBusReportStatusFooter reportStatusFooter = null; // 問題回報狀態頁尾
	/**
	 * Only set on the Taiwan-wide mode-1 path, where it is placed in the header layout enabled by
	 * setUpCitySelectorStatusFooter.
	 */
	private JieBusCitySelectorStatusFooter citySelectorStatusFooter = null; // 城市選擇狀態頁尾

	/**
	 * 初始化畫面
	 *
	 * @param passObject 前後頁傳遞物件
	 */
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		loadInterstitialAd();
		// Mode stays 0 unless slot 0 of the pass object holds a value; only mode 1 with a default
		// city of "Taiwan" takes the city-selector path, and any other case (mode 0, or mode 1
		// with another default city) gets the report footer.
		int mode = 0;
		// 有傳遞物件時，取得前一頁傳入的模式
		if (passObject.getObject(0) != null)
			mode = passObject.getInt(0);
		setTitle("\u6700\u611b\u7ad9\u724c");
		// 全台模式且模式為 1 時，使用上次查詢的城市
		if (JieBusCityDAO.defaultCity.equals("Taiwan") && mode == 1) {
			// On this path the page starts on the last queried city rather than keeping the
			// current one.
			JieBusCityDAO.currentCity = JieBusCityDAO.getLastQueryCity();
			// 設定計時器狀態頁尾
			favoriteUpdateTimerStatusFooter = new JieBusFavoriteUpdateTimerStatusFooter(this);
			// 設定城市狀態選擇頁尾
			setUpCitySelectorStatusFooter();
		} else {
			// 設定計時器狀態頁尾
			favoriteUpdateTimerStatusFooter = new JieBusFavoriteUpdateTimerStatusFooter(this);
			// 設定問題回報狀態頁尾
			setUpReportStatusFooter();
		}
		// 加入最愛列表內容
		favoriteListContent = new JieBusFavoriteListContent();
		// Route loading is deferred until the body content has been added, since getRouteList
		// starts by updating this content's default layout.
		addBodyContent(favoriteListContent);
		// 最後，要載入最愛站牌內容
		addBodyContentCompleteCallback(new JieCallback() {
			public void onComplete(Object result, JiePassObject passObject) {
				getRouteList();
			}
		});
	}

	/**
	 * 從其他頁面返回
	 *
	 * @param passObject 前後頁傳遞物件
	 */
	@Override
	protected void returnView(JiePassObject passObject) {
		super.returnView(passObject);
		// 當選擇搜尋城市事，passObject有值
		if (passObject.getObject(0) != null) {
			// 設定目前查詢的城市
			JieBusCityDAO.currentCity = passObject.getString(0);
			// 記住目前查詢的城市
			JieBusCityDAO.updateLastQueryCity(JieBusCityDAO.currentCity);
			// 更新城市狀態頁尾
			citySelectorStatusFooter.update();
			// 重置更新時間
			favoriteUpdateTimerStatusFooter.resetLastUpdateTime();
			// A city change goes through the full route load, which on success re-reads favorites
			// and restarts the timer chain.
			getRouteList();
		} else {
			// 當在最愛站牌頁面事，更新到目前所在狀態
			if (favoriteUpdateTimerStatusFooter.isOnResume) {
				// 更新最愛清單內容
				favoriteListContent.favoriteList = JieBusFavoriteDAO.getList();
				// 更新最愛站牌列表
				favoriteListContent.update();
				// 重置更新時間
				favoriteUpdateTimerStatusFooter.resetLastUpdateTime();
				// 開始更新站牌
				startUpdate();
			}
		}
	}

	/** 設定問題回報狀態頁尾 */
	private void setUpReportStatusFooter() {
		// 設定問題回報狀態頁尾
		reportStatusFooter = new JieBusReportStatusFooter(this);
	}

	/** 設定城市狀態選擇頁尾 */
	private void setUpCitySelectorStatusFooter() {
		// 啟用頁首布局
		enableHeaderLayout(30);
		// 設定城市狀態選擇頁尾
		citySelectorStatusFooter = new JieBusCitySelectorStatusFooter(this, headerLayout);
		// 設定背景顏色
		citySelectorStatusFooter.statusFooterLayout.setBackgroundColor(JieColor.primaryDark);
	}

	/** 取得路線列表 */
	private void getRouteList() {
		// 更新預設狀態內容物件
		favoriteListContent.updateDefaultLayout(R.drawable.ic_get_app,
				"\u6b63\u5728\u8f09\u5165\u8def\u7dda\u4e2d", "\u8acb\u7a0d\u5019");
		// 顯示預設狀態布局
		favoriteListContent.showDefaultLayout(false);
		// 取得路線清單
		JieBusRouteDAO.getRouteList(new JieResponse() {
			// Success waits on addBodyContentCompleteCallback again before rebuilding the list,
			// then re-reads favorites from the DAO and starts the timer chain.
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				addBodyContentCompleteCallback(new JieCallback() {
					public void onComplete(Object result, JiePassObject passObject) {
						favoriteListContent.favoriteList = JieBusFavoriteDAO.getList();
						favoriteListContent.update();
						startUpdate();
					}
				});
			}

			// On failure the default layout becomes a retry button that disables itself and calls
			// getRouteList again, the footer shows the reason, and a tip offers to open the report
			// page.
			@Override
			public void onFailure(String reason, JiePassObject passObject) {
				favoriteListContent.updateDefaultLayout(R.drawable.ic_error,
						reason, "\u6309\u6b64\u91cd\u8a66");
				favoriteListContent.enableDefaultLayoutDescButton(new JieCallback() {
					public void onComplete(Object result, JiePassObject passObject) {
						// 停用預設狀態布局
						favoriteListContent.disableDefaultLayoutDescButton();
						// 取得路線列表
						getRouteList();
					}
				});
				// 更新狀態頁尾上的提示資訊
				favoriteUpdateTimerStatusFooter.valueTextView.setText(reason);
				JieTips.show(reason, "\u6309\u6b64\u56de\u5831\u932f\u8aa4", JieColor.red, new JieCallback() {
					public void onComplete(Object result, JiePassObject passObject) {
						EvsaFenTools.openReport();
					}
				});
			}
		});
	}

	/** 開始更新站牌 */
	private void startUpdate() {
		// 當有最愛站牌事繼續
		if (favoriteListContent.favoriteList.size() > 0) {
			//顯示更新計時器狀態頁尾
			favoriteUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);
			// 顯示問題回報狀態頁尾
			if(reportStatusFooter != null) reportStatusFooter.statusFooterLayout.setVisibility(View.VISIBLE);
			// 開始更新計時器
			favoriteUpdateTimerStatusFooter.startTimer(new JieResponse() {
				// Each successful tick delivers the new favorite list as result; calling
				// startUpdate again re-arms the timer, which is what keeps the refresh running,
				// and an empty result hides both footers instead.
				@Override
				public void onSuccess(Object result, JiePassObject passObject) {
					// 更新最愛清單內容
					favoriteListContent.favoriteList = (ArrayList) result;
					// 更新最愛站牌列表
					favoriteListContent.update();
					// 開始更新站牌
					startUpdate();
				}

				// The rows are only marked as timed out and the timer is not restarted.
				@Override
				public void onFailure(String reason, JiePassObject passObject) {
					// 顯示更新逾時狀態
					favoriteListContent.timeOutUpdating();
					// Unlike a failed route load, this path offers no retry button; the tip's
					// action only opens the report page.
					JieTips.show(reason, "\u6309\u6b64\u56de\u5831\u932f\u8aa4", JieColor.red, new JieCallback() {
						public void onComplete(Object result, JiePassObject passObject) {
							EvsaFenTools.openReport();
						}
					});
				}
			});
		} else {
			// 隱藏更新計時器狀態頁尾
			favoriteUpdateTimerStatusFooter.statusFooterLayout.setVisibility(View.GONE);
			// 隱藏問題回報狀態頁尾
			if(reportStatusFooter != null) reportStatusFooter.statusFooterLayout.setVisibility(View.GONE);
		}
	}

	/** 繼續計時更新 */
	@Override
	protected void onResume() {
		// The refresh restarts only when the timer footer exists and reports isOnResume; the null
		// check covers a resume before the footer has been built.
		super.onResume();
		// 更新狀態啟用中
		if (favoriteUpdateTimerStatusFooter != null && favoriteUpdateTimerStatusFooter.isOnResume) {
			// 重置更新時間
			favoriteUpdateTimerStatusFooter.resetLastUpdateTime();
			// 繼續計時器
			startUpdate();
		}
	}

	/** 停止計時更新 */
	@Override
	protected void onStop() {
		// Stopping the timer ends the startUpdate chain while the page is stopped; onResume
		// restarts it.
		super.onStop();
		// 停止更新計時器
		if (favoriteUpdateTimerStatusFooter != null) favoriteUpdateTimerStatusFooter.stop();
	}

	/** 返回上一頁 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 停止更新計時器
		if(favoriteUpdateTimerStatusFooter != null) favoriteUpdateTimerStatusFooter.stop();
	}

	/** 新增工具列按鈕 */
	@Override
	protected void addToolbarMenu() {
		super.addToolbarMenu();
		// 序列：1.排序最愛站點 2.取消最愛站牌
		// 注意：要判斷選項文字，所以不要更動文字內容
		addToolbarMenu("\u6392\u5e8f\u6700\u611b\u7ad9\u9ede", R.drawable.ic_up_down_arrows);
		addToolbarMenu("\u53d6\u6d88\u6700\u611b\u7ad9\u724c", R.drawable.ic_delete);
	}

	/**
	 * 點擊工具列選單
	 *
	 * @param menuIndex 選單索引
	 * @param menuText  選單標題
	 */
	@Override
	protected void clickToolbarMenu(int menuIndex, String menuText) {
		super.clickToolbarMenu(menuIndex, menuText);
		// 排序最愛站牌
		if (menuText.equals("\u6392\u5e8f\u6700\u611b\u7ad9\u9ede")) {
			JieTips.show("\u6392\u5e8f\u6700\u611b\u7ad9\u724c\n\u9577\u6309\u4e0a\u4e0b\u62d6\u62c9\u5373\u53ef\u6392\u5e8f\u7ad9\u724c");
			// 刪除最愛站牌
		} else if (menuText.equals("\u53d6\u6d88\u6700\u611b\u7ad9\u724c")) {
			// The sort entry only shows a tip; the delete entry toggles delete mode only when at
			// least one favorite exists, and otherwise shows an orange tip.
			if (favoriteListContent != null) {
				// 有最愛站點才顯示
				if (favoriteListContent.favoriteList.size() > 0) {
					// 改變刪除模式
					changeDeleteMode();
				} else {
					JieTips.show("\u76ee\u524d\u6c92\u6709\u6700\u611b\u7ad9\u724c", JieColor.orange);
				}
			}
		}
	}

	/**
	 * 改變刪除模式
	 */
	public void changeDeleteMode() {
		// 啟用刪除模式中？
		if (favoriteListContent.isDeleteMode) {
			// Leaving delete mode shows the footer again, restores the delete icon to white and
			// restarts the refresh chain.
			footerLayout.setVisibility(View.VISIBLE);
			// 停用刪除模式
			favoriteListContent.enableDeleteMode(false);
			// 設定刪除模式選項圖示顏色
			updateToolbarMenuColor(1, JieColor.white);
			// 開始更新站牌
			startUpdate();
		} else {
			// Entering delete mode hides the footer, tints the delete icon and stops the timer, so
			// no tick replaces favoriteList while rows are being removed.
			footerLayout.setVisibility(View.GONE);
			// 啟用刪除模式
			favoriteListContent.enableDeleteMode(true);
			// 設定刪除模式選項圖示顏色
			updateToolbarMenuColor(1, JieColor.primaryDark);
			// 停止更新計時器
			favoriteUpdateTimerStatusFooter.stop();
		}
	}
	@Override
	protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder adViewHolder) {
		super.setBodyBannerAdViewHolder(adViewHolder);
		// With no favorites the banner ad gets its top media; otherwise the holder is left as the
		// superclass set it.
		if (favoriteListContent.favoriteList.size() == 0) {
			adViewHolder.enableTopMedia();
		}
	}
}
