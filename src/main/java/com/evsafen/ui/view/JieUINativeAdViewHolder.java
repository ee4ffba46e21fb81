package com.evsafen.ui.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 原生廣告列：與列表項目相同的版型，另可在內容上方或下方顯示廣告的圖片/影片 (mediaView)
 */
public class JieUINativeAdViewHolder extends JieUIListItemViewHolder {

    /**
     * The ad's image or video, set by a subclass when its ad brings one; without it the media
     * calls do nothing.
     */
    protected View mediaView = null;

    public JieUINativeAdViewHolder(View itemView) {
        super(itemView);
    }

    public void enableTopMedia() {
        showMedia(true);
    }

    public void enableBottomMedia() {
        showMedia(false);
    }

    public void disableMedia() {
        if (mediaView != null) {
            mediaView.setVisibility(View.GONE);
        }
    }

    private void showMedia(boolean isTop) {
        // This is a no-op until a subclass has set mediaView and both layouts exist.
        if (mediaView == null || itemLayout == null || contentLayout == null) {
            return;
        }
        // A view can have only one parent. A mediaView still held elsewhere, such as by an earlier
        // holder, is detached first, because addView would throw otherwise.
        if (mediaView.getParent() != itemLayout) {
            if (mediaView.getParent() != null) {
                ((ViewGroup) mediaView.getParent()).removeView(mediaView);
            }
            // The content's BELOW rule refers to this id, so the view must have one.
            if (mediaView.getId() == View.NO_ID) {
                mediaView.setId(View.generateViewId());
            }
            itemLayout.addView(mediaView);
        }
        // Fresh params each call, so no rule from an earlier placement stays on the media.
        RelativeLayout.LayoutParams mediaParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content's existing params are reused, so its other rules survive.
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        if (isTop) {
            mediaParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentParams.addRule(RelativeLayout.BELOW, mediaView.getId());
        } else {
            // Clears the BELOW left by an earlier top placement. Without this, media and content
            // would each be placed below the other.
            contentParams.removeRule(RelativeLayout.BELOW);
            mediaParams.addRule(RelativeLayout.BELOW, contentLayout.getId());
        }
        contentLayout.setLayoutParams(contentParams);
        mediaView.setLayoutParams(mediaParams);
        mediaView.setVisibility(View.VISIBLE);
    }
}
