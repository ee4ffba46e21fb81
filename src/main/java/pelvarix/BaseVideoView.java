/*
 * Base layout for video ad views that sizes its child controls against a 320-pixel reference
 * width. onFinishInflate reads the display metrics and then lets the subclass bind the view fields
 * in initViews. Each time a layout pass brings a new width, onLayout recomputes the size scale and
 * a text scale against the screen width, then adjustLayout writes the new pixel sizes into the
 * children's layout parameters. Fields left null by the subclass are skipped.
 */
package pelvarix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerio.ads.R;

public abstract class BaseVideoView extends RelativeLayout {

    /**
     * All fixed control sizes below are given for a layout this wide.
     */
    private static final int BASE_WIDTH = 320;

	public DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Width last applied by onLayout; the size getters return their fixed values while it equals
     * 320.
     */
    public int baseWidth = BASE_WIDTH;
    /**
     * baseWidth divided by 320, applied to every control size.
     */
    public double scale = 1.0;
    /**
     * Layout width divided by screen width; text sizes change only when this differs from exactly
     * 1.
     */
    public float textScale = 1.0f;

    public ImageView adImage = null;
    public ImageView logoImage = null;
    public ImageView replayImage = null;
    public ImageView learnMoreImage = null;

    public TextureView videoTexture = null;
    public Button audioSwitchButton = null;
    public Button moreButton = null;
    public Button restoreButton = null;
    public Button restoreAltButton = null;
    public ProgressBar progressBar = null;

    public View overlayView = null;
    public View controlsView = null;
    public View coverView = null;

    public TextView learnMoreText = null;
    public TextView replayText = null;

    /**
     * Pixel text sizes worked out in onLayout; they keep their last values while textScale is 1.
     */
    public float replayTextSize = 1.0f;
    public float learnMoreTextSize = 1.0f;
    public float moreTextSize = 1.0f;

	public BaseVideoView(Context context) {
		super(context);
	}

	public BaseVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BaseVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public void onFinishInflate() {
        Log.d("AbsVponVideoView", "onFinishInflate invoked!!");

        super.onFinishInflate();

        // Metrics are needed before the first layout, since onLayout divides by widthPixels.
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }

