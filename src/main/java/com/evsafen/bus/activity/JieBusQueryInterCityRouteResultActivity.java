/*
 * Lists intercity bus routes between two cities and filters them as the user types. initView reads
 * the origin and destination names and sets the title and search hint. When the body layout
 * completes, it shows loading and runs the online query, or the local-data query in backup mode. A
 * failed online query increments the shared backupModeCount and falls back to local data. Both
 * paths end in update, which closes loading and either fills the list or shows a no-routes layout
 * with a banner ad.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusQueryInterCityRouteResultListContent;
import com.evsafen.bus.data.city.interCity.JieBusInterCityDAO;
import com.evsafen.bus.data.city.interCity.JieBusInterCityRouteDAO;
import com.evsafen.bus.data.city.interCity.JieBusInterCityRouteEBusDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.activity.JieUISearchActivity;
import com.evsafen.ui.data.JieTaiwanCityLocationDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieBusQueryInterCityRouteResultActivity extends JieUISearchActivity {
	
	private String fromCity = "";
	private String toCity = "";
	
	/**
	 * Holds the full query result. The list content's routeList may be a filtered subset of it
	 * after onQueryTextChange.
	 */
	private ArrayList<JieBusRoute> routeList = new ArrayList<JieBusRoute>();
	
	private JieBusQueryInterCityRouteResultListContent queryInterCityRouteResultListContent = null;
	
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		/*
		 * JieUIActivity 參數
		 * */
		fromCity = passObject.getString(0);
		toCity = passObject.getString(1);
		
		/*
		 * 標題
		 * */
		setTitle(fromCity + " → " +toCity);
		
		/*
		 * 預設 SearchView 提示
		 * */
		searchView.setQueryHint("請輸入搜尋路線編號或關鍵字");
		
		/*
		 * 主內容區
		 * */
		queryInterCityRouteResultListContent = new JieBusQueryInterCityRouteResultListContent();
		queryInterCityRouteResultListContent.routeList = routeList;
		addBodyContent(queryInterCityRouteResultListContent);
		addBodyContentCompleteCallback(new JieCallback() {
			@Override
			public void onComplete(Object result, JiePassObject passObject) {
				showLoading();
				if (!JieBusInterCityDAO.isBackupMode()) {
					query();
				}
				else {
					queryBackup();
				}
			}
		});
	}
	
	/**
	 * Left empty because filtering happens on every text change, not on submit.
	 */
	@Override
	protected void onQueryTextSubmit(String query) {
	}
	
	private void query() {
		JieBusInterCityRouteEBusDAO.queryRouteListByCity(fromCity, toCity, new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				update(result);
			}
			@Override
			public void onFailure(String error, JiePassObject passObject) {
				// backupModeCount is static on JieBusInterCityDAO, so the count outlives this
				// screen. The local query then runs without showing loading again, since the
				// loading view is still open.
				JieBusInterCityDAO.backupModeCount++;
				JiePrint.print("使用本地資料查詢 JieBusInterCityDAO.backupModeCount = " + JieBusInterCityDAO.backupModeCount);
				queryBackup();
			}
		});
	}
	
	private void queryBackup() {
		JieBusInterCityRouteDAO.queryRouteListByCityFromLocalData(fromCity, toCity, new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				update(result);
			}
			@Override
			public void onFailure(String error, JiePassObject passObject) {				
				// A local failure is passed on as null, which update treats like an empty result.
				update(null);
			}
		});
	}
	
	private void update(Object result) {
		closeLoading();
		
		// A null result and an empty list both lead to the error layout. Only the empty case
		// replaces routeList; a null keeps the previous list for filtering.
		if (result != null) {
			this.routeList = (ArrayList<JieBusRoute>) result;
			if (this.routeList.size() > 0) {			
				queryInterCityRouteResultListContent.routeList = this.routeList;
				queryInterCityRouteResultListContent.update("");
			}
			else {
				queryInterCityRouteResultListContent.showErrorDefaultLayout("查無路線", "請選擇其他縣市");
				enableBodyBannerAd(1);
			}
		}
		else {
			queryInterCityRouteResultListContent.showErrorDefaultLayout("查無路線", "請選擇其他縣市");
			enableBodyBannerAd(1);
		}
	}
	
	@Override
	protected void onQueryTextChange(String newText) {
		ArrayList<JieBusRoute> matchRouteList = new ArrayList<JieBusRoute>();
		for (JieBusRoute route : routeList) {
			// This is a case-sensitive substring match on name or desc. An empty query matches
			// every route and restores the full list; typing 9, for example, keeps only routes
			// whose name or desc contains 9.
			if (route.name.contains(newText) || route.desc.contains(newText)) {
				matchRouteList.add(route);
			}
		}
		queryInterCityRouteResultListContent.routeList = matchRouteList;
		queryInterCityRouteResultListContent.update(newText);
	}

	@Override
	protected void setBodyBannerAdViewHolder(JieUINativeAdViewHolder holder) {
		super.setBodyBannerAdViewHolder(holder);
		
		// Checks the displayed list, so an empty filter result or a failed query gives the ad a
		// top media area, while a non-empty list turns media off.
		if (queryInterCityRouteResultListContent.routeList.size() == 0) {
			holder.enableTopMedia();
		}
		else {
			holder.disableMedia();
		}
	}
	
	@Override
	public void openHotelSiteActivity(JieLocation location) {
		// The location argument is ignored, and the destination city's location is looked up by
		// its name.
		super.openHotelSiteActivity(JieTaiwanCityLocationDAO.getTaiwanCityLocationByName(toCity));
	}
}
