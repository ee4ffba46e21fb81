/*
 * Writes debug-level log lines under the tag JiePrint, prefixed with the calling file and method
 * taken from the stack trace.
 */
package com.evsafen.ui.util;

import android.util.Log;

public class JiePrint {

    /**
     * 會把資料顯示在Logcat上，可過濾的TAG為JiePrint
     *
     * @param object 欲顯示在Logcat上的資料
     */
    public static void print(Object object) {
        // Stack index 1 is the direct caller; removing "java" turns "Foo.java" into "Foo.", giving
        // a prefix such as "[Foo.bar] ".
        String className = "[" + new Exception().getStackTrace()[1].getFileName().replace("java", "") + new Exception().getStackTrace()[1].getMethodName() + "] ";

        if (object == null) {
            Log.d("JiePrint", className + "null");
        } else {
            if (object instanceof Exception) {
                Log.d("JiePrint", className + "Error: " + ((Exception) object).getLocalizedMessage());
            } else {
                Log.d("JiePrint", className + object.toString());
            }
        }
    }

    /**
     * 若物件字串太長，可用此函數將字串每1000字分割顯示成多行，
     * 避免資訊被logcat截斷
     *
     * @param object 欲顯示在Logcat上的資料
     */
    public static void printLine(Object object) {
        int chunkLength = 1000;
        // Runs length/1000 + 1 times: 2500 characters print as 1000, 1000 and 500, while exactly
        // 2000 ends with an empty chunk. The prefix names printLine, not its caller.
        for (int i = 0; i <= object.toString().length() / chunkLength; i++) {
            int start = i * chunkLength;
            int end = (i + 1) * chunkLength;
            end = end > object.toString().length() ? object.toString().length() : end;

            JiePrint.print(object.toString().substring(start, end));
        }
    }
}
