// Stand-in for the Vpon ad SDK (no registry serves it): ads never fill.
package com.evrerio.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class VponNativeAd {
    private VponAdListener adListener;

    public VponNativeAd(Context context, String nativeId) {
    }

    // The listener is never called: no native ad ever loads.
    public VponNativeAd withNativeAdLoadedListener(OnNativeAdLoadedListener listener) {
        return this;
    }

    public void setAdListener(VponAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(VponAdRequest adRequest) {
        VponAdListener.noFill(() -> adListener);
    }

    public void registerViewForInteraction(View view) {
    }

    public void destroy() {
        adListener = null;
    }

    // Nothing is downloaded.
    public static void downloadAndDisplayImage(NativeAdData.Image image, ImageView imageView) {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAdData nativeAdData);
    }

    public static class NativeAdData {
        private String title;
        private String body;
        private String callToAction;
        private String socialContent;
        private String coverUrl;
        private Image icon;
        private Image coverImage;
        private Rating rating;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getBody() {
            return body;
        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getCallToAction() {
            return callToAction;
        }

        public void setCallToAction(String callToAction) {
            this.callToAction = callToAction;
        }

        public String getSocialContent() {
            return socialContent;
        }

        public void setSocialContent(String socialContent) {
            this.socialContent = socialContent;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public Image getIcon() {
            return icon;
        }

        public void setIcon(int width, int height, String url) {
            this.icon = new Image(width, height, url);
        }

        public Image getCoverImage() {
            return coverImage;
        }

        public void setCoverImage(int width, int height, String url) {
            this.coverImage = new Image(width, height, url);
        }

        public Rating getRating() {
            return rating;
        }

        public void setRating(double value, double scale) {
            this.rating = new Rating(value, scale);
        }

        public static class Image {
            private final int width;
            private final int height;
            private final String url;

            Image(int width, int height, String url) {
                this.width = width;
                this.height = height;
                this.url = url;
            }

            public int getWidth() {
                return width;
            }

            public int getHeight() {
                return height;
            }

            public String getUrl() {
                return url;
            }
        }

        public static class Rating {
            private final double value;
            private final double scale;

            Rating(double value, double scale) {
                this.value = value;
                this.scale = scale;
            }

            public double getValue() {
                return value;
            }

            public double getScale() {
                return scale;
            }
        }
    }
}
