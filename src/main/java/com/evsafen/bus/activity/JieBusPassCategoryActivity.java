/*
 * Lists the routes passing one bus stop grouped into categories, loaded once rather than on a
 * timer. initView takes the stop from index 0 of the pass object, builds the header and list
 * contents, and calls getPassList once the body layout completes. getPassList shows a loading
 * layout, fetches the passes, groups them with getPassCategoryMap and hands the map and stop to
 * the list content. A failure shows a tip linking to the report screen and an error layout whose
 * button retries the load.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusPassCategoryHeaderContent;
import com.evsafen.bus.content.JieBusPassCategoryListContent;
import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUILocationMapActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JieTips;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieBusPassCategoryActivity extends JieUIActivity {
	
	private JieBusStop stop = null;
	
	private JieBusPassCategoryHeaderContent passCategoryHeaderContent = null;
	private JieBusPassCategoryListContent passCategoryListContent = null;
	
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		/*
		 * JieUIActivity 參數
		 * */
		stop = (JieBusStop)passObject.getObject(0);
		
		/*
		 * 標題
		 * */
		setTitle("站牌行經路線");
		
		/*
		 * 版型處理
		 * */
		updateHeaderContentHeight(getHeaderContentHeight() + EvsaFenTools.dpToPx(120));
		
		/*
		 * 標頭區
		 * */
		passCategoryHeaderContent = new JieBusPassCategoryHeaderContent();
		// The header and the list content read this same stop object, and openHotelSiteActivity
		// later takes its position from the header's reference.
		passCategoryHeaderContent.stop = stop;
		addHeaderContent(passCategoryHeaderContent);
		
		/*
		 * 主內容區
		 * */
		passCategoryListContent = new JieBusPassCategoryListContent();
		addBodyContent(passCategoryListContent);
		addBodyContentCompleteCallback(new JieCallback() {
			@Override
			public void onComplete(Object result, JiePassObject passObject) {
				getPassList();
			}
		});
		
		/*
		 * Banner 廣告
		 * */
		enableBodyBannerAd();
	}
	
	private void getPassList() {
		// The loading layout is shown before every request, retries included, so the list area is
		// not left blank while waiting.
		passCategoryListContent.updateDefaultLayout(R.drawable.ic_bus, "正在載入路線中", "請稍候");
		passCategoryListContent.showDefaultLayout();
		
		JieBusPassDAO.getPassList(stop, "", false, new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				ArrayList<JieBusPass> passList = (ArrayList<JieBusPass>)result;
				// The map is built from the full result, and update runs even when it is empty. In
				// that case the default layout switches to the no-routes message instead of being
				// hidden.
				passCategoryListContent.passCategoryMap = JieBusPassDAO.getPassCategoryMap(passList);
				passCategoryListContent.stop = stop;
				passCategoryListContent.update();
				
				if (passCategoryListContent.passCategoryMap.size() == 0) {
					passCategoryListContent.updateDefaultLayout(R.drawable.ic_bus, "查無路線", "目前時間沒有路線經過");
				}
				else {
					passCategoryListContent.hideDefaultLayout();
				}
			}
			@Override
			public void onFailure(String error, JiePassObject passObject) {
				// The tip's callback opens the report screen; it is separate from the retry button
				// set below.
				JieTips.show(error, "按此回報錯誤", JieColor.red, new JieCallback() {
					@Override
					public void onComplete(Object result, JiePassObject passObject) {
						EvsaFenTools.openReport();
					}
				});
				
				passCategoryListContent.updateDefaultLayout(R.drawable.ic_error, error, "按此重試");
				// The button is disabled before getPassList runs again, so it stays off while the
				// retry request is pending. getPassList shows the loading layout again, and a
				// further failure re-enables the button.
				passCategoryListContent.enableDefaultLayoutDescButton(new JieCallback() {
					@Override
					public void onComplete(Object result, JiePassObject passObject) {
						passCategoryListContent.disableDefaultLayoutDescButton();
						getPassList();
					}
				});
			}
		});
	}
	
	@Override
	public void openHotelSiteActivity(JieLocation location) {
		// The location argument is ignored, and the position of the header's stop is used instead.
		super.openHotelSiteActivity(JieBusStopDAO.getStopLocation(passCategoryHeaderContent.stop));
	}
	
	@Override
	protected void addToolbarMenu() {
		super.addToolbarMenu();
		
		addToolbarMenu("導航/街景與週邊服務", R.drawable.ic_directions);
		addToolbarMenu("站牌地圖", R.drawable.ic_map);
		addToolbarMenuComplete(new JieCallback() {
			@Override
			public void onComplete(Object result, JiePassObject passObject) {
				if (stop != null) {
					// Both coordinates zero counts as no position. Entries 2 and 1 are removed,
					// the higher index first, so index 1 still names the same entry if removal
					// shifts later entries down.
					if (stop.lat == 0 && stop.lng == 0) {
						removeToolbarMenu(2);
						removeToolbarMenu(1);
					}
				}
			}
		});
	}
	
	@Override
	protected void clickToolbarMenu(int index, String title) {
		super.clickToolbarMenu(index, title);
		
		JieLocation startLocation = JieBusStopDAO.getStopLocation(stop);
		// Dispatch is by title, so these strings must match the titles given to addToolbarMenu
		// exactly.
		if (title.equals("導航/街景與週邊服務")) {
			openActivity(JieUINearbyActivity.class, startLocation);
		}
		else if (title.equals("站牌地圖")) {
			openActivity(JieUILocationMapActivity.class, startLocation, "站牌地圖");
		}
	}
}
