/*
 * Runs a native ad from request to display. When an ad arrives it parses the banner URL's query
 * parameters into the caller's NativeAdData and hands that data to the loaded listener. Visibility
 * monitoring and the measurement session start once both ad data and a view exist; onAdReceived
 * checks adView and attachView checks adReady, so they can arrive in either order. ExposureTracker
 * writes the media view's visible share into exposurePercent, which buildAdParams and
 * contentListener read. FullscreenListener moves the media web view into VponAdActivity through
 * ViewManager, and restoreStoredView puts it back.
 */
package pelvarix;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iab.omid.library.vpon.adsession.media.InteractionType;
import com.iab.omid.library.vpon.adsession.media.PlayerState;
import com.evrerio.ads.ViewManager;
import com.evrerio.ads.VponAdActivity;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.ads.VponMediaView;
import com.evrerio.ads.VponNativeAd;
import com.evrerio.pojo.VponObstructView;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Native Ad Controller
 */
public final class VponNativeAdController extends AbsAdnController {
	/**
	 * Visible share of the media view, from 0 to 100. ExposureTracker writes it, and it is forced
	 * to 100 while fullscreen is true.
	 */
	public double exposurePercent = 0;
	public VponMediaView mediaView;
	/**
	 * Set and cleared by FullscreenListener on FULLSCREEN and NORMAL player states.
	 */
	public boolean fullscreen = false;

	/**
	 * Keeps onImpression from firing thirdPartyTrackingUrls more than once; only resetState clears
	 * it.
	 */
	public boolean thirdPartyTrackingSent = false;
	public VponNativeAd.NativeAdData nativeAdData = null;
	public String linkUrl = null;
	/**
	 * Filled by parseNativeAdData from thr_track, tr0 to tr9 and thr_track_array. Entries are
	 * appended without removing duplicates, so a URL given twice is sent twice.
	 */
	public List<String> thirdPartyTrackingUrls = new ArrayList<>();
	public VponNativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;

	public VponNativeAdController(final Context context, final String slotId) {
		super(context, slotId);
		this.nativeAdLoadedListener = null;
	}

	@Override
	public String getAdType() {
		return "na";
	}

	@Override
	public void resetState() {
		super.resetState();
		this.thirdPartyTrackingSent = false;
		// A new list, so the next ad's parse does not append to URLs left from the previous ad.
		this.thirdPartyTrackingUrls = new ArrayList<>();
	}

	/**
	 * Copies every banner query parameter not in parsedKeys into a JSON string, along with isIOS
	 * and the current exposurePercent. For example, "?title=A&foo=1" yields keys isIOS,
	 * mediaViewablePercentage and foo. Keys outside the list, such as cover_url or lnk, pass
	 * through. Without adData or a banner URL the result is "{}".
	 */
	public String buildAdParams() {
		JSONObject obj = new JSONObject();
		List<String> parsedKeys = Arrays.asList("icon_url", "title", "icon_w", "icon_h", "cover_w", "cover_h", "social_c", "body", "r_s", "r_v", "ad_label", "om");
		if (adData != null && adData.getBannerUrl() != null) {
			Uri bannerUri = Uri.parse(adData.getBannerUrl());
			try {
				obj.put("isIOS", false);
				obj.put("mediaViewablePercentage", exposurePercent);
				for (String key : bannerUri.getQueryParameterNames()) {
					if (!parsedKeys.contains(key)) {
						obj.put(key, bannerUri.getQueryParameter(key));
					}
				}
			} catch (JSONException ignored) {
			}
		}
		return obj.toString();
	}

	public double getExposurePercent() {
		return exposurePercent;
	}

	public void startMeasurement() {
		if (contentListener != null) contentListener.start();
	}

	public void stopMeasurement() {
		if (contentListener != null) contentListener.stop();
	}

