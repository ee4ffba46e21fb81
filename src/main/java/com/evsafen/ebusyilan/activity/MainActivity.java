/*
 * Main screen activity that takes all its behavior from JieBusMainActivity; its initView only
 * hands the pass object to the parent.
 */
package com.evsafen.ebusyilan.activity;

import com.evsafen.bus.activity.JieBusMainActivity;
import com.evsafen.ui.util.JiePassObject;

public class MainActivity extends JieBusMainActivity {

    @Override
    protected void initView(JiePassObject passObject) {
        super.initView(passObject);
    }
}
