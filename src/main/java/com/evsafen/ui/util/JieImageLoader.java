package com.evsafen.ui.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evsafen.ui.handler.JieResponse;

import java.util.HashMap;

/**
 * 圖片下載器，支援非同步下載網頁圖片
 * @see JieHttpClient#getFile(String, JieResponse)
 */
public class JieImageLoader {

    /**
     * Cache keyed by URL string; entries stay until clearCache or clearAllCache is called, so
     * decoded bitmaps accumulate for every distinct URL loaded.
     */
    private final static HashMap<String, Bitmap> imageCache = new HashMap<>();

    public static void load(ImageView imageView, String url){
        load(imageView, url, null);
    }

    public static void load(ImageView imageView, String url, final JieResponse response){
        // A cache hit sets the bitmap and calls back synchronously on the caller's thread; only a
        // miss goes through JieHttpClient.getFile.
        if(imageCache.containsKey(url)){
            imageView.setImageBitmap(imageCache.get(url));
            if(response != null) response.onSuccess(imageView);
        }else {
            JieHttpClient.getFile(url, new JieResponse() {
                @Override
                public void onSuccess(Object data, JiePassObject passObject) {
                    byte[] bytes = (byte[]) data;
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    imageView.setImageBitmap(bitmap);
                    // The decoded bitmap is cached after being shown, so a second load of the same
                    // URL skips the download; bytes that do not decode are not cached.
                    if (bitmap != null) imageCache.put(url, bitmap);
                    if(response != null) response.onSuccess(imageView);
                }

                @Override
                public void onFailure(String error, JiePassObject passObject) {
                    // On failure nothing is cached and the image view is left unchanged; a later
                    // load retries the download.
                    if(response != null) response.onFailure(error);
                }
            });
        }
    }

    public static void clearCache(String url){
        imageCache.remove(url);
    }

    public static void clearAllCache(){
        imageCache.clear();
    }
}
