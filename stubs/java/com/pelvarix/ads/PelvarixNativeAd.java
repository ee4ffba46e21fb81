// Stand-in for the Vpon ad SDK's Pelvarix wrapper types (no registry serves it).
package com.pelvarix.ads;

// Filled by WrapperUtil from loaded Vpon native ad data, which never comes; nothing reads the values back.
public class PelvarixNativeAd extends PelvarixAd {
    // body
    public void a(String body) {
    }

    // social content
    public void b(String socialContent) {
    }

    // title
    public void c(String title) {
    }

    // call to action
    public void d(String callToAction) {
    }

    // cover image
    public void a(String url, int width, int height) {
    }

    // icon image
    public void b(String url, int width, int height) {
    }

    // rating
    public void a(double scale, double value) {
    }
}
