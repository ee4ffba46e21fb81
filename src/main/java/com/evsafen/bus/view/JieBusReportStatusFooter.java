/*
 * Status footer for the bus views that shows a delay disclaimer and turns its value text into a
 * report button. Tapping it lists three report choices: the first two open help pages, the third
 * opens the app's report flow, and any other index shows an interstitial ad instead.
 */
package com.evsafen.bus.view;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIStatusFooter;

public class JieBusReportStatusFooter extends JieUIStatusFooter {

	public JieBusReportStatusFooter(final JieUIActivity activity) {
		super(activity);

		statusFooterLayout.setBackgroundColor(JieColor.primaryDark);

		this.descTextView.setText("提醒您：網路或交通延遲等因素，\n可能有幾分鐘誤差，請提早候車。");
		this.valueTextView.setText("     誤點/問題回報     ");

		enableValueButton(new JieCallback() {
			@Override
			public void onComplete(Object object, JiePassObject passObject) {
				String[] items = new String[] { "公車不準時/等不到公車", "司機過站不停/態度不佳", "App查詢功能故障回報" };
				JieAlert.showItems("誤點/問題回報", items, new JieCallback() {
					@Override
					public void onComplete(Object object, JiePassObject passObject) {
						// The chosen item arrives as the callback object and the activity converts
						// it to the index used below.
						int index = activity.getInt(object);
						switch (index) {
							case 0:
								EvsaFenTools.openURL("https://transit-notes.example/2020/07/blog-post_18.html");
								break;
							case 1:
								EvsaFenTools.openURL("https://transit-notes.example/2020/07/blog-post_46.html");
								break;
							case 2:
								EvsaFenTools.openReport();
								break;
							default:
								activity.showInterstitialAd();
								break;
						}
					}
				});
			}
		});
	}

}
