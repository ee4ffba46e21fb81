package com.evsafen.bus.view;

import com.evsafen.bus.activity.JieBusFavoriteActivity;
import com.evsafen.bus.data.JieBusFavoriteDAO;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIUpdateTimerStatusFooter;

public class JieBusFavoriteUpdateTimerStatusFooter extends JieUIUpdateTimerStatusFooter {

	public JieBusFavoriteUpdateTimerStatusFooter(JieBusFavoriteActivity activity) {
		// The countdown starts from the stored favorite update time; 180 is the interval handed to
		// the timer.
		super(activity, JieBusFavoriteDAO.getFavoriteUpdateTime(), 180);
	}

	@Override
	public void loading() {
		// The favorite page resets the rows itself (resetLastUpdateTime and update) on resume.
	}

	@Override
	public void counting() {
		// lastUpdateTime is kept as "yyyy/MM/dd HH:mm:ss"; only the time of day is shown.
		this.descTextView.setText("最後更新時間：" + JieDateTools.getStringFromDate(JieDateTools.getDateFromString(lastUpdateTime, "yyyy/MM/dd HH:mm:ss"), "HH:mm:ss"));
	}

	@Override
	public void update(final JieResponse response) {
		this.valueTextView.setText("正在載入公車動態中...");

		// The stored list is read on every round, so removed or reordered favorites are followed.
		JieBusFavoriteDAO.getFavoriteStatus(JieBusFavoriteDAO.getList(), new JieResponse() {
			@Override
			public void onSuccess(Object object, JiePassObject passObject) {
				updateLastUpdateTime();

				response.onSuccess(object);
			}

			@Override
			public void onFailure(String message, JiePassObject passObject) {
				// The last update time advances only on success, so a failure keeps the old time
				// shown.
				updateFail(message, response);

				response.onFailure(message);
			}
		});
	}

}
