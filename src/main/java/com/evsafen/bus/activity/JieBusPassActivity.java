/*
 * Shows the routes that pass one bus stop and keeps their data refreshing. initView takes the stop
 * and an optional category from the pass object and builds the header and list contents. Once the
 * body is laid out, it creates the timer and report footers and calls startUpdate. Each successful
 * timer result goes to updatePass, which redraws the list and calls startUpdate again, so
 * refreshing runs as a chain of one-shot timer calls. onStop and onBackPressed call the footer's
 * stop, and onResume restarts the chain when the footer's isOnResume flag is set.
 */
package com.evsafen.bus.activity;

import com.evsafen.bus.content.JieBusPassHeaderContent;
import com.evsafen.bus.content.JieBusPassListContent;
import com.evsafen.bus.data.JieBusStopDAO;
import com.evsafen.bus.view.JieBusPassUpdateTimerStatusFooter;
import com.evsafen.bus.view.JieBusReportStatusFooter;
import com.evsafen.bus.vo.JieBusPass;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.activity.JieUILocationMapActivity;
import com.evsafen.ui.activity.JieUINearbyActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.vo.JieLocation;

import java.util.ArrayList;

public class JieBusPassActivity extends JieUIActivity {
	
	/**
	 * Set from index 0 of the pass object. The header, the toolbar handlers and openTableActivity
	 * all read this same stop.
	 */
	private JieBusStop stop = null;
	/**
	 * Stays empty unless index 1 is present in the pass object. It is handed to both the header
	 * and the timer footer.
	 */
	private String passCategory = "";
	private ArrayList<JieBusPass> passList = new ArrayList<JieBusPass>();
	
	private JieBusPassHeaderContent passHeaderContent = null;
	private JieBusPassListContent passListContent = null;
	private JieBusPassUpdateTimerStatusFooter passUpdateTimerStatusFooter = null;
	private JieBusReportStatusFooter reportStatusFooter = null;
	
	@Override
	protected void initView(JiePassObject passObject) {
		super.initView(passObject);
		
		/*
		 * JieUIActivity 參數
		 * */
		stop = (JieBusStop)passObject.getObject(0);
		if (passObject.contains(1)) {
			passCategory = passObject.getString(1);
		}
		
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
		passHeaderContent = new JieBusPassHeaderContent();
		passHeaderContent.stop = stop;
		passHeaderContent.passCategory = passCategory;
		addHeaderContent(passHeaderContent);
		
		/*
		 * 主內容區
		 * */
		passListContent = new JieBusPassListContent();
		addBodyContent(passListContent);
		addBodyContentCompleteCallback(new JieCallback() {
			@Override
			public void onComplete(Object result, JiePassObject passObject) {

				// Built only after the list content has finished its layout, so no timer exists
				// before then. The lifecycle methods check this field for null for that reason.
				passUpdateTimerStatusFooter = new JieBusPassUpdateTimerStatusFooter(JieBusPassActivity.this, stop, passCategory) {
					@Override
					public void loading() {
						// The flag is cleared on the first load after it is set, so resumeUpdating
						// runs once per set flag rather than on every load.
						if (isOnResume) {
							isOnResume = false;
							passListContent.resumeUpdating();
						}
					}		
				};
				
				setUpReportStatusFooter();
				
				startUpdate();
			}
		});
		
		/*
		 * Banner 廣告
		 * */
		enableBodyBannerAd();
	}
						
	private void setUpReportStatusFooter() {
		reportStatusFooter = new JieBusReportStatusFooter(this);
	}
	
	private void startUpdate() {
		passUpdateTimerStatusFooter.startTimer(new JieResponse() {
			@Override
			public void onSuccess(Object result, JiePassObject passObject) {
				updatePass((ArrayList<JieBusPass>)result);
			}			
			@Override
			public void onFailure(String error, JiePassObject passObject) {
				// With routes already shown, a failure keeps them and calls timeOutUpdating; with
				// none, the error layout takes the list's place. No new startUpdate is issued
				// here, so refreshing stops until something calls startUpdate again.
				if (passListContent.passList.size() > 0) {
					passListContent.timeOutUpdating();
				}
				else {				
					passListContent.showErrorDefaultLayout(error, "請按下方按鈕重新連線");
				}
			}			
		});
	}
	
	private void updatePass(ArrayList<JieBusPass> result) {
		// The activity and the list content share one list reference, and update redraws from it
		// before the next timer is armed.
		this.passList = result;
		passListContent.passList = this.passList;
		passListContent.update();
		
		startUpdate();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (passUpdateTimerStatusFooter != null) {
			if (passUpdateTimerStatusFooter.isOnResume) {
				startUpdate();
			}
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		if (passUpdateTimerStatusFooter != null) {
			passUpdateTimerStatusFooter.stop();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		
		if (passUpdateTimerStatusFooter != null) {
			passUpdateTimerStatusFooter.stop();
		}
	}
	
	@Override
	public void openHotelSiteActivity(JieLocation location) {
		// The location argument is ignored, and the position of the header's stop is used instead.
		super.openHotelSiteActivity(JieBusStopDAO.getStopLocation(passHeaderContent.stop));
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
					// A stop with both coordinates zero is treated as having no position. Menu
					// entries 2 and 1 are removed, the higher index first, so index 1 still names
					// the same entry if removal shifts later entries down.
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

	public void openTableActivity(JieBusPass busPass) {
		String stopName = stop.name;
		// A non-empty stopId on the pass is sent to the timetable in place of the stop's name; an
		// empty one falls back to stop.name.
		if (!busPass.stopId.equals("")) {
			stopName = busPass.stopId;
		}
		openActivity(JieBusTableActivity.class, busPass.route, busPass.stopDirection, stopName);
	}
}
