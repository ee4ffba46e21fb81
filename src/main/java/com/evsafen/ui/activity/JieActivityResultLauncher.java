package com.evsafen.ui.activity;

import android.content.Intent;

/**
 * 以請求碼開啟其他頁面 (例如系統設定)；返回時 JieActivity 把請求碼交給
 * EvsaFenTools.settingPermissionsResult
 */
public class JieActivityResultLauncher {

    private final JieActivity activity;

    public JieActivityResultLauncher(JieActivity activity) {
        this.activity = activity;
    }

    /**
     * requestCode must differ from 1, the open-page code. Otherwise the result goes to returnView
     * instead of settingPermissionsResult.
     */
    public void launch(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
