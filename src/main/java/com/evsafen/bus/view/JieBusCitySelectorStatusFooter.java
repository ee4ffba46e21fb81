package com.evsafen.bus.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.activity.JieBusSearchRouteActivity;
import com.evsafen.bus.data.JieBusCityDAO;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIStatusFooter;

/**
 * Shows the city being queried and lets the user switch it (all-Taiwan setting only).
 */
public class JieBusCitySelectorStatusFooter extends JieUIStatusFooter {

	/**
	 * Stays in the activity's own status footer.
	 */
	public JieBusCitySelectorStatusFooter(JieBusSearchRouteActivity activity) {
		super(activity);

		setUp();
	}

	/**
	 * Places the footer in the given layout (the favorite page's header) instead of the footer.
	 */
	public JieBusCitySelectorStatusFooter(JieBusFavoriteActivity activity, LinearLayout layout) {
		super(activity);

		// A view can have only one parent. Adding it to layout while still attached would throw
		// IllegalStateException.
		ViewGroup parent = (ViewGroup) statusFooterLayout.getParent();
		if (parent != null) {
			parent.removeView(statusFooterLayout);
		}
		layout.addView(statusFooterLayout);

		setUp();
	}

	private void setUp() {
		update();

		enableValueButton(new JieCallback() {
			@Override
			public void onComplete(Object object, JiePassObject passObject) {
				JieAlert.showItems("請選擇查詢縣市", JieBusCityDAO.cityLabelArray, new JieCallback() {
					@Override
					public void onComplete(Object object, JiePassObject passObject) {
						int index = activity.getInt(object);

						// Both pages start from the last queried city, so storing the choice and
						// rebuilding the page loads that city's data.
						if (index >= 0) {
							JieBusCityDAO.updateLastQueryCity(JieBusCityDAO.cityArray[index]);
							activity.recreate();
						} else {
							activity.showInterstitialAd();
						}
					}
				});
			}
		});
	}

	public void update() {
		this.descTextView.setText("目前查詢縣市：" + JieBusCityDAO.getCurrentCityLabel());
		// The spaces pad the button label wider than its text.
		this.valueTextView.setText("     切換縣市     ");
	}

}
