/*
 * Footer that reloads the bus table for its route through JieBusTableDAO when update is called and
 * shows the last refresh time as HH:mm:ss.
 */
package com.evsafen.bus.view;

import com.evsafen.bus.data.JieBusTableDAO;
import com.evsafen.bus.vo.JieBusRoute;
import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieDateTools;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.view.JieUIUpdateTimerStatusFooter;

public abstract class JieBusTableUpdateTimerStatusFooter extends JieUIUpdateTimerStatusFooter {

	private JieBusRoute route = null;

	public JieBusTableUpdateTimerStatusFooter(JieUIActivity activity, JieBusRoute route) {
		super(activity, JieBusTableDAO.getTableUpdateTime(), 180);

		this.route = route;
	}

	@Override
	public void counting() {
		// lastUpdateTime has to be in yyyy/MM/dd HH:mm:ss form for this reparse to work.
		this.descTextView.setText("最後更新時間：" + JieDateTools.getStringFromDate(JieDateTools.getDateFromString(lastUpdateTime, "yyyy/MM/dd HH:mm:ss"), "HH:mm:ss"));
	}

	@Override
	public void update(final JieResponse response) {
		this.valueTextView.setText("正在載入公車動態中...");

		new JieBusTableDAO().getTable(this.route, new JieResponse() {
			@Override
			public void onSuccess(Object object, JiePassObject passObject) {
				// The timestamp is refreshed before the caller sees the data; on failure
				// updateFail runs before the failure is forwarded.
				updateLastUpdateTime();

				response.onSuccess(object);
			}

			@Override
			public void onFailure(String message, JiePassObject passObject) {
				updateFail(message, response);

				response.onFailure(message);
			}
		});
	}

}
