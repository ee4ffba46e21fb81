package com.evsafen.bus.view;

import com.evsafen.bus.data.JieBusPassDAO;
import com.evsafen.bus.vo.JieBusStop;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIUpdateTimerStatusFooter;

public abstract class JieBusPassUpdateTimerStatusFooter extends JieUIUpdateTimerStatusFooter {

	private JieBusStop stop = null;
	private String passCategory = "";

	public JieBusPassUpdateTimerStatusFooter(JieUIActivity activity, JieBusStop stop, String passCategory) {
		// getPassUpdateTime takes no stop or category, so every pass footer starts from the same
		// stored time.
		super(activity, JieBusPassDAO.getPassUpdateTime(), 180);

		this.stop = stop;
		this.passCategory = passCategory;
	}

	@Override
	public void counting() {
		// lastUpdateTime is kept as "yyyy/MM/dd HH:mm:ss"; only the time of day is shown.
		this.descTextView.setText("最後更新時間：" + JieDateTools.getStringFromDate(JieDateTools.getDateFromString(lastUpdateTime, "yyyy/MM/dd HH:mm:ss"), "HH:mm:ss"));
	}

	@Override
	public void update(final JieResponse response) {
		this.valueTextView.setText("正在載入公車動態中...");

		// The passes of this category only, with live status and in display order.
		JieBusPassDAO.getPassList(this.stop, this.passCategory, true, new JieResponse() {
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
