/*
 * Drives one Open Measurement ad session through its life. The inner OmHelper builds either a
 * WebView-based or a native session and stores it, with its configuration, in this controller's
 * fields. After that, startSession starts it, fireImpression reports the impression, the media
 * callbacks forward playback events and finishSession ends it. The flags sessionStarted,
 * sessionFinished, impressionFired and adViewRegistered gate each step, so repeated or late calls
 * do nothing. Obstruction views must be set before a session is built. Session calls run on the
 * main thread and are posted through a Handler when made elsewhere.
 */
package pelvarix;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.iab.omid.library.vpon.Omid;
import com.iab.omid.library.vpon.adsession.AdEvents;
import com.iab.omid.library.vpon.adsession.AdSession;
import com.iab.omid.library.vpon.adsession.AdSessionConfiguration;
import com.iab.omid.library.vpon.adsession.AdSessionContext;
import com.iab.omid.library.vpon.adsession.CreativeType;
import com.iab.omid.library.vpon.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.vpon.adsession.ImpressionType;
import com.iab.omid.library.vpon.adsession.Owner;
import com.iab.omid.library.vpon.adsession.Partner;
import com.iab.omid.library.vpon.adsession.VerificationScriptResource;
import com.iab.omid.library.vpon.adsession.media.InteractionType;
import com.iab.omid.library.vpon.adsession.media.MediaEvents;
import com.iab.omid.library.vpon.adsession.media.PlayerState;
import com.evrerio.ads.VponAdRequest;
import com.evrerio.pojo.VponObstructView;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public abstract class AbsOmController implements MediaTracker, MediaTracker.SessionController {
    /**
     * Created only in startSession, and only when the session configuration makes native code the
     * media-events owner; while it is null, every media callback below is a no-op.
     */
    public MediaEvents mediaEvents = null;
    public boolean    enabled     = false;
    /**
     * Read only while a session is being built; views added to this list afterwards are not
     * registered as friendly obstructions.
     */
    public List<VponObstructView> obstructViews;
    public boolean sessionStarted = false;
    public boolean impressionFired = false;

    public AdEvents adEvents = null;
    public AdSession adSession = null;
    public boolean sessionFinished = false;

    public boolean adViewRegistered = false;


    public boolean adLoaded = false;
    /**
     * When false, both OmHelper factories return null, so no session exists and the start,
     * impression and registration calls do nothing.
     */
    public boolean omStringValid = true;

    public OmHelper omHelper;

    /**
     * Matches one or more letters, digits or spaces and nothing else, so an empty description does
     * not match.
     */
    public static final Pattern VALID_TEXT_PATTERN = Pattern.compile("^[a-zA-Z0-9 ]+$");
    /**
     * Written by each OmHelper factory and read by startSession and fireImpression to decide who
     * owns impressions and media events.
     */
    public AdSessionConfiguration sessionConfig;

    public AbsOmController(Context appContext, boolean omEnable) {
        omHelper = new OmHelper(appContext);
        this.enabled = omEnable;

    }

    /**
     * Reports the impression only for a started, unfinished session whose configuration makes
     * native code the impression owner; a web video session leaves impressions to JavaScript, so
     * this does nothing for it. AdEvents is created lazily on first use, and if creation throws,
     * the method returns without setting impressionFired, so a later call tries again.
     */
    @Override
    public void fireImpression() {
        if (sessionStarted && !sessionFinished && adSession != null && sessionConfig != null && sessionConfig.isNativeImpressionOwner()) {
            if (adEvents == null) {
                try {
                    adEvents = AdEvents.createAdEvents(adSession);
                } catch (IllegalArgumentException e) {
                    return;
                }catch (IllegalStateException e){
                    return;
                }
            }

            if (!impressionFired) {
                AdLogger.debug("OPEN-MEASUREMENT","adSession(" + adSession.getAdSessionId() + ").impressionOccurred !!!");
                if(Looper.getMainLooper() == Looper.myLooper()){
                    try{
                        adEvents.impressionOccurred();
                    }catch (IllegalStateException e){

                    }
                }
                else{
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                adEvents.impressionOccurred();
                            }catch (IllegalStateException e){

                            }
                        }
                    });
                }
                // Set at once even when the call was only posted, so a second fireImpression
                // before the posted task runs cannot queue a second impression.
                impressionFired = true;
            } else {
                AdLogger.debug("AbsOmController", "adSession(" + adSession.getAdSessionId() + ") impression fired !!!");
            }
        }else{
            // Only a missing session or configuration is logged; a session that is not started,
            // already finished or not natively owned is skipped silently.
            if(adSession == null){
                AdLogger.debug("AbsOmController", "adSession null, impression not fired");
            }else if(sessionConfig == null){
                AdLogger.debug("AbsOmController", "adSessionConfiguration null, impression not fired");
            }
        }
    }






    @Override
    public void setObstructViews(List<VponObstructView> views) {
        // Keeps the caller's list itself rather than a copy, so clearObstructViews empties that
        // same list.
        obstructViews = views;
    }
    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void clearObstructViews() {
        if(obstructViews != null)
            obstructViews.clear();
    }

    @Override
    public boolean isSessionStarted() {
        return sessionStarted;
    }

    /**
     * Each media callback forwards to MediaEvents only while the session is unfinished and native
     * code owns media events; otherwise the event is dropped without logging.
     */
    @Override
    public void onComplete() {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.complete();
    }

    @Override
    public void onFirstQuartile() {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.firstQuartile();
    }

    @Override
    public void onMidpoint() {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.midpoint();
        }

    @Override
    public void onThirdQuartile(){
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.thirdQuartile();
    }

    @Override
    public void onBufferStart() {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.bufferStart();
    }

    @Override
    public void onBufferFinish() {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.bufferFinish();
    }



    @Override
    public void onPause() {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.pause();
    }


    @Override
    public void onResume() {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.resume();
    }

    @Override
    public void onVolumeChange(long volume) {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.volumeChange(volume);
    }

    @Override
    public void onPlayerStateChange(PlayerState playerState) {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.playerStateChange(playerState);
        }




    @Override
    public void onStart(float duration, float volume) {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.start(duration, volume);
    }

    @Override
    public void onUserInteraction(InteractionType interactionType) {
        if(!sessionFinished && mediaEvents != null)
            mediaEvents.adUserInteraction(interactionType);
    }



    /**
     * Does nothing once finishSession has run, since sessionFinished stays true afterwards.
     * MediaEvents is created first because OMID only accepts its creation before the session
     * starts. The flags are set immediately even when the start itself was posted, so callers see
     * the session as started before the main thread has run it.
     */
    @Override
    public void startSession() {
        if(adSession != null && !sessionFinished) {

            if (sessionConfig.isNativeMediaEventsOwner())
                mediaEvents = MediaEvents.createMediaEvents(adSession);

            if(Looper.getMainLooper() == Looper.myLooper()) {
                adSession.start();
            }else{
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        adSession.start();
                    }
                });
            }
            AdLogger.debug("OPEN-MEASUREMENT", "adSession(" + adSession.getAdSessionId() + ").start !!");
            sessionFinished = false;
            sessionStarted = true;
        }
    }


    /**
     * On the main thread the session is finished and dropped at once. From another thread the
     * finish is posted and re-checks for null, because an earlier posted finish may already have
     * cleared it. sessionFinished is set immediately either way, so media and impression calls
     * stop before the posted finish runs.
     */
    @Override
    public void finishSession() {
        AdLogger.debug("AbsOmController","adSession is null ? "+(adSession == null));
        if(adSession != null) {
            AdLogger.debug("OPEN-MEASUREMENT", "adSession(" + adSession.getAdSessionId() + ").finish invoked!!");
            if(Looper.getMainLooper() == Looper.myLooper()){
                adSession.finish();
                adSession = null;
            }else{
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if(adSession != null){
                            adSession.finish();
                            adSession = null;
                        }
                    }
                });
            }

            sessionFinished = true;
        }
    }

    @Override
    public void registerAdView(View adView) {
        AdLogger.debug("AbsOmController","adView is null ? "+(adView == null));
        // Registers at most one view per controller, since adViewRegistered is never reset; a call
        // made before any session exists is ignored and leaves a later call free to register.
        if(!adViewRegistered && adSession != null) {
            AdLogger.debug("OPEN-MEASUREMENT","adSession("+adSession.getAdSessionId()+").registerAdView");
            adSession.registerAdView(adView);
            adViewRegistered = true;
        }
    }

    @Override
    public void setStringValid(boolean valid) {
        // Takes effect only for sessions built afterwards, since the OmHelper factories check this
        // flag at build time.
        AdLogger.debug("OPEN-MEASUREMENT","OMStringValidate : "+valid);
        omStringValid = valid;
    }



    /**
     * Inner class so the factories can store the new session and its configuration directly in the
     * enclosing controller and read its obstruction list and validity flag.
     */
    public class OmHelper {
        /**
         * Held weakly so the helper does not keep the context alive; activate and getServiceJs
         * read it at call time.
         */
        public WeakReference<Context> contextRef;

        public OmHelper(Context context) {
            contextRef = new WeakReference<>(context);
        }

        public final void activate() {
            Omid.activate(contextRef.get().getApplicationContext());
        }

        public final String getServiceJs() {
            AdLogger.debug("OmHelper", "getServiceJs invoked!!");
            ServiceJsLoader loader = new ServiceJsLoader(contextRef.get());
            return loader.loadServiceJs();
        }

        public final Partner createPartner() {
            return Partner.createPartner("Vpon", "v5.4.0");
        }

        /**
         * Returns null without touching the controller when the WebView is missing or the OM
         * string was marked invalid. For video, creative type, impressions and media events are
         * all left to JavaScript. For display, native code owns impressions and no one owns media
         * events, so fireImpression works but startSession creates no MediaEvents.
         */
        public AdSession createWebViewSession(WebView webView, boolean isVideoAd) {
            AdLogger.debug("OmHelper", "getWebViewAdSession invoked!!");
            AdLogger.debug("OmHelper","webView is null ? "+(webView == null));
            if(webView == null){
                AdLogger.debug("OmHelper", "getWebViewAdSession return null, webView null");
                return null;
            }

            if(!omStringValid){
                AdLogger.debug("OmHelper", "getWebViewAdSession return null, OM string not validate");
                return null;
            }
            activate();

            sessionConfig = AdSessionConfiguration.createAdSessionConfiguration(isVideoAd ? CreativeType.DEFINED_BY_JAVASCRIPT : CreativeType.HTML_DISPLAY,
                    ImpressionType.UNSPECIFIED, isVideoAd ? Owner.JAVASCRIPT : Owner.NATIVE, isVideoAd ? Owner.JAVASCRIPT : Owner.NONE, false);


            AdSessionContext adSessionContext = AdSessionContext.createHtmlAdSessionContext(createPartner(), webView,null,null);
            adSession = AdSession.createAdSession(sessionConfig, adSessionContext);

            if(obstructViews != null){
                for(VponObstructView obstructView : obstructViews){
                    String description = obstructView.getDescription();
                    // Descriptions that are too long or hold other characters are not passed on
                    if(description != null && (description.length() > 50 || !VALID_TEXT_PATTERN.matcher(description).matches()))
                        description = null;
                    // Example: a description of "Close button" is passed as is, while "close-btn"
                    // (hyphen) or any 51-character text becomes null; the view is still added
                    // either way.
                    adSession.addFriendlyObstruction(obstructView.getObstructView(), toFriendlyPurpose(obstructView.getPurpose()), description);
                }
            }
            return adSession;
        }


        /**
         * Builds one resource per URL across all entries, using the parameterized form only when
         * both vendor key and parameters are non-empty. A URL that fails to parse, or any other
         * exception, is logged and skipped without stopping the loop. Example: an entry with a
         * vendor key, empty parameters and two valid URLs yields two resources without parameters.
         */
        public final List<VerificationScriptResource> createVerificationResources(List<TrackingEntry> list, boolean isVideoAd) {
            List<VerificationScriptResource> result = new ArrayList<>();
            for (TrackingEntry entry : list) {
                String vendorKey = entry.getVendorKey();
                String params = entry.getParameters();
                for (String item : entry.getResourceUrls()) {
                    try {
                        URL url = new URL(item);
                        if(vendorKey != null && !vendorKey.isEmpty() && params != null && !params.isEmpty())
                            result.add(VerificationScriptResource.createVerificationScriptResourceWithParameters(vendorKey, url, params));
                        else
                            result.add(VerificationScriptResource.createVerificationScriptResourceWithoutParameters(url));
                    } catch (Exception e) {
                        AdLogger.error("OmHelper", e.getMessage(), e);
                    }
                }
            }
            // An empty result becomes null, which createNativeSession treats as a reason not to
            // build a session.
            if(result.size() == 0){
                AdLogger.debug("OmHelper","getVerificationScriptResources return null");
                return null;
            }

            return result;
        }

        /**
         * Native code owns impressions in every case and owns media events only for video,
         * matching the native media callbacks in this controller.
         */
        public AdSession createNativeSession(List<TrackingEntry> list, boolean isVideoAd) {
            if(!omStringValid){
                AdLogger.debug("OmHelper", "getNativeSession return null, OM string not validate");
                return null;
            }
            activate();
            Owner videoEventsOwner = isVideoAd ? Owner.NATIVE : null;
            AdLogger.debug("OmHelper","videoEventsOwner is null ? "+(videoEventsOwner == null));
            sessionConfig = AdSessionConfiguration.createAdSessionConfiguration(isVideoAd ? CreativeType.VIDEO : CreativeType.NATIVE_DISPLAY,
                    ImpressionType.UNSPECIFIED, Owner.NATIVE, videoEventsOwner, false);

            Partner partner = createPartner();
            String serviceJs = getServiceJs();
            AdLogger.verbose("OmHelper", "omidJs : " + serviceJs);
            List<VerificationScriptResource> resourceList = createVerificationResources(list, isVideoAd);
            // Both the verification resources and the service script are required; if either is
            // missing, no session is created and null is returned.
            if (resourceList != null && serviceJs != null) {
                AdSessionContext adSessionContext = AdSessionContext.createNativeAdSessionContext(partner, serviceJs, resourceList, null, null);
                adSession = AdSession.createAdSession(sessionConfig, adSessionContext);

                if(obstructViews != null){
                    for(VponObstructView obstructView : obstructViews){
                        String description = obstructView.getDescription();
                        // Descriptions that are too long or hold other characters are not passed on
                        if(description != null && (description.length() > 50 || !VALID_TEXT_PATTERN.matcher(description).matches()))
                            description = null;
                        adSession.addFriendlyObstruction(obstructView.getObstructView(), toFriendlyPurpose(obstructView.getPurpose()), description);
                    }
                }
                return adSession;
            }
            AdLogger.debug("OmHelper", "getNativeSession return null");
            return null;
            }
        }




    /**
     * Maps the request-side purpose onto the OMID enum; any value besides the three named ones
     * becomes OTHER.
     */
    public final FriendlyObstructionPurpose toFriendlyPurpose(VponAdRequest.FriendlyObstructionPurpose purpose) {
        switch (purpose){
            case VIDEO_CONTROLS:
                return FriendlyObstructionPurpose.VIDEO_CONTROLS;
            case CLOSE_AD:
                return FriendlyObstructionPurpose.CLOSE_AD;
            case NOT_VISIBLE:
                return FriendlyObstructionPurpose.NOT_VISIBLE;
            default:
                return FriendlyObstructionPurpose.OTHER;
        }
    }

}
