package com.evsafen.ui.content;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evsafen.ui.activity.JieUIActivity;
import com.evsafen.ui.handler.JieCallback;

/**
 * 頁面中的一塊內容 (標頭或本體分頁)，由 JieUIActivity 的 ViewPager 顯示；
 * 版型建立後呼叫 initView
 */
public abstract class JieUIContent extends Fragment {

    public JieUIActivity activity = null;
    // 分頁標籤文字
    public String label = "";

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a JieUIActivity, or this cast throws. activity stays null until attach.
        activity = (JieUIActivity) context;
    }

    /**
     * @return 內容的版型資源
     */
    protected int getContentViewSource() {
        // Subclasses using this default must override it, since resource 0 cannot be inflated.
        // Contents that build views in code override onCreateView instead.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentViewSource(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs only after the view exists, so subclasses can read their views there.
        initView(view);
    }

    protected void initView(View view) {
    }

    public void openActivity(Class<?> activityClass, Object... objects) {
        activity.openActivity(activityClass, objects);
    }

    /**
     * 關閉本頁，前一頁的 returnView 收到 (value, mode)
     */
    public void returnActivity(int mode, String value) {
        activity.returnActivity(value, mode);
    }

    /**
     * 點擊時以被點擊的 View 呼叫 callback
     */
    protected void addClickListener(View view, final JieCallback callback) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback gets the clicked View as its object, plus the pass object given to
                // its own constructor.
                callback.onComplete(view);
            }
        });
    }

    protected void removeClickListener(View view) {
        // setOnClickListener, even with null, marks the view clickable. The setClickable(false)
        // has to come after it.
        view.setOnClickListener(null);
        view.setClickable(false);
    }
}
