/*
 * Base for list screens backed by a RecyclerView. Rows come from dataList, where each JieAdItem
 * entry becomes an ad row and any other object becomes an item row that a subclass binds and
 * handles on click. initView must run before anything else: it wires the placeholder layout, the
 * adapter, the app bar elevation on scroll, drag reordering and a one-shot first-layout hook. The
 * item methods change dataList and send the matching adapter notification together, so they stay
 * in step. The placeholder methods check isInitView.
 */
package com.evsafen.ui.content;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.evsafen.ui.R;
import com.evsafen.ui.adapter.JieUIRecyclerViewAdapter;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAdTools;
import com.evsafen.ui.util.JieAnimation;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.view.JieUIDefaultAdViewHolder;
import com.evsafen.ui.view.JieUIListItemViewHolder;
import com.evsafen.ui.view.JieUINativeAdViewHolder;
import com.evsafen.ui.vo.JieAdItem;

import java.util.ArrayList;

public abstract class JieUIListContent extends JieUIContent {

    private RecyclerView recyclerView = null;
    private JieUIRecyclerViewAdapter recyclerViewAdapter = null;
    /**
     * The adapter reads this list directly for count and view types. Changes show only after a
     * notify call, which the item methods make.
     */
    private final ArrayList<Object> dataList = new ArrayList<>();
    /**
     * Read by the touch helper on each check, so enableLongPressDrag applies without rebuilding
     * it.
     */
    private boolean isLongPressDragEnabled = false;

    protected RelativeLayout defaultLayout = null;
    protected RelativeLayout defaultIconImageLayout = null;
    protected ImageView defaultIconImageView = null;
    protected TextView defaultTitleTextView = null;
    protected TextView defaultDescTextView = null;

    /**
     * Becomes true only at the end of initView. Only the placeholder show, hide and update methods
     * check it.
     */
    public boolean isInitView = false;

    /**
     * リストアイテムのViewSourceを指定したい場合はこれをオーバーライトする
     *
     * @return JieUIListContent生成時のViewSource
     */
    protected int getItemViewSource() {
        // The same layout is inflated for ad rows too, in getItemViewHolder.
        return R.layout.jie_ui_layout_list_item;
    }

    @Override
    protected int getContentViewSource() {
        return R.layout.jie_ui_layout_recycler;
    }

    protected static final int VIEW_TYPE_ITEM = 0;
    protected static final int VIEW_TYPE_AD = 1;