		// The subclass assigns the view fields here, so adjustLayout has nothing to size before
		// this call.
		initViews();
    }

	// ============================================================================
	// Implementation: Layout
	// ============================================================================

    public final void adjustLayout() {
        Log.d("AbsVponVideoView", "adjustLayout invoked!!");

		// Sizing is skipped entirely when replayText is unset or carries any tag.
		if (null == replayText || (null != replayText && null != replayText.getTag())) {
			return;
		}

		if (null != adImage) {
			if (null != adImage.getLayoutParams()) {
				// With baseWidth 480, scale is 1.5, so the ad image becomes 480 wide and
				// Math.round(22.5) = 23 high.
				adImage.getLayoutParams().width = getAdWidthInPixel();
				adImage.getLayoutParams().height = getAdHeightInPixel();
				// Handing the params back through setLayoutParams requests a new layout, so the
				// changed size takes effect.
				adImage.setLayoutParams(adImage.getLayoutParams());
			}
		}
		if (null != logoImage) {
			if (null != logoImage.getLayoutParams()) {
				logoImage.getLayoutParams().width = getLogoWidthInPixel();
				logoImage.getLayoutParams().height = getLogoHeightInPixel();
				logoImage.setLayoutParams(logoImage.getLayoutParams());
			}
		}
		if (null != restoreButton) {
			if (null != restoreButton.getLayoutParams()) {
				restoreButton.getLayoutParams().width = getRestoreWidthInPixel();
				restoreButton.getLayoutParams().height = getRestoreHeightInPixel();
				restoreButton.setLayoutParams(restoreButton.getLayoutParams());
			}
		}
		if (null != restoreAltButton) {
			if (null != restoreAltButton.getLayoutParams()) {
				restoreAltButton.getLayoutParams().width = getRestoreWidthInPixel();
				restoreAltButton.getLayoutParams().height = getRestoreHeightInPixel();
				restoreAltButton.setLayoutParams(restoreAltButton.getLayoutParams());
			}
		}
		if (null != audioSwitchButton) {
			if (null != audioSwitchButton.getLayoutParams()) {
				audioSwitchButton.getLayoutParams().width = getAudioSwitchWidthInPixel();
				audioSwitchButton.getLayoutParams().height = getAudioSwitchHeightInPixel();
				audioSwitchButton.setLayoutParams(audioSwitchButton.getLayoutParams());
			}
		}
		if (null != moreButton) {
			if (null != moreButton.getLayoutParams()) {
				moreButton.getLayoutParams().width = getMoreWidthInPixel();
				moreButton.getLayoutParams().height = getMoreHeightInPixel();
				moreButton.setLayoutParams(moreButton.getLayoutParams());

                // The button text is resized only when the layout is not screen-wide.
                if (textScale != 1f) {
                    if (null != replayText && null == replayText.getTag()) {
                        moreButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, moreTextSize);
                    }
                }
			}
		}

		if (null != replayImage) {
			if (null != replayImage.getLayoutParams()) {
				replayImage.getLayoutParams().width = getReplayWidthInPixel();
				replayImage.getLayoutParams().height = getReplayHeightInPixel();
				replayImage.setLayoutParams(replayImage.getLayoutParams());
			}
        }
		if (null != learnMoreImage) {
			if (null != learnMoreImage.getLayoutParams()) {
				learnMoreImage.getLayoutParams().width = getLearnMoreWidthInPixel();
				learnMoreImage.getLayoutParams().height = getLearnMoreHeightInPixel();
				learnMoreImage.setLayoutParams(learnMoreImage.getLayoutParams());
			}
		}

        // Uses the sizes computed in onLayout; at a textScale of 1 the texts keep their current
        // size.
        if (textScale != 1f) {
            if (null != replayText) {
                replayText.setTextSize(TypedValue.COMPLEX_UNIT_PX, replayTextSize);
            }
            if (null != learnMoreText) {
                learnMoreText.setTextSize(TypedValue.COMPLEX_UNIT_PX, learnMoreTextSize);
            }
        }
	}

	// ============================================================================
	// Implementation: Lifecycle
	// ============================================================================

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        Log.d("AbsVponVideoView", "onLayout(" + changed + "/" + l + "/" + t + "/" + r + "/" + b + ") invoked!!");

        super.onLayout(changed, l, t, r, b);

		isPortrait();
        Context context = getContext();

        // Work is done only when the bounds changed, so repeated passes at the same size cost
        // nothing.
        if (changed) {
            Log.d("AbsVponVideoView", "width : " + baseWidth);
            int layoutWidth = r - l;

            // At exactly 320 pixels nothing is recomputed while baseWidth is still 320; coming back
            // to 320 from another width recomputes below.
            if (BASE_WIDTH == layoutWidth && baseWidth == BASE_WIDTH) {
                return;
            }

            // Comparing with the last applied width keeps adjustLayout from running twice for one
            // width.
            if (baseWidth != layoutWidth) {

                baseWidth = r - l;
                // For a layout 640 wide, scale is 2.0, so the logo becomes 38 by 30 pixels.
                scale = (double) (baseWidth) / (double) (BASE_WIDTH);

                // For a layout 540 wide on a screen 1080 wide, textScale is 0.5 and each text size
                // below is half its dimension resource in pixels.
                textScale = (float) layoutWidth / (float) displayMetrics.widthPixels;

                Log.d("AbsVponVideoView", "scale : " + scale);
                Log.d("AbsVponVideoView", "textScale : " + textScale);

                Log.d("AbsVponVideoView", "textScale != 1f ? " + (textScale != 1f));
                if (null != context && textScale != 1f) {
                    // getDimension already returns pixels, matching the COMPLEX_UNIT_PX unit that
                    // adjustLayout uses.
                    replayTextSize = context.getResources().getDimension(R.dimen.size_complete_replay) * textScale;
                    learnMoreTextSize = context.getResources().getDimension(R.dimen.size_complete_learn_more) * textScale;
                    moreTextSize = context.getResources().getDimension(R.dimen.size_video_more) * textScale;

                    Log.e("AbsVponVideoView", "scaledTextSizeReplay : " + replayTextSize);
                    Log.e("AbsVponVideoView", "scaledTextSizeLearnMore : " + learnMoreTextSize);
                    Log.e("AbsVponVideoView", "scaledTextSizeBtnMore : " + moreTextSize);
                }

                // Runs only after the width changed, so children keep their inflated sizes until
                // the first change from 320.
                adjustLayout();

            }
        }
    }

	// ============================================================================
	// Implementation: Resources
	// ============================================================================

	public final boolean isPortrait() {
		// Defaults to portrait when no window manager is found; rotations 0 and 180 give portrait,
		// 90 and 270 landscape.
		boolean result = true;

		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		if (null != wm) {
			int rotation = wm.getDefaultDisplay().getRotation();
			switch (rotation) {
			case Surface.ROTATION_0:
				result = true;
				break;
			case Surface.ROTATION_90:
				result = false;
				break;
			case Surface.ROTATION_180:
				result = true; 
				break;
		    case Surface.ROTATION_270:
		    	result = false;
				break;
			}
		}

		return result;
	}

    public int getAdHeightInPixel() {
        // Both branches agree at 320, since scale is then 1.0; the fixed branch only avoids
        // rounding.
        return baseWidth != BASE_WIDTH ? (int) Math.round(15.0d * scale) : 15;
    }

    public int getAdWidthInPixel() {
        // Returns baseWidth in both branches, so the ad image always spans the full layout width.
        return baseWidth != BASE_WIDTH ? baseWidth : BASE_WIDTH;
    }

    public int getAudioSwitchHeightInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(20.0d * scale) : 20;
    }

    public int getAudioSwitchWidthInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(20.0d * scale) : 20;
    }

    public int getLearnMoreHeightInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(40.0d * scale) : 40;
    }

    public int getLearnMoreWidthInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(40.0d * scale) : 40;
    }

    public int getLogoHeightInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(15.0d * scale) : 15;
    }

    public int getLogoWidthInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(19.0d * scale) : 19;
    }

    public int getMoreHeightInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(20.0d * scale) : 20;
    }

    public int getMoreWidthInPixel() {
        // The widest control: at 480 pixels it becomes Math.round(127.5) = 128 wide.
        return baseWidth != BASE_WIDTH ? (int) Math.round(85.0d * scale) : 85;
    }

    public int getReplayHeightInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(40.0d * scale) : 40;
    }

    public int getReplayWidthInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(40.0d * scale) : 40;
    }

    public int getRestoreHeightInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(20.0d * scale) : 20;
    }

    public int getRestoreWidthInPixel() {
        return baseWidth != BASE_WIDTH ? (int) Math.round(20.0d * scale) : 20;
    }


	// ============================================================================
	// Implementation
	// ============================================================================

	public abstract void initViews();

}
