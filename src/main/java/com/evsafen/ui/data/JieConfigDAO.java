/*
 * Fetches a remote configuration, pulls JSON out of tag-delimited sections of the response body,
 * and applies it: a version check that may show an update alert, one-time broadcast messages, and
 * the menu list. getConfig is the entry point. Its success handler runs parseConfig on the main
 * section, then, when enableGlobalConfig is set, runs parseGlobalConfig on the global section.
 * Both write the static menuList, so parseConfig's replacement has to come before the global
 * append. Read state for messages lives in a local store held by the single shared instance, keyed
 * by each message's time string.
 */
package com.evsafen.ui.data;

import com.evsafen.ui.R;
import com.evsafen.ui.activity.JieActivity;
import com.evsafen.ui.handler.JieCallback;
import com.evsafen.ui.handler.JieResponse;
import com.evsafen.ui.util.JieAlert;
import com.evsafen.ui.util.EvsaFenTools;
import com.evsafen.ui.util.JieArrayListTools;
import com.evsafen.ui.util.JieColor;
import com.evsafen.ui.util.JieHttpClient;
import com.evsafen.ui.util.JieJSONObject;
import com.evsafen.ui.util.JieLocalData;
import com.evsafen.ui.util.JiePassObject;
import com.evsafen.ui.util.JiePrint;
import com.evsafen.ui.util.JieResource;
import com.evsafen.ui.util.JieStringTools;
import com.evsafen.ui.vo.JieMenu;
import com.evsafen.ui.vo.JieMessage;

import java.util.ArrayList;

public class JieConfigDAO {
    /**
     * Holds packageName and the message-time store. The static methods reach that instance state
     * only through this object.
     */
    private static final JieConfigDAO sharedInstance = new JieConfigDAO();

    /**
     * parseConfig replaces this list wholesale and parseGlobalConfig then extends it, so readers
     * see the combined list only after both have run.
     */
    public static ArrayList<JieMenu> menuList = new ArrayList<>();

    /**
     * When false, getConfig never parses the global section, and menuList holds only entries from
     * the main config.
     */
    public static boolean enableGlobalConfig = true;

    /**
     * Captured into each update alert's callback, so the store page that opens is the package
     * named by the config.
     */
    private String packageName = "";

    /**
     * Persistent set of message time strings the user asked not to see again. parseMessageList
     * both checks and prunes it.
     */
    private final JieLocalData messageTimeData = new JieLocalData("messageTimeData");

    /**
     * The URL comes from string resources. On success, response receives the main config object
     * after both parsers have run. On a transport failure, the error text is forwarded to
     * response.onFailure. Parsing exceptions are only printed.
     */
    public static void getConfig(final JieResponse response) {
        JieHttpClient.get(JieResource.getString(R.string.configURL), new JieResponse() {
            @Override
            public void onSuccess(Object body, JiePassObject passObject) {
                try {
                    String responseString = body.toString();

                    // If either the opening or the closing tag is missing, nothing is parsed and
                    // neither callback of response is invoked.
                    if (responseString.contains("<" + "config" + ">") && responseString.contains("</" + "config" + ">")) {
                        JieJSONObject configObject = new JieJSONObject(JieStringTools.substringAfterFromTo(responseString, "<" + "config" + ">", "</" + "config" + ">"));
                        sharedInstance.parseConfig(configObject);

                        if (enableGlobalConfig) {
                            // Kept in its own try so a malformed global section is printed and
                            // skipped without stopping response.onSuccess below.
                            try {
                                if (responseString.contains("<" + "global-config-v3" + ">") && responseString.contains("</" + "global-config-v3" + ">")) {
                                    JieJSONObject globalConfigObject = new JieJSONObject(JieStringTools.substringAfterFromTo(responseString, "<" + "global-config-v3" + ">", "</" + "global-config-v3" + ">"));
                                    sharedInstance.parseGlobalConfig(globalConfigObject);
                                }
                            } catch (Exception e) {
                                JiePrint.print(e);
                            }
                        }

                        // Runs after the global merge, so callers already see menuList including
                        // the global entries.
                        response.onSuccess(configObject);
                    }
                } catch (Exception e) {
                    JiePrint.print(e);
                }
            }

            @Override
            public void onFailure(String errorMessage, JiePassObject passObject) {
                JiePrint.print(errorMessage);
                response.onFailure(errorMessage);
            }
        });
    }

