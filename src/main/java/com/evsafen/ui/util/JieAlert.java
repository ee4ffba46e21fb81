package com.evsafen.ui.util;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * 對話框，顯示在 JieActivity.currentActivity 上；回呼結果為按下的索引
 */
public class JieAlert {

    /**
     * 兩個按鈕的對話框：左鍵 (negativeButton) 回傳 0，右鍵 (positiveButton) 回傳 1。
     * negativeButton 為 null 時只有右鍵；對話框須按下按鈕才能關閉
     */
    public static void show(final String title, final String message, final Object negativeButton, final String positiveButton, final JieCallback callback) {
        // Needs a current page. A null currentActivity throws before any dialog is built.
        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is created on the page current at run time, which may differ from the
                // one at call time.
                AlertDialog.Builder builder = new AlertDialog.Builder(JieActivity.currentActivity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Results are passed as Integer objects, read back with getInt.
                                callback.onComplete(1);
                            }
                        });
                // negativeButton can be any object; its toString() gives the label.
                if (negativeButton != null) {
                    builder.setNegativeButton(negativeButton.toString(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.onComplete(0);
                        }
                    });
                }
                // With setCancelable(false), back and outside taps do nothing. The callback fires
                // only from a button.
                builder.show();
            }
        });
    }

    /**
     * 清單對話框：回傳所選項目的索引，取消 (按返回鍵或點對話框外) 時回傳 -1
     */
    public static void showItems(final String title, final String[] items, final JieCallback callback) {
        JieActivity.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(JieActivity.currentActivity)
                        .setTitle(title)
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the 0-based index into items.
                                callback.onComplete(which);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Back or an outside tap calls the callback with -1, so every
                                // display ends in exactly one callback.
                                callback.onComplete(-1);
                            }
                        })
                        .show();
            }
        });
    }
}
