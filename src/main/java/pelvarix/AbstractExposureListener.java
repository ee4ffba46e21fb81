/*
 * Measures how much of an ad view is on screen and how much of that is not covered by sibling
 * views drawn over it. Measurement repeats every 250 ms once a global layout starts it, and also
 * runs on each scroll change. measureExposure gets the visible part as a percentage of the full
 * view, then checkCovered walks up the hierarchy collecting overlaps, and the largest overlap is
 * subtracted. The result goes to onExposureChanged, onExposed fires the first time it is non-zero,
 * and maxRect keeps the largest visible rect. Subclasses supply the ad type, obstruction lists,
 * exposed-view list and tag.
 */
package pelvarix;

import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.evrerio.pojo.VponObstructView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExposureListener implements ExposureCallback, ViewTreeObserver.OnScrollChangedListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * The target of every measurement. The constructor accepts null and only logs a warning.
     */
    public View adView;

    public AbstractExposureListener(View adView) {
        this.adView = adView;
        if (adView == null) {
            AdLogger.warn("AbsExposureListener", "adView is null, highly possible to crash");
        }
    }

    /**
     * Parallel to coveringAreas: checkCovered appends to both when isInit is true, so index i of
     * one matches index i of the other. measureExposure clears both at the start of each pass.
     */
    public List<View> coveringViews = new ArrayList<View>();

    public List<Integer> coveringAreas = new ArrayList<Integer>();

    public abstract String getAdType();

    public abstract List<VponObstructView> getObstructViews();

    public abstract List<VponObstructView> getFriendlyObstructs();

    public abstract List<View> getExposedViews();

    public abstract String getTag();

    public abstract void onExposed();

    /**
     * Reused on every pass. computeExposurePercent fills it with the ad's global visible rect, and
     * the same object is then reported and compared against maxRect.
     */
    public Rect visibleRect = new Rect();

    /**
     * The ad's full bounds in screen coordinates, rebuilt before each onExposureChanged call.
     */
    public Rect adRect = new Rect();

    public double exposurePercent = 0d;

    /**
     * Null until the first measurement. After that it holds the visible rect with the largest area
     * seen.
     */
    public Rect maxRect = null;

    /**
     * Latches true after the first onExposed call, so that callback runs at most once per
     * instance.
     */
    public boolean exposed = false;

    public double getExposurePercent() {
        return exposurePercent;
    }

    public Rect getMaxRect() {
        return maxRect;
    }

    /**
     * True only when the view is shown and its global visible rect overlaps the display rect from
     * the system metrics. For example, a rect lying wholly below a 1920-pixel-tall display gives
     * false.
     */
    public boolean isVisibleOnScreen() {
        if (adView == null) {
            return false;
        }

        if (!adView.isShown()) {
            return false;
        }

        Rect visibleRect = new Rect();
        adView.getGlobalVisibleRect(visibleRect);

        Rect viewRect = new Rect(0, 0, Resources.getSystem().getDisplayMetrics().widthPixels, Resources.getSystem().getDisplayMetrics().heightPixels);
        return visibleRect.intersect(viewRect);
    }

    public final void measureExposure() {
        Rect visibleRect = this.visibleRect;
        // Fills this.visibleRect as a side effect. The coverage step and the reporting below reuse
        // that rect.
        double exposure = this.computeExposurePercent(visibleRect);
        AdLogger.debug("AbsExposureListener", "exposurePercent : " + exposure);

        // Cleared before checkCovered appends, so the lists describe only this pass.
        coveringViews.clear();
        coveringAreas.clear();

        // compute coverage
        double uncovered = 0d;
        // Exposure of 0 skips the coverage check, so uncovered stays 0.
        if (exposure != 0) {
            // A low on-screen ratio is only logged; coverage is still computed.
            if (exposure <= 50.0f) {
                AdLogger.warn("AbsExposureListener", getTag() + ": OnScreen ratio (" + String.format("%.2f", exposure) + "%) is not reach.");
            }

            // 曝光可見部分(visibleRect)
            Rect coverageRect = new Rect();
            // checkCovered grows coverageRect to the single largest overlap. For example, a fully
            // visible 100x100 ad under a 30x100 sibling gives (10000-3000)/10000*100 = 70.
            if (this.checkCovered(adView, coverageRect, true)) {
                uncovered = this.computeUncoveredPercent(adView, coverageRect);

                // The per-view breakdown runs only when uncovered is at most 50 and both lists
                // have equal length, so index i pairs a view with its area.
                if (uncovered <= 50.0 && coveringAreas.size() == coveringViews.size()) {
                    String coverageMsg = "";
                    // 符合條件, 但是有遮蔽物, 針對遮蔽物 再次檢查
                    // 檢查有沒有遮蓋範圍大於 50% 的
                    for (int i = 0; i < coveringViews.size(); i ++) {
                        View coveringView = coveringViews.get(i);
                        // Each overlap is measured against the full ad area, not the visible area.
                        // A 60x100 overlap on a 100x100 ad gives 60%, which adds that view to
                        // getExposedViews once.
                        int adArea = adView.getHeight() * adView.getWidth();
                        int coveringArea = coveringAreas.get(i);
                        float areaRatio = coveringArea * 100.0f / adArea;
                        if (areaRatio > 50.0f) {
                            if (!getExposedViews().contains(coveringView)) {
                                getExposedViews().add(coveringView);
                            }
                        }
                        coverageMsg += "\nOnScreen("+String.format("%.2f", exposure)+"%) - Overlap("+ String.format("%.2f", areaRatio) + "%, " + coveringView + " = " + String.format("%.2f", exposure - areaRatio) + "%";
                    }
                    AdLogger.warn("AbsExposureListener", getTag() + ": Visible ratio (" + String.format("%.2f", uncovered) + "%) is not reach. Because:\n{" + coverageMsg + "\n}");
                }
            } else {
                // With no overlapping sibling, the uncovered share equals the on-screen share.
                uncovered = exposure;
            }
        }

        // Built from the screen location plus the full width and height, so adRect spans the whole
        // view even when part of it is clipped.
        int[] location = { 0, 0 };
        adView.getLocationOnScreen(location);
        adRect.set(location[0], location[1], location[0] + adView.getWidth(), location[1] + adView.getHeight());
        this.onExposureChanged(uncovered, visibleRect, null, adRect);
        // notify once, the first time the ad becomes visible
        if (uncovered != 0.0f && !exposed) {
            // On first exposure, maxRect is set to the current rect and exposurePercent captures
            // this pass's uncovered value before onExposed runs. exposed is set afterwards.
            if (maxRect == null) {
                maxRect = new Rect(visibleRect);
            } else {
                maxRect.set(visibleRect);
            }
            exposurePercent = uncovered;
            this.onExposed();
            exposed = true;
        }
        // record max visible rect
        if (maxRect == null) {
            maxRect = new Rect(visibleRect);
        } else if (visibleRect.width() * visibleRect.height() > maxRect.width() * maxRect.height()) {
            maxRect.set(visibleRect);
        }

    }

    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructs
     * this listener, and measureRunnable runs there.
     */
    public Handler handler = new Handler();

    /**
     * True while a delayed measurement is pending. onGlobalLayout reads it so it does not start a
     * second polling chain.
     */
    public boolean measuring = false;

    public final void startMeasure() {
        AdLogger.debug("AbsExposureListener", "startMeasureExposure");
        measuring = true;
        // Each call schedules one run. Because measureRunnable calls startMeasure again, polling
        // repeats every 250 ms until stopMeasure removes the pending run.
        handler.postDelayed(measureRunnable, 250L);
    }

    /**
     * 停止去呼叫有關測量曝光率的方法排程
     */
    public void stopMeasure() {
        AdLogger.debug("AbsExposureListener", "stopMeasureExposure");
        measuring = false;
        handler.removeCallbacks(measureRunnable);
    }

    public Runnable measureRunnable = new Runnable() {

        @Override
        public void run() {
            measureExposure();
            startMeasure();
        }
    };

    @Override
    public void onGlobalLayout() {
        AdLogger.debug("AbsExposureListener", "onGlobalLayout invoked!!");

        // Layout passes can be frequent, and this flag stops each one from adding another
        // repeating chain.
        if (!measuring) {
            startMeasure();
        }
    }

    @Override
    public void onScrollChanged() {
        AdLogger.debug("AbsExposureListener", "onScrollChanged invoked!!");
        // Scrolls measure at once, outside the 250 ms cadence.
        measureExposure();
    }

    /**
     * 計算曝光率
     *
     * @param visibleRect 可見範圍
     * @return 可見範圍佔物件的百分比
     */
    public final double computeExposurePercent(Rect visibleRect) {

        // Returns 0 for a root view, a view with no root, a view not visible at all, or a detached
        // view. Otherwise it returns visible area over full area times 100: a 320x50 ad with a
        // 320x25 visible rect gives 8000/16000*100 = 50.
        int widthAdView = adView.getWidth();
        int heightAdView = adView.getHeight();

        //是否顯示
        if (isRootView(adView) || adView.getRootView() == null) {
            return 0.0f;
        }

        View targetView = null;
        if (adView != null) {
            targetView = adView;
        } else {
            return 0.0f;
        }

        // Fills the caller's rect and also reports whether any part is visible.
        boolean isVisible = targetView.getGlobalVisibleRect(visibleRect);
        AdLogger.debug("AbsExposureListener", "getExposurePercent.isVisible(" + isVisible + ") --> " + visibleRect.toShortString());

        if (!isVisible) {
            return 0.0f;
        }

        if (adView.getParent() == null) {
            return 0.0f;
        }

        int visibleWidth = visibleRect.width();
        int visibleHeight = visibleRect.height();
        AdLogger.debug("AbsExposureListener", "getExposurePercent.widthAdView ---> " + widthAdView);
        AdLogger.debug("AbsExposureListener", "getExposurePercent.heightAdView ---> " + heightAdView);
        double adWidth = widthAdView;
        double adHeight = heightAdView;
        return visibleWidth * visibleHeight / (adWidth * adHeight) * 100d;
    }

    /**
     * 計算扣除遮蓋區域後的可見比例
     *
     * @param adView      目標 view
     * @param coveredRect 最大的遮蓋區域
     * @return 扣除遮蓋區域後, 可見面積佔 view 的百分比
     */
    public double computeUncoveredPercent(View adView, Rect coveredRect) {
        // Only the one rect passed in is subtracted; other overlaps are not summed. Because that
        // rect is an intersection with the ad's visible rect, its area never exceeds drawArea, so
        // the result is never negative.
        double adWidth = adView.getWidth();
        double adHeight = adView.getHeight();

        double area = (adWidth * adHeight);
        Rect adDrawRect = new Rect();
        adView.getGlobalVisibleRect(adDrawRect);
        double drawArea = (double)adDrawRect.width() * (double)adDrawRect.height();
        return (drawArea - coveredRect.width() * coveredRect.height()) / area * 100;
    }

    /**
     * 以item 往root 方向遍歷所有兄弟關係的元件, 若兄弟元件中有遮蔽物, 則會檢查重疊的區域做長寬比較
     *
     * @param item     目標 view, 例如 adView
     * @param inRect   此範圍物件是由外部傳入 並會在此方法透過區域相交來取得最大的交集區
     * @param isInit   是否需要將結果記錄
     * @return true 代表有遮蓋物, 且有重疊區域
     */
    public boolean checkCovered(View item, Rect inRect, boolean isInit) {

        // Every sibling overlap below is intersected with this visible rect of item.
        Rect result = new Rect();

        item.getGlobalVisibleRect(result);
        boolean covered = false;
        // 尋找路徑
        Rect curVisible = new Rect();
        Rect coverage = new Rect();

        // find the root view
        if (isRootView(item)) {
            return covered;
        }
        View parent = item;

        // Climbs from item to the root. At each level it scans only siblings with a higher child
        // index than the current node, since those are drawn after it by default.
        while (!isRootView(parent)) {
            // The +1 starts the scan just after the current node. The -99 from indexInParent
            // becomes -98 and ends the search with false.
            int index = indexInParent(parent) + 1;
            if (index < 0) {
                return false;
            }
            ViewGroup parentView = null;
            if (parent.getParent() instanceof ViewGroup) {
                // Moving parent up one level makes the next iteration index the ancestor within
                // its own parent.
                parent = (ViewGroup)parent.getParent();
                parentView = (ViewGroup)parent;
            } else {
                continue;
            }

            // 以目標 view 為起點, 檢查其後的兄弟 view, 遇到重疊就處理
            for (int i = index; i < parentView.getChildCount(); i ++) {
                View curView = parentView.getChildAt(i);

                if (curView.getVisibility() == View.GONE) {
                    continue;
                }

                if (curView.getVisibility() == View.INVISIBLE) {
                    continue;
                }
                // friendly obstruct views
                if (getObstructViews() != null) {
                    // A sibling listed in getObstructViews never counts as a cover. When isInit is
                    // true, its entry is also added once to getFriendlyObstructs.
                    boolean obstructed = false;
                    for (VponObstructView friendlyObstructView : getObstructViews()) {
                        if (friendlyObstructView.getObstructView() == curView) {
                            if (isInit) {
                                if (!getFriendlyObstructs().contains(friendlyObstructView)) {
                                    getFriendlyObstructs().add(friendlyObstructView);
                                }
                            }
                            AdLogger.debug("AbsExposureListener", "FriendlyObstructView covered, ignore view : " + curView);
                            obstructed = true;
                        }
                    }
                    if (obstructed) {
                        continue;
                    }
                }

                boolean isVisible = curView.getGlobalVisibleRect(curVisible);

                // For ad type "na", a visible, fully opaque FrameLayout sibling is not treated as
                // a cover.
                if ("na".equals(getAdType())) {
                    if ((curView instanceof FrameLayout) && curView.getVisibility() == View.VISIBLE && curView.getAlpha() == 1.0f) {
                        // do not process user's framelayout
                        isVisible = false;
                    }
                }

                // setIntersect stores the overlap in coverage and returns false when the rects do
                // not overlap.
                if (isVisible && coverage.setIntersect(result, curVisible)) {
                    // 找重疊區域最大的 view
                    if (area(coverage) > area(inRect)) {
                        inRect.set(coverage);
                    }
                    // The lists are appended only on an isInit call, which is what measureExposure
                    // makes.
                    if (isInit) {
                        coveringViews.add(curView);
                        coveringAreas.add(area(coverage));
                    }
                    covered = true;
                    AdLogger.debug("AbsExposureListener", "isViewCovered : " + curView);
                }
            }

        }

        return covered;
    }

    /**
     * 判斷某個 view 是否為 rootView
     */
    public final boolean isRootView(View target) {
        // Stops the upward walk in checkCovered once getRootView returns the view itself.
        View rootView = target.getRootView();
        return rootView != null && rootView.equals(target);
    }

    public final int area(Rect r) {
        // An empty rect gives 0, which is what lets the first overlap win in checkCovered.
        return r.height() * r.width();
    }

    /**
     * 查詢此 view 在parent 中是第幾個
     */
    public final int indexInParent(View view) {
        // Searches by identity. It returns the child count if the view is not found, and -99 when
        // the parent is not a ViewGroup.
        if (view.getParent() instanceof ViewGroup) {
            ViewGroup group = (ViewGroup)view.getParent();
            int index = 0;
            while (index < group.getChildCount()) {
                if (group.getChildAt(index) == view) {
                    break;
                }
                index++;
            }
            return index;
        }
        return -99;
    }

}
