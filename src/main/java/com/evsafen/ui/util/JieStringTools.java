package com.evsafen.ui.util;

import androidx.core.text.HtmlCompat;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 字串擷取工具：找不到起點字串時回傳 ""，找不到終點字串時擷取到結尾
 */
public class JieStringTools {

    /**
     * 終點字串之前的文字，例如 substringTo("307(往板橋)", "(") 為 "307"
     */
    public static String substringTo(String string, String to) {
        // An empty to is found at index 0, so the result is "".
        int index = string.indexOf(to);
        return index != -1 ? string.substring(0, index) : string;
    }

    /**
     * 在任一字串最先出現處截斷，例如以 {"(", "["} 截斷 "1[區間](假日)" 為 "1"
     */
    public static String substringTo(String string, String[] toArray) {
        // -1 means nothing has been found yet. The smallest index among all matches wins, whatever
        // the order of toArray.
        int index = -1;
        for (String to : toArray) {
            int toIndex = string.indexOf(to);
            if (toIndex != -1 && (index == -1 || toIndex < index)) {
                index = toIndex;
            }
        }
        return index != -1 ? string.substring(0, index) : string;
    }

    /**
     * 到字串為止並包含該字串，例如 substringIncludeTo("台灣好行1線南投", "線") 為 "台灣好行1線"
     */
    public static String substringIncludeTo(String string, String to) {
        int index = string.indexOf(to);
        return index != -1 ? string.substring(0, index + to.length()) : string;
    }

    /**
     * 從字串開始 (包含該字串) 到結尾，例如 substringFrom("1[區間]", "[") 為 "[區間]"
     */
    public static String substringFrom(String string, String from) {
        int index = string.indexOf(from);
        return index != -1 ? string.substring(index) : "";
    }

    /**
     * 字串之後到結尾 (不含該字串)
     */
    public static String substringAfterFrom(String string, String from) {
        int index = string.indexOf(from);
        return index != -1 ? string.substring(index + from.length()) : "";
    }

    /**
     * 從 from (包含) 到其後第一個 to (不含)
     */
    public static String substringFromTo(String string, String from, String to) {
        // substringFrom keeps from, so substringFromTo("a(b)c", "(", ")") gives "(b". A missing
        // from gives "".
        return substringTo(substringFrom(string, from), to);
    }

    /**
     * from 之後到其後第一個 to 之間的文字，例如 ("<title>A</title>", "<title>", "</title>") 為 "A"
     */
    public static String substringAfterFromTo(String string, String from, String to) {
        // A missing from gives "" before to is searched for.
        return substringTo(substringAfterFrom(string, from), to);
    }

    /**
     * 截到指定位元組數以內，不切開多位元組字元
     */
    public static String substringToByByte(String string, int byteLength) {
        // getBytes() without a charset uses the platform default, which is UTF-8 on Android. With
        // it, "宜蘭A" counts 3+3+1 = 7 bytes, so a limit of 6 gives "宜蘭". A limit of 0 or less gives
        // "".
        StringBuilder builder = new StringBuilder();
        int length = 0;
        for (int i = 0; i < string.length(); ) {
            int codePoint = string.codePointAt(i);
            String character = new String(Character.toChars(codePoint));
            length += character.getBytes().length;
            if (length > byteLength) {
                break;
            }
            builder.append(character);
            // The step moves by whole code points, so a surrogate pair is kept or dropped as one
            // character.
            i += Character.charCount(codePoint);
        }
        return builder.toString();
    }

    public static String removeStrings(String string, String[] removeArray) {
        for (String remove : removeArray) {
            // Removals run in array order, and an earlier removal can create a later match. For
            // example, removing {"b", "ac"} from "abc" gives "".
            string = string.replace(remove, "");
        }
        return string;
    }

    public static String removeAllNextLine(String string) {
        return string.replace("\r", "").replace("\n", "");
    }

    /**
     * 每 length 個字換行，例如 breakLine("123456", 3) 為 "123\n456"
     */
    public static String breakLine(String string, int length) {
        StringBuilder builder = new StringBuilder();
        // length must be at least 1, because with 0 the index never advances.
        for (int i = 0; i < string.length(); i += length) {
            if (i > 0) {
                builder.append("\n");
            }
            // The last piece may be shorter: breakLine("12345", 2) gives "12\n34\n5".
            builder.append(string, i, Math.min(i + length, string.length()));
        }
        return builder.toString();
    }

    /**
     * HTML 轉為純文字
     */
    public static String fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString();
    }

    public static String encodeURL(String string) {
        try {
            // URLEncoder writes a space as "+". UTF-8 is always available, so the fallback of
            // returning the input unencoded is not expected to run.
            return URLEncoder.encode(string, StandardCharsets.UTF_8.name());
        } catch (UnsupportedEncodingException e) {
            JiePrint.print(e);
            return string;
        }
    }

    /**
     * 把 \\uXXXX 轉回字元，例如 "\\u5b9c\\u862d" 為 "宜蘭"
     */
    public static String decodeUnicode(String string) {
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < string.length()) {
            if (string.startsWith("\\u", i) && i + 6 <= string.length()) {
                try {
                    // Each escape gives one UTF-16 unit, so a character outside the BMP has to
                    // arrive as two escapes.
                    builder.append((char) Integer.parseInt(string.substring(i + 2, i + 6), 16));
                    i += 6;
                    continue;
                } catch (NumberFormatException e) {
                    // not an escape, keep the text as it is
                }
            }
            builder.append(string.charAt(i));
            i++;
        }
        return builder.toString();
    }
}