	/**
	 * Used after fullscreen ends. It puts the view held in ViewManager back into the media view,
	 * but only if the media view is empty, and then turns monitoring back on. Nothing happens
	 * unless adView is a ViewGroup.
	 */
	public void restoreStoredView() {
		if (adView != null && adView instanceof ViewGroup) {
			VponMediaView mediaView = findMediaView((ViewGroup) adView);
			if (mediaView != null) {
				View storedView = ViewManager.getStoredView();
				if (mediaView.getChildCount() == 0 && storedView != null) {
					addViewToGroup(storedView, mediaView);
				}
			}
			enableVisibilityMonitor(true);
		}
	}

	@Override
	public void handleClick() {
		// Coordinates are set to "-1" before the base click handling runs. Afterwards linkUrl,
		// which comes only from the lnk parameter and may be null, is opened.
		applyClickCoordinates("-1", "-1");
		super.handleClick();
		AdLogger.debug("VponNativeAdController", "linkUrl : " + linkUrl);
		openLink(linkUrl);
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onImpression() {
		super.onImpression();
		if (!thirdPartyTrackingSent) {
			for (String url : thirdPartyTrackingUrls) {
				try {
					// Each URL is sent separately. A TLS setup exception is logged and the loop
					// moves on, and the flag below is still set, so failed URLs are not retried.
					HttpConnection.create(AdWebViewBase.getUserAgent(contextRef.get())).send(url, new HttpRequest.Config("ThirdPartyTracking", true));
				} catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
					AdLogger.error("VponNativeAdController", e.getMessage(), e);
				}
			}
			this.thirdPartyTrackingSent = true;
		}
	}

	@Override
	public MediaTracker getMeasureController() {
		// When the exposure mode is "n" and the cover URL contains ".mp4", an
		// OpenMeasureController is built once and cached in measureController. Otherwise the base
		// controller is used. adData must be non-null here.
		if (this.measureController == null && "n".equals(adData.getExposurePolicy().getMode())) {
			if (nativeAdData != null && nativeAdData.getCoverUrl() != null && nativeAdData.getCoverUrl().contains(".mp4")) {
				AdLogger.debug("VponNativeAdController", "getOpenMeasureController null, construct new");
				this.measureController = new OpenMeasureController(getContext(), adData.getExposurePolicy().getConfig(), true);
				return this.measureController;
			}
		}
		return super.getMeasureController();
	}

	@Override
	public void destroySilence() {
		super.destroySilence();
	}

	@Override
	public void onAdReceived(final AdConfig adData) {
		super.onAdReceived(adData);
		adReady = true;
		this.onAdError((VponAdRequest.VponErrorCode) null);
		// Parsing happens only when a listener is set. Without one, nativeAdData, linkUrl and the
		// tracking URLs stay as they were. parseNativeAdData also needs nativeAdData to be already
		// set by the three-argument requestAd.
		if (nativeAdLoadedListener != null && adData.getBannerUrl() != null) {
			Uri bannerUri = Uri.parse(adData.getBannerUrl());
			nativeAdData = parseNativeAdData(bannerUri);
			nativeAdLoadedListener.onNativeAdLoaded(nativeAdData);
		}

		// if the ad view is attached, check viewability
		if (this.adView != null) {
			checkViewability = true;
			enableVisibilityMonitor(true);
		} else {
			AdLogger.warn("VponNativeAdController", "not match condition to check viewability check, adView null");
		}

		// The session is always prepared, but it is registered and started here only if a view is
		// already attached; otherwise attachView does it.
		if (hasAdData()) {
			MediaTracker controller = getMeasureController();
			if (controller != null) {
				controller.addObstructViews(obstructViews);
				controller.prepareSession();

				if (adView != null) {
					controller.registerAdView(adView);
					controller.startSession();
					controller.fireLoaded();
				}
			}
		}
	}

	/**
	 * Stores the caller's data object. parseNativeAdData later fills this same object in place.
	 */
	public void requestAd(final AdRequestAdapter adapter, final AdViewEvents.Callback adViewCallback, final VponNativeAd.NativeAdData nativeAdData) {
		this.nativeAdData = nativeAdData;
		requestAd(adapter, adViewCallback);
	}