    /**
     * forceUpdateVersion, packageName and version are required. If any is missing, the outer catch
     * is reached and the menu parse below is skipped too.
     */
    private void parseConfig(JieJSONObject configObject) {
        try {
            int forceUpdateVersion = configObject.getInt("forceUpdateVersion");
            packageName = configObject.getString("packageName");
            int version = configObject.getInt("version");

            // On devices this helper identifies, versionHW replaces version for the comparison.
            if (EvsaFenTools.isHWDevice()) {
                version = configObject.getInt("versionHW");
            }

            // Example: installed code 10 and version 12; with forceUpdateVersion 11 the forced
            // alert appears, with 9 the optional one does.
            if (version > EvsaFenTools.getAppVersionCode()) {
                if (forceUpdateVersion > EvsaFenTools.getAppVersionCode()) {
                    // The forced alert has no negative button. Completing it opens the store page
                    // for the captured package and finishes the current activity.
                    JieAlert.show("發現重大更新版本", "舊版本已無法使用，請先前往更新", null, "立即更新", new JieCallback(packageName) {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            EvsaFenTools.openGooglePlay(passObject.getObject(0).toString());
                            JieActivity.currentActivity.finish();
                        }
                    });
                } else {
                    // The optional alert opens the store only when getInt maps the result to 1;
                    // any other result just dismisses it.
                    JieAlert.show("發現更新版本", "是否前往更新？\n" + "(強烈建議您更新)", "下次提醒", "立即更新", new JieCallback(packageName) {
                        @Override
                        public void onComplete(Object result, JiePassObject passObject) {
                            if (JieActivity.currentActivity.getInt(result) == 1) {
                                EvsaFenTools.openGooglePlay(passObject.getObject(0).toString());
                            }
                        }
                    });
                }
            } else {

                JiePrint.print("目前已是最新版本：" + version);

                // Messages are handled only when no update is pending, so one parse never shows an
                // update alert and a message together.
                parseMessageList(configObject.getJSONArrayList("message"));
            }

            // Runs on both branches and replaces the list rather than appending to it.
            menuList = parseMenuList(configObject.getJSONArrayList("menu"));

        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    /**
     * Appends instead of replacing, so it must follow parseConfig. The local variable shadows the
     * static field, which is why this.menuList is used.
     */
    private void parseGlobalConfig(JieJSONObject configObject) {
        ArrayList<JieMenu> menuList = parseMenuList(configObject.getJSONArrayList("menu"));
        this.menuList.addAll(menuList);
    }

    /**
     * Builds messages from JSON and shows an alert for the first message whose time is not in the
     * store. It then prunes stored times that the incoming list no longer contains.
     */
    public static void parseMessageList(ArrayList<JieJSONObject> jsonArrayList) {
        try {
            ArrayList<JieMessage> currentList = new ArrayList<>();

            for (JieJSONObject jsonObject : jsonArrayList) {
                JieMessage message = new JieMessage();
                message.title = JieStringTools.fromHtml(jsonObject.getString("title"));
                message.data = JieStringTools.fromHtml(jsonObject.getString("data"));
                // The time string doubles as the message's identity key in messageTimeData.
                message.time = jsonObject.getString("time");

                currentList.add(message);
            }

            for (final JieMessage message : currentList) {
                if (sharedInstance.messageTimeData.contains(message.time)) {
                    JiePrint.print(message.time + " 已讀");

                    continue;
                }

                String messageString = message.data;

                // Commas become line breaks, each item followed by a newline. For example, "a,b"
                // becomes "a\nb\n".
                if (messageString.contains(",")) {
                    String[] items = messageString.split(",");

                    StringBuilder builder = new StringBuilder();

                    for (String item : items) {
                        builder.append(item);
                        builder.append("\n");
                    }

                    messageString = builder.toString();
                }

                // The message time travels in the callback's JiePassObject, so the handler knows
                // which message to mark.
                JieAlert.show(message.title, messageString, "不再顯示", "關閉訊息", new JieCallback(message.time) {
                    @Override
                    public void onComplete(Object result, JiePassObject passObject) {
                        // Result 0, the first button, records the time so this message is skipped
                        // on later calls.
                        if (JieActivity.currentActivity.getInt(result) == 0) {
                            String time = passObject.getObject(0).toString();
                            sharedInstance.messageTimeData.add(time);
                        }
                    }
                });

                // Shows at most one alert per call. Other unread messages wait for a later call,
                // and pruning below still runs.
                break;
            }

            // Loops over a new list so removals from the store don't disturb the iteration. Each
            // stored time absent from currentList is deleted, keeping the store limited to times
            // the server still sends.
            for (String time : new ArrayList<>(sharedInstance.messageTimeData.getDataList())) {
                // Raw cast because the lookup helper takes an untyped list.
                if (JieArrayListTools.getObjectByKey("time", time, (ArrayList) currentList) == null) {
                    sharedInstance.messageTimeData.remove(time);
                    JiePrint.print("已刪除過期訊息" + time);
                }
            }

        } catch (Exception e) {
            JiePrint.print(e);
        }
    }

    /**
     * Converts JSON objects into JieMenu entries. A missing required key in one entry ends the
     * loop, but entries already added are still returned.
     */
    public static ArrayList<JieMenu> parseMenuList(ArrayList<JieJSONObject> jsonArrayList) {
        ArrayList<JieMenu> menuList = new ArrayList<>();

        try {
            for (JieJSONObject menuObject : jsonArrayList) {
                JieMenu menu = new JieMenu();
                menu.type = menuObject.getString("type");
                menu.title = JieStringTools.fromHtml(menuObject.getString("title"));
                menu.desc = JieStringTools.fromHtml(menuObject.getString("desc"));

                // Entries of type "menu" keep a nested list of JSON objects in data. Every other
                // type keeps a string.
                if (menu.type.equals("menu")) {
                    menu.data = menuObject.getJSONArrayList("data");
                } else {
                    menu.data = menuObject.getString("data");
                }

                menu.iconURL = menuObject.getString("iconURL");

                // Icon lookup is isolated, so an entry without a matching drawable is still added.
                try {
                    menu.iconSource = JieResource.getDrawableByName(menuObject.getString("iconSource"));
                } catch (Exception e) {
                    JiePrint.print(e);
                }

                menu.iconColor = JieColor.getColor(menuObject.getString("iconColor"));
                menu.value = menuObject.getString("value");
                menu.valueColor = JieColor.getColor(menuObject.getString("valueColor"));

                // isAd is optional; when the key is absent, JieMenu's default value stays.
                if (menuObject.contains("isAd")) {
                    menu.isAd = menuObject.getBoolean("isAd");
                }

                // Drops any entry whose data equals this app's own package name, so the app never
                // lists itself. For a "menu" entry, the comparison uses the nested list's string
                // form.
                if (!menu.data.toString().equals(EvsaFenTools.getPackageName())) {
                    menuList.add(menu);
                }
            }
        } catch (Exception e) {
            JiePrint.print(e);
        }

        return menuList;
    }
}
