/*
 * Calls a named public method on an observer object by reflection, always on the UI thread of
 * JieActivity.currentActivity. call only posts a Runnable. When it runs, callFunction picks a
 * method signature from whether data is null and whether any passObjects were given: (Object),
 * (Object, JiePassObject), () or (JiePassObject). Extra objects are wrapped in a JiePassObject.
 * Reflection failures and exceptions thrown by the callback are logged with a location prefix and
 * are not rethrown.
 */
package com.evsafen.ui.util;

import com.evsafen.ui.activity.JieActivity;

import java.lang.reflect.InvocationTargetException;

public class JieFunction {

    /**
     * Returns at once and the callback runs later. currentActivity must be non-null when call is
     * made.
     */
    public static void call(final Object observer, final Object data, final String callbackName, final Object... passObjects) {
        JieActivity.currentActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                callFunction(observer, data, callbackName, passObjects);
            }
        });
    }

    private static void callFunction(Object observer, Object data, String callbackName, Object... passObjects) {
        if (observer != null && callbackName != null && !callbackName.equals("")) {
            // Frame [1] is the frame that called callFunction, which is the Runnable's run. For
            // example, "JieFunction.java" loses "java" to become "JieFunction.", and adding "run"
            // gives the prefix "JieFunction.run".
            String className = new Exception().getStackTrace()[1].getFileName().replace("java", "");
            String functionName = new Exception().getStackTrace()[1].getMethodName();
            String message = className + functionName;
            try {
                try {
                    if (data != null) {
                        if (passObjects.length == 0) {
                            // getMethod finds only public methods, including inherited ones, and
                            // the parameter types must match exactly. A callback declared as
                            // onDone(String) will not match the Object lookup.
                            observer.getClass().getMethod(callbackName, Object.class).invoke(observer, data);
                        } else {
                            JiePassObject jiePassObject = new JiePassObject();
                            jiePassObject.setPassObjects(passObjects);
                            observer.getClass().getMethod(callbackName, Object.class, JiePassObject.class).invoke(observer, data, jiePassObject);
                        }
                    } else {
                        if (passObjects.length == 0) {
                            observer.getClass().getMethod(callbackName).invoke(observer);
                        } else {
                            JiePassObject jiePassObject = new JiePassObject();
                            jiePassObject.setPassObjects(passObjects);
                            observer.getClass().getMethod(callbackName, JiePassObject.class).invoke(observer, jiePassObject);
                        }
                    }
                } catch (IllegalAccessException e) {
                    JiePrint.print(message + " Error: " + e.getMessage());
                } catch (InvocationTargetException e) {
                    JiePrint.print(message + "Error: " + e.getMessage());
                }
            } catch (NoSuchMethodException e) {
                JiePrint.print(message + " Error: " + e.getMessage());
            }
        }
    }
}