	/**
	 * Only non-empty parameters overwrite fields of the existing nativeAdData. The same object is
	 * returned.
	 */
	public final VponNativeAd.NativeAdData parseNativeAdData(final Uri bannerUri) {
		String value;

		value = bannerUri.getQueryParameter("title");
		if (value != null && !value.isEmpty()) {
			nativeAdData.setTitle(value);
		}

		String iconUrl = bannerUri.getQueryParameter("icon_url");
		String iconw = bannerUri.getQueryParameter("icon_w");
		String iconh = bannerUri.getQueryParameter("icon_h");
		if (iconUrl != null && !iconUrl.isEmpty()) {
			// Icon size defaults to 128x128, and each side falls back on its own: icon_w=64 with
			// icon_h=abc gives 64x128. No icon is set without icon_url.
			int iw = 128;
			int ih = 128;
			if (iconw != null && !iconw.isEmpty()) {
				try {
					iw = Integer.parseInt(iconw);
				} catch (Exception e) {
					iw = 128;
				}
			}
			if (iconh != null && !iconh.isEmpty()) {
				try {
					ih = Integer.parseInt(iconh);
				} catch (Exception e) {
					ih = 128;
				}
			}
			nativeAdData.setIcon(iw, ih, iconUrl);
		}

		String coverUrl = bannerUri.getQueryParameter("cover_url");
		String coverw = bannerUri.getQueryParameter("cover_w");
		String coverh = bannerUri.getQueryParameter("cover_h");

		if (coverUrl != null && !coverUrl.isEmpty()) {
			// Cover size defaults to 1200x627 with the same per-side fallback. The URL is stored
			// both as coverUrl, which getMeasureController checks for ".mp4", and as the cover
			// image.
			int cw = 1200;
			int ch = 627;
			if (coverw != null && !coverw.isEmpty()) {
				try {
					cw = Integer.parseInt(coverw);
				} catch (Exception e) {
					cw = 1200;
				}
			}
			if (coverh != null && !coverh.isEmpty()) {
				try {
					ch = Integer.parseInt(coverh);
				} catch (Exception e) {
					ch = 627;
				}
			}
			nativeAdData.setCoverUrl(coverUrl);
			nativeAdData.setCoverImage(cw, ch, coverUrl);
		}

		value = bannerUri.getQueryParameter("social_c");
		if (value != null && !value.isEmpty()) {
			nativeAdData.setSocialContent(value);
		}

		value = bannerUri.getQueryParameter("body");
		if (value != null && !value.isEmpty()) {
			nativeAdData.setBody(value);
		}

		value = bannerUri.getQueryParameter("action_name");
		if (value != null && !value.isEmpty()) {
			nativeAdData.setCallToAction(value);
		}

		String rs = bannerUri.getQueryParameter("r_s");
		String rv = bannerUri.getQueryParameter("r_v");
		if (rs != null && !rs.isEmpty()) {
			// A missing rating value falls back to the scale. A non-numeric r_s or r_v leaves the
			// rating unset.
			if (rv == null || rv.isEmpty()) rv = rs;
			try {
				// Value comes first and scale second: r_s=5 with r_v=4.5 calls setRating(4.5,
				// 5.0).
				double rs_num = Double.parseDouble(rs);
				double rv_num = Double.parseDouble(rv);
				nativeAdData.setRating(rv_num, rs_num);
			} catch (NumberFormatException ignored) {
			}
		}

		value = bannerUri.getQueryParameter("lnk");
		if (value != null && !value.isEmpty()) {
			linkUrl = value;
		}

		value = bannerUri.getQueryParameter("thr_track");
		if (value != null && !value.isEmpty()) {
			// thr_track is taken as it is, with no scheme check, unlike the tr keys below.
			thirdPartyTrackingUrls.add(value);
		}

		String THR_TRACK_PREFIX = "tr";
		// Reads only tr0 through tr9 (tr10 is ignored) and keeps a value only if it starts with
		// "http", ignoring case.
		for (int i = 0; i < 10; i++) {
			value = bannerUri.getQueryParameter(THR_TRACK_PREFIX + i);
			if (value != null && !value.isEmpty() && value.toLowerCase().startsWith("http")) {
				thirdPartyTrackingUrls.add(value);
			}
		}

		value = bannerUri.getQueryParameter("thr_track_array");
		if (value != null && !value.isEmpty()) {
			try {
				JSONObject json = new JSONObject(value);
				JSONArray jsonArray = json.getJSONArray("urls");
				for (int i = 0; i < jsonArray.length(); i++) {
					thirdPartyTrackingUrls.add(jsonArray.getString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		AdLogger.debug("VponNativeAdController", "thirdPartyTrackingUrls.size : " + thirdPartyTrackingUrls.size());

		return nativeAdData;
	}

	@Override
	public void enableVisibilityMonitor(boolean doEnable) {
		AdLogger.debug("enableVisibilityMonitor", "enableVisibilityMonitor:" + doEnable);
		super.enableVisibilityMonitor(doEnable);
		// Runs the view tree's global-layout listeners at once, and only when a tracker exists, so
		// exposure is evaluated without waiting for the next layout pass.
		if (doEnable && adView != null && exposureTracker != null) {
			adView.getViewTreeObserver().dispatchOnGlobalLayout();
		}
	}

	public void setOnNativeAdLoadedListener(VponNativeAd.OnNativeAdLoadedListener listener) {
		this.nativeAdLoadedListener = listener;
	}

	/**
	 * Handles the click, then reports a CLICK interaction, but only when the measurement
	 * controller is a session controller. attachView sets it on the root view and
	 * prepareClickableViews sets it on each VponMediaView.
	 */
	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			handleClick();
			if (hasAdData()) {
				MediaTracker controller = getMeasureController();
				if (controller != null && controller.isSessionController()) {
					MediaTracker.SessionController oms = (MediaTracker.SessionController) controller;
					oms.adUserInteraction(InteractionType.CLICK);
				}
			}
		}
	};

	/**
	 * Ties the base exposure listener to this controller's views and lists. It turns whole-ad
	 * exposure into a media-view percentage.
	 */
	public class ExposureTracker extends AbstractExposureListener {
		public ExposureTracker(View adView) {
			super(adView);
		}

		@Override
		public String getTag() {
			return VponNativeAdController.this.tag;
		}

		@Override
		public String getAdType() {
			return VponNativeAdController.this.getAdType();
		}

		@Override
		public List<VponObstructView> getObstructViews() {
			return obstructViews;
		}

		@Override
		public List<VponObstructView> getFriendlyObstructs() {
			return friendlyObstructs;
		}

		@Override
		public List<View> getExposedViews() {
			return exposedViews;
		}

		@Override
		public void onExposed() {
			VponNativeAdController.this.onVisible();
		}

		/**
		 * Reused on every callback, so each exposure change does not allocate new rects.
		 */
		public Rect mediaRect = new Rect();
		public Rect mediaVisibleRect = new Rect();
		public int[] screenLocation = {0, 0};

		@Override
		public void onExposureChanged(double exposurePercent, Rect visibleRect, Rect layoutRect, Rect adRect) {
			AdLogger.debug("VponNativeAdController", "onExposureChanged(" + exposurePercent + "/"
					+ (visibleRect != null ? visibleRect.toShortString() : "N/A") + ")");
			// Whole-ad exposure goes into the base field. exposurePercent below covers only the
			// media view.
			VponNativeAdController.this.exposure = exposurePercent;
			if (getMediaView() != null) {
				// Runs only when part of the media view is visible on screen and the view and its
				// ancestors are shown.
				boolean renderReadyChecking = getMediaView().getGlobalVisibleRect(mediaVisibleRect) && getMediaView().isShown();

				if (renderReadyChecking) {
					int mediaViewWidth = mediaVisibleRect.width();
					int mediaViewHeight = mediaVisibleRect.height();

					getMediaView().getLocationOnScreen(screenLocation);
					mediaRect.set(screenLocation[0],
							screenLocation[1],
							screenLocation[0] + getMediaView().getWidth(),
							screenLocation[1] + getMediaView().getHeight());
					Rect coveredRect = new Rect();

					VponNativeAdController.this.exposurePercent = 0;
					if (fullscreen) {
						VponNativeAdController.this.exposurePercent = 100; // NO stop when fullscreen.
					} else {
						if (this.checkCovered(getMediaView(), coveredRect, false)) {
							VponNativeAdController.this.exposurePercent = this.computeUncoveredPercent(getMediaView(), coveredRect);
						} else {
							// Visible area over full area: a 400x300 media view with 400x150
							// visible gives 60000 / 120000 * 100 = 50.
							VponNativeAdController.this.exposurePercent = (double) (mediaViewWidth * mediaViewHeight)
									/ (double) (mediaRect.width() * mediaRect.height()) * 100d;
						}
					}

					if (contentListener != null) {
						AdLogger.debug("VponNativeAdController", "Media onExposureChanged(" + VponNativeAdController.this.getExposurePercent()
								+ "/" + mediaVisibleRect.toShortString()
								+ "/" + mediaRect.toShortString() + ")");
						// The layout rect is passed as null, and the full on-screen media rect is
						// passed as the ad rect.
						contentListener.onExposureChanged(VponNativeAdController.this.getExposurePercent(), mediaVisibleRect, null, mediaRect);
					}
				}
			}
		}
	}

	@Override
	public void attachView(final View view) {
		super.attachView(view);
		if (view instanceof ViewGroup) {
			mediaView = findMediaView((ViewGroup) view);
		}
		// Monitoring is turned off before a new ExposureTracker replaces the old one. It is turned
		// back on only if an ad has already been received.
		enableVisibilityMonitor(false);
		exposureTracker = new ExposureTracker(view);
		if (this.adReady) {
			checkViewability = true;
			enableVisibilityMonitor(true);
		} else {
			AdLogger.warn("VponNativeAdController", "not match condition to check viewability check, isAdReady = false");
		}

		prepareClickableViews(view);
		view.setOnClickListener(clickListener);

		if (hasAdData()) {
			MediaTracker controller = getMeasureController();
			// If onAdReceived already registered a view, it is not registered or started a second
			// time.
			if (controller != null && !controller.isAdViewRegistered()) {
				controller.registerAdView(view);
				controller.startSession();
				controller.fireLoaded();
			}
		}
	}

	public void attachWebView(AdWebView webView) {
		// Relies on getMeasureController returning a SessionController whenever ad data exists.
		// adData must be non-null for the banner URL below.
		MediaTracker.SessionController controller = hasAdData() ? (MediaTracker.SessionController) getMeasureController() : null;
		webView.addJavascriptBridge(this, new FullscreenListener(
				getContext(), controller, new OmidScriptSource(adData.getBannerUrl())));
	}

	/**
	 * Walks the tree depth-first. It makes every clickable child non-clickable except those tagged
	 * MEDIAVIEW_WEBVIEW_CLICK, VponMediaView or webview. Android passes clicks on non-clickable
	 * children up to the parent, so they reach the root's clickListener. Each VponMediaView gets
	 * clickListener directly.
	 */
	public final void prepareClickableViews(final View view) {
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup) view;
			int numberOfChild = viewGroup.getChildCount();
			for (int i = 0; i < numberOfChild; i++) {
				View child = viewGroup.getChildAt(i);
				if (child.isClickable()) {
					AdLogger.info("VponNativeAdController", "tag : " + child.getTag());
					if (!"MEDIAVIEW_WEBVIEW_CLICK".equals(child.getTag())
							&& !"VponMediaView".equals(child.getTag())
							&& !"webview".equals(child.getTag()))
						child.setClickable(false);
				}

				if (child instanceof VponMediaView) {
					child.setOnClickListener(clickListener);
				}

				if (child instanceof ViewGroup) {
					prepareClickableViews(child);
				}
			}
		} else {
			AdLogger.error("VponNativeAdController", "view is not a viewGroup");
		}
	}

