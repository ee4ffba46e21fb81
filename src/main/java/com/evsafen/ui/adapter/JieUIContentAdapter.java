package com.evsafen.ui.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.evsafen.ui.content.JieUIContent;

import java.util.ArrayList;

/**
 * ViewPager2 的頁面來源：依加入順序顯示各個 JieUIContent
 */
public class JieUIContentAdapter extends FragmentStateAdapter {

    private final ArrayList<JieUIContent> contentList = new ArrayList<>();

    public JieUIContentAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Does not notify the pager. Add all contents before the adapter is attached, or call a notify
     * method afterwards.
     */
    public void addContent(JieUIContent content) {
        contentList.add(content);
    }

    /**
     * 分頁標籤文字，即該內容的 label
     */
    public String getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for a position past the added contents.
        return contentList.get(position).label;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Returns the stored instance itself, not a new fragment.
        return contentList.get(position);
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }
}
