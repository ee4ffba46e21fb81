package com.evsafen.ui.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JiePassObject;

import java.util.HashMap;

/**
 * 所有頁面的基礎：記錄目前顯示的頁面，並以 JiePassObject 在前後頁之間傳遞物件
 */
public class JieActivity extends AppCompatActivity {

    /**
     * Set in both onCreate and onResume, so after a return it points to the page on screen again.
     * JieAlert shows its dialogs on it.
     */
    public static JieActivity currentActivity = null;

    /**
     * The objects handed to the next page are arbitrary, so the Intent carries only an id into
     * this map; the entry is dropped when that page finishes.
     */
    private static final String PASS_OBJECT_ID = "JiePassObjectId";
    /**
     * Static, so entries live for the whole process. After the process restarts the map is empty
     * and the page gets an empty JiePassObject.
     */
    private static final HashMap<String, JiePassObject> passObjectMap = new HashMap<>();
    private static int passObjectCount = 0;

    // 開啟下一頁的請求碼，與 EvsaFenTools 的權限請求碼 (100~102) 不同
    private static final int OPEN_ACTIVITY_REQUEST_CODE = 1;

    public final JieActivityResultLauncher activityResultLauncher = new JieActivityResultLauncher(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // currentActivity is already set here, so createView can open dialogs.
        createView(getPassObject(getIntent()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentActivity = this;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish drops the entry. A configuration-change destroy keeps it so the
        // recreated page can read the same objects.
        if (isFinishing() && getIntent() != null) {
            passObjectMap.remove(getIntent().getStringExtra(PASS_OBJECT_ID));
        }
    }

    /**
     * 建立畫面
     *
     * @param passObject 前一頁傳入的物件，沒有時為空的 JiePassObject
     */
    protected void createView(JiePassObject passObject) {
    }

    //<editor-fold defaultstate="collapsed" desc="頁面切換">
    public void openActivity(Class<?> activityClass, Object... objects) {
        Intent intent = new Intent(this, activityClass);
        putPassObject(intent, new JiePassObject(objects));
        // A result with this request code goes to returnView. Any other code goes to EvsaFenTools.
        startActivityForResult(intent, OPEN_ACTIVITY_REQUEST_CODE);
    }

    /**
     * 關閉本頁並把物件交回前一頁的 returnView
     */
    public void returnActivity(Object... objects) {
        Intent intent = new Intent();
        putPassObject(intent, new JiePassObject(objects));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 從其他頁面返回時呼叫；以 returnActivity 返回時帶有物件，否則為空的 JiePassObject
     */
    protected void returnView(JiePassObject passObject) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OPEN_ACTIVITY_REQUEST_CODE) {
            // Leaving by the back button gives RESULT_CANCELED, so returnView still runs, with an
            // empty JiePassObject.
            returnView(resultCode == RESULT_OK ? getPassObject(data) : new JiePassObject());
        } else {
            // 從 activityResultLauncher 開啟的設定頁面返回
            EvsaFenTools.settingPermissionsResult(requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is interrupted, counts as denied.
        boolean isPermit = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                isPermit = false;
            }
        }
        EvsaFenTools.requestPermissionsResult(requestCode, isPermit);
    }

    private static void putPassObject(Intent intent, JiePassObject passObject) {
        // Pre-increment, so ids start at "1", and every put gets a new id within the process.
        String id = String.valueOf(++passObjectCount);
        passObjectMap.put(id, passObject);
        intent.putExtra(PASS_OBJECT_ID, id);
    }

    private static JiePassObject getPassObject(Intent intent) {
        JiePassObject passObject = null;
        if (intent != null) {
            passObject = passObjectMap.get(intent.getStringExtra(PASS_OBJECT_ID));
        }
        // Never null: a missing intent, id or entry gives an empty JiePassObject.
        return passObject != null ? passObject : new JiePassObject();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="工具">
    /**
     * 以此頁面建立版型，根元件保留版型中設定的寬高
     */
    public View getLayoutInflater(int layoutResource) {
        // The FrameLayout only supplies layout params for the root and is never attached.
        return getLayoutInflater().inflate(layoutResource, new FrameLayout(this), false);
    }

    /**
     * 把回呼結果轉成整數，例如 Integer 3 或字串 "3" 都得到 3
     */
    public int getInt(Object object) {
        if (object instanceof Number) {
            return ((Number) object).intValue();
        }
        // Null becomes "null" and throws NumberFormatException, as does "3.5". Double 3.7 gives 3.
        return Integer.parseInt(String.valueOf(object));
    }

    public String getString(Object object) {
        // Null gives the text "null", not null.
        return String.valueOf(object);
    }
    //</editor-fold>
}