	/**
	 * Handles player state changes coming from the web view's measurement bridge.
	 */
	public class FullscreenListener extends OmidBridgeHandler {
		public FullscreenListener(Context context,
								  MediaTracker.SessionController controller, OmidScriptSource omidScript) {
			super(context, controller, omidScript);
		}

		@Override
		public void onPlayerStateChanged(PlayerState playerState) {
			if (PlayerState.FULLSCREEN.equals(playerState)) {
				if (adData == null) {
					AdLogger.error("VponNativeAdController", "onClick called, but vponAdData null");
					return;
				}

				VponNativeAdController.this.fullscreen = true;

				// On FULLSCREEN, the media view's first child must be an AdWebView. That view is
				// kept in ViewManager, this controller is registered under the slot id, and
				// VponAdActivity is started with that slot id as an extra. The fullscreen flag
				// stays true even if a check below fails.
				if (adView instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) adView;
					VponMediaView mediaView = VponNativeAdController.this.findMediaView(viewGroup);
					if (mediaView != null && mediaView.getChildAt(0) instanceof AdWebView) {
						ViewManager.setStoredView(mediaView.getChildAt(0));
						Intent intent = new Intent(VponNativeAdController.this.getContext(), VponAdActivity.class);
						// No animation, and NEW_TASK, which is needed when the context is not an
						// Activity.
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("k3y_vp0n_controller_", adData.getSlotId());
						VponNativeAdController.this.putController(adData.getSlotId(),
								VponNativeAdController.this);
						VponNativeAdController.this.getContext().startActivity(intent);
					} else {
						AdLogger.error("VponNativeAdController", "onClick called, but VponNativeWebView not found");
						return;
					}
				} else {
					AdLogger.error("VponNativeAdController", "onClick called, but adview not view group");
					return;
				}
			} else if (PlayerState.NORMAL.equals(playerState)) {
				// Leaving fullscreen clears the flag and closes the fullscreen activity if one is
				// held.
				VponNativeAdController.this.fullscreen = false;
				if (activity != null) {
					activity.finish();
				}
			}
			// Reached for every state except the three error returns above.
			super.onPlayerStateChanged(playerState);
		}