    /**
     * Both view types inflate getItemViewSource(). Any other viewType returns null, but
     * getItemViewType only produces VIEW_TYPE_ITEM and VIEW_TYPE_AD.
     */
    protected RecyclerView.ViewHolder getItemViewHolder(int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case VIEW_TYPE_ITEM: {
                viewHolder = new JieUIListItemViewHolder(activity.getLayoutInflater(getItemViewSource()));
            }
            break;
            case VIEW_TYPE_AD: {
                viewHolder = new JieUIDefaultAdViewHolder(activity.getLayoutInflater(getItemViewSource()));
            }
            break;
        }
        return viewHolder;
    }

    @Override
    protected void initView(View view) {
        // Needs the content view to contain R.id.defaultLayout with its icon, image and text
        // children.
        setUpDefaultLayout(view);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerViewAdapter = new JieUIRecyclerViewAdapter(recyclerView.getContext()) {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return getItemViewHolder(viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
                    setItemViewHolder((JieUIListItemViewHolder) holder, position);
                } else if (holder.getItemViewType() == VIEW_TYPE_AD) {
                    // The ad is loaded or rebound first, then the subclass hook runs for the same
                    // row.
                    setDefaultAdViewHolder((JieUIDefaultAdViewHolder) holder, position, true);
                    setAdViewHolder((JieUIListItemViewHolder) holder, position);
                }
            }

            @Override
            public void clickItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
                super.clickItemViewHolder(viewHolder, position);
                // Ad rows stop after the parent's click handling; only item rows reach the
                // subclass.
                if (viewHolder.getItemViewType() == VIEW_TYPE_ITEM)
                    JieUIListContent.this.clickItemViewHolder((JieUIListItemViewHolder) viewHolder, position);
            }

            @Override
            public int getItemViewType(int position) {
                // Row type comes only from the entry's class: a JieAdItem gives an ad row,
                // anything else an item row.
                return (dataList.get(position) instanceof JieAdItem) ? VIEW_TYPE_AD : VIEW_TYPE_ITEM;
            }

            @Override
            public int getItemCount() {
                return dataList.size();
            }
        };
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // setUpElevation captures recyclerView.getTop() now, as the baseline its scroll listener
        // compares against.
        setUpElevation();
        setUpTouchHelper();
        setUpInitItemView();

        // Set last, so the placeholder methods work only after every setup step above has
        // finished.
        isInitView = true;
    }

    /**
     * レイアウトが確定し、Viewが初期化された際に呼び出される
     */
    protected void initItemView() {
    }

    /**
     * The listener removes itself after its first call, so initItemView runs once, on the first
     * layout change after initView.
     */
    private void setUpInitItemView() {
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                initItemView();
                //重複実行されないように削除
                recyclerView.removeOnLayoutChangeListener(this);
            }
        });
    }

    private void setUpDefaultLayout(View view) {
        defaultLayout = view.findViewById(R.id.defaultLayout);
        defaultIconImageLayout = defaultLayout.findViewById(R.id.iconImageLayout);
        defaultIconImageView = defaultLayout.findViewById(R.id.imageView);
        // The placeholder icon is tinted gray from the start.
        defaultIconImageView.setColorFilter(JieColor.gray);
        defaultTitleTextView = defaultLayout.findViewById(R.id.titleTextView);
        defaultDescTextView = defaultLayout.findViewById(R.id.descTextView);
    }

    /**
     * Before initView this only logs and leaves the placeholder unchanged.
     */
    public void updateDefaultLayout(int iconRes, String title, String desc) {
        if (isInitView) {
            defaultIconImageView.setImageResource(iconRes);
            defaultTitleTextView.setText(title);
            defaultDescTextView.setText(desc);
        } else {
            JiePrint.print("尚未初始化");
        }
    }

    public void showDefaultLayout() {
        showDefaultLayout(true);
    }

    /**
     * The placeholder and the list replace each other: showing one sets the other to GONE.
     */
    public void showDefaultLayout(boolean fadeIn) {
        if (isInitView) {
            defaultLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            if (fadeIn) JieAnimation.fadeIn(defaultLayout, 300, 300);
        } else {
            JiePrint.print("尚未初始化");
        }
    }

    public void hideDefaultLayout() {
        if (isInitView) {
            defaultLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            JiePrint.print("尚未初始化");
        }
    }

    /**
     * Must run after initView, since disableDefaultLayoutDescButton uses defaultDescTextView
     * without the isInitView check. When offline, the given title and desc are ignored in favour
     * of fixed no-network texts.
     */
    public void showErrorDefaultLayout(String title, String desc) {
        disableDefaultLayoutDescButton();
        if (EvsaFenTools.isConnectedNetwork()) {
            updateDefaultLayout(R.drawable.ic_error, title, desc);
        } else {
            updateDefaultLayout(R.drawable.ic_error, "沒有網路連線", "請連線網路後再試");
        }
        showDefaultLayout();
    }

    public void enableDefaultLayoutDescButton(JieCallback callback) {
        // Uses a default button size of 92 by 42 dp.
        enableDefaultLayoutDescButton(92, 42, callback);
    }

    /**
     * Restyles the description text as a rounded accent button. With the default 42 dp height, the
     * 21 dp radius is half the height, so the ends are fully round. Its layout params must be
     * LinearLayout.LayoutParams for the cast to hold. A click calls callback.onComplete() with no
     * arguments.
     */
    public void enableDefaultLayoutDescButton(int widthDp, int heightDp, final JieCallback callback) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        layoutParams.width = EvsaFenTools.dpToPx(widthDp);
        layoutParams.height = EvsaFenTools.dpToPx(heightDp);
        layoutParams.setMargins(0, EvsaFenTools.dpToPx(20), 0, 0);
        defaultDescTextView.setLayoutParams(layoutParams);
        defaultDescTextView.setBackground(JieResource.getRadiusDrawable(EvsaFenTools.dpToPx(21), JieColor.accent));
        defaultDescTextView.setTextColor(JieColor.white);
        defaultDescTextView.setElevation(10);
        addClickListener(defaultDescTextView, new JieCallback() {
            @Override
            public void onComplete(Object object, JiePassObject passObject) {
                callback.onComplete();
            }
        });
    }

    /**
     * Undoes enableDefaultLayoutDescButton: wrap-content size, no margins or background, gray text
     * and no click listener.
     */
    public void disableDefaultLayoutDescButton() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) defaultDescTextView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.setMargins(0, 0, 0, 0);
        defaultDescTextView.setLayoutParams(layoutParams);
        defaultDescTextView.setBackground(null);
        defaultDescTextView.setTextColor(JieColor.gray);
        removeClickListener(defaultDescTextView);
    }

    /**
     * リストアイテムのバインド時に呼び出される。
     * リストデータViewのセットアップはこれに実装
     */
    protected abstract void setItemViewHolder(JieUIListItemViewHolder viewHolder, int position);

    /**
     * 広告Viewのバインド時、およびネイティブ広告の読み込み完了時に呼び出される
     */
    protected void setAdViewHolder(JieUIListItemViewHolder viewHolder, int position) {
    }

    /**
     * リストアイテムをクリックした際に呼び出される
     */
    protected abstract void clickItemViewHolder(JieUIListItemViewHolder viewHolder, int position);

    /**
     * The app bar starts flat. While the list is scrolled past its start, it gets a 25 elevation
     * shadow.
     */
    private void setUpElevation() {
        AppBarLayout appBarLayout = activity.findViewById(R.id.appBarLayout);
        appBarLayout.setElevation(0f);
        final int initialTopPosition = recyclerView.getTop();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                float elevation;
                // getChildAt(0) is null when the list is empty; an empty list has no shadow.
                if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).getTop() < initialTopPosition)
                    elevation = 25f;
                else
                    elevation = 0f;
                appBarLayout.setElevation(elevation);
            }
        });
    }

    private void setUpTouchHelper() {
        // Up and down are the drag directions. Start and end are declared for swipe, but
        // isItemViewSwipeEnabled returns false, so no swipe starts.
        ItemTouchHelper.SimpleCallback callback = new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.START | ItemTouchHelper.END) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Items never trade places with ads, because moves across view types are refused.
                if (viewHolder.getItemViewType() != target.getItemViewType()) {
                    return false;
                }
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                JieArrayListTools.swap(dataList, fromPosition, toPosition);
                recyclerViewAdapter.notifyItemMoved(fromPosition, toPosition);
                // The casts hold because getMovementFlags lets only item rows move and the check
                // above makes the target the same type.
                swapItemViewHolder((JieUIListItemViewHolder) viewHolder, (JieUIListItemViewHolder) target, fromPosition, toPosition);
                return true;
            }

            /**
             * isItemViewSwipeEnabledでfalseを返しているので呼び出されない処理
             */
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // After a drag ends, every row is rebound before the subclass is told the order
                // changed.
                recyclerViewAdapter.notifyDataSetChanged();
                swapItemFinish();
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Ad rows get no flags, so they can't be dragged.
                return (viewHolder.getItemViewType() == VIEW_TYPE_ITEM) ? makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder)) : 0;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                return isLongPressDragEnabled;
            }

            @Override
            public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                return super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }
        };
        new ItemTouchHelper(callback).attachToRecyclerView(recyclerView);
    }

    public int getItemListSize() {
        return dataList.size();
    }

    /**
     * An out-of-range position is logged and gives null rather than throwing.
     */
    protected Object getItem(int position) {
        Object object = null;
        try {
            object = dataList.get(position);
        } catch (Exception e) {
            JiePrint.print(e);
        }
        return object;
    }

    /**
     * Null objects are ignored. Needs initView to have created the adapter.
     */
    protected void addItem(Object object) {
        if (object != null) {
            dataList.add(object);
            recyclerViewAdapter.notifyItemInserted(dataList.size() - 1);
        }
    }

    /**
     * Sends one insert notification per element. Null elements are skipped, and a null list adds
     * nothing.
     */
    protected void addAllItems(ArrayList<?> arrayList) {
        if (arrayList != null) {
            for (Object data : arrayList) {
                addItem(data);
            }
        }
    }

    /**
     * Index equal to the size appends. A bad index throws in add before the notify, so it is only
     * logged and nothing changes.
     */
    protected void insertItem(int index, Object object) {
        if (object != null) {
            try {
                dataList.add(index, object);
                recyclerViewAdapter.notifyItemInserted(index);
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
    }

    protected void updateItem(int position, Object object) {
        if (object != null) {
            try {
                dataList.set(position, object);
                recyclerViewAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
    }

    /**
     * Equal sizes update in place. Otherwise the list is rebuilt: for example, 3 current rows and
     * 5 new entries remove all 3, then add the 5. A null entry keeps the old value when updating
     * in place, but is dropped when rebuilding.
     */
    protected void updateAllItems(ArrayList<?> arrayList) {
        if (arrayList != null) {
            try {
                if (arrayList.size() == dataList.size()) {
                    for (int i = 0; i < arrayList.size(); i++) {
                        updateItem(i, arrayList.get(i));
                    }
                } else {
                    removeAllItems();
                    addAllItems(arrayList);
                }
            } catch (Exception e) {
                JiePrint.print(e);
            }
        }
    }

    protected void removeItem(int position) {
        try {
            dataList.remove(position);
            recyclerViewAdapter.notifyItemRemoved(position);
        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    protected void removeLastItem() {
        if (getItemListSize() > 0) {
            removeItem(getItemListSize() - 1);
        }
    }

    /**
     * Removes index 0 repeatedly, sending one removal notification per row.
     */
    protected void removeAllItems() {
        while (getItemListSize() > 0) {
            removeItem(0);
        }
    }

    /**
     * Sizes always match here, so each position is set to itself and notified as changed, which
     * rebinds every row.
     */
    protected void refreshAllItems() {
        updateAllItems(dataList);
    }

    /**
     * リストの末尾に１つ広告を追加する
     */
    protected void addAdItem() {
        // Nothing happens when checkEnableAd is false. With onlyShowBodyBannerAd, the activity
        // shows a body banner and no row is added.
        if (EvsaFenTools.checkEnableAd()) {
            if (JieAdTools.onlyShowBodyBannerAd) {
                activity.enableBodyBannerAd(JieAdTools.TYPE_BANNER_ONLY);
            } else {
                addItem(new JieAdItem());
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 指定した場所に１つ広告を挿入する
     */
    protected void insertAdItem(int index) {
        if (EvsaFenTools.checkEnableAd()) {
            if (JieAdTools.onlyShowBodyBannerAd) {
                activity.enableBodyBannerAd(JieAdTools.TYPE_BANNER_ONLY);
            } else {
                // Example: index 2 on a one-row list logs a message and inserts at 1, the end.
                if (index > getItemListSize()) {
                    JiePrint.print("Index(" + index + ")插入廣告超出範圍！改設為最大值Index(" + getItemListSize() + ")");
                    index = getItemListSize();
                }
                insertItem(index, new JieAdItem());
                recyclerViewAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * insertRepeatAdItemのindex指定がない場合は
     * index 0から反復して挿入する。
     */
    protected void insertRepeatAdItem() {
        insertRepeatAdItem(0);
    }

    /**
     * Puts an ad at every position from index on that is a multiple of roundItem. Example: if
     * getVisibleItemCount(80) returns 5, roundItem is 7, and a 20-row list gets ads at 0, 7, 14
     * and 21. Each ad shifts the rows behind it down by one.
     */
    protected void insertRepeatAdItem(int index) {
        if (EvsaFenTools.checkEnableAd()) {
            if (JieAdTools.onlyShowBodyBannerAd) {
                activity.enableBodyBannerAd(JieAdTools.TYPE_BANNER_ONLY);
            } else {
                try {
                    int roundItem = activity.getVisibleItemCount(80) + 2;
                    int itemCount = getItemListSize();
                    for (int i = index; i < itemCount; i++) {
                        if (i % roundItem == 0) {
                            insertAdItem(i);
                            // The bound grows with each insert, so rows pushed down by the new ad
                            // are still visited.
                            itemCount++;
                        }
                    }
                } catch (Exception e) {
                    JiePrint.print(e);
                }
            }
        }
    }

    /**
     * A holder whose ad layout is not yet visible loads a native ad. A holder already showing one
     * just records its new position and rebinds the subclass hooks.
     */
    protected void setDefaultAdViewHolder(JieUIDefaultAdViewHolder viewHolder, int position, boolean isInList) {
        if (viewHolder.adLayout.getVisibility() != View.VISIBLE) {
            viewHolder.loadAd(position, getNativeAdViewResource(), isInList, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    // Uses the position carried back in passObject slot 0, not the one captured at
                    // call time.
                    int position = (int) passObject.getObject(0);
                    JieUINativeAdViewHolder nativeAdViewHolder = (JieUINativeAdViewHolder) data;
                    // On success, setNativeAdViewHolder runs first, then setAdViewHolder, both for
                    // that position.
                    setNativeAdViewHolder(nativeAdViewHolder, position);
                    setAdViewHolder(nativeAdViewHolder, position);
                }

                @Override
                public void onFailure(String message, JiePassObject passObject) {
                    JiePrint.print(message);
                }
            });
        } else {
            if (viewHolder.nativeAdViewHolder != null) {
                viewHolder.position = position;
                setNativeAdViewHolder(viewHolder.nativeAdViewHolder, position);
                setAdViewHolder(viewHolder.nativeAdViewHolder, position);
            }
        }
    }

    /**
     * ネイティブ広告のViewSouceを指定したい場合は、
     * これをオーバーライドする。
     *
     * @return ネイティブ広告のViewSouce
     */
    protected int getNativeAdViewResource() {
        return R.layout.jie_ui_layout_native_ad;
    }

    /**
     * 長押しによる配置の変更を許可するかどうかを設定する
     */
    protected void enableLongPressDrag(boolean enable) {
        isLongPressDragEnabled = enable;
    }

    /**
     * 順番の変更があった後に呼び出される
     */
    protected void swapItemFinish() {
    }

    protected void swapItemViewHolder(JieUIListItemViewHolder fromViewHolder, JieUIListItemViewHolder toViewHolder, int fromPosition, int toPosition) {
    }

    /**
     * Called on each ad load or rebind, before setAdViewHolder.
     */
    protected void setNativeAdViewHolder(JieUINativeAdViewHolder viewHolder, int position) {
    }

    public void scrollTo(int index, boolean smooth) {
        if (smooth) {
            recyclerView.smoothScrollToPosition(index);
        } else {
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * 指定した位置を中心にする
     */
    public void scrollToCenter(int index, boolean smooth) {
        // Example: if getVisibleItemCount(80) returns 7, index 10 on a 12-row list gives 10 + 3 =
        // 13, which is clamped to 11, the last index.
        int idx = index + (activity.getVisibleItemCount(80) / 2);
        if (idx > getItemListSize()) idx = getItemListSize() - 1;
        idx = idx > getItemListSize() - 1 ? getItemListSize() - 1 : idx;
        scrollTo(idx, smooth);
    }

    /**
     * Each call adds another listener. After that, every scroll state change while the list can't
     * scroll further down calls the callback.
     */
    public void scrollToBottomCallback(JieCallback callback) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (!recyclerView.canScrollVertically(1)) {
                    callback.onComplete();
                }
            }
        });
    }
}