		@Override
		public void onDismissed() {
			super.onDismissed();
			// Closing the player is treated as a click, so the link opens and the click is
			// reported.
			VponNativeAdController.this.handleClick();
		}
	}

	/**
	 * Returns the first VponMediaView found depth-first in child order, or null if there is none.
	 * The search runs only when adView is a ViewGroup, whatever group is passed.
	 */
	public VponMediaView findMediaView(ViewGroup viewGroup) {
		VponMediaView mView = null;
		if (adView instanceof ViewGroup) {
			for (int i = 0; i < viewGroup.getChildCount(); i++) {
				View child = viewGroup.getChildAt(i);
				if (child instanceof VponMediaView) {
					return (VponMediaView) child;
				}

				if (child instanceof ViewGroup) {
					mView = findMediaView((ViewGroup) child);
					if (mView != null) {
						return mView;
					}
				}
			}
		}
		return mView;
	}

	/**
	 * Android throws IllegalStateException when adding a view that still has a parent, so the view
	 * is removed from its parent first.
	 */
	public void addViewToGroup(View view, ViewGroup group) {
		if (view.getParent() != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof ViewGroup) {
				((ViewGroup) viewParent).removeView(view);
			}
		}
		group.addView(view);
	}

	private VponMediaView getMediaView() {
		return mediaView;
	}
}
