package com.evsafen.ui.vo;

/**
 * 選單項目；type 決定 data 的內容，例如 "activity" 時為要開啟的 Class，"app" 時為套件名稱
 */
public class JieMenu {
    public String type = "";
    public String title = "";
    public String desc = "";
    public Object data = null;
    public String value = "";
    public int valueColor = 0;
    public int iconSource = 0;
    public int iconColor = 0;
    public String iconURL = "";
    public boolean isAd = false;

    public JieMenu() {
    }

    /**
     * valueColor, iconURL and isAd keep their defaults of 0, "" and false, so they must be set
     * afterwards.
     */
    public JieMenu(String type, String title, String desc, Object data, String value, int iconSource, int iconColor) {
        this.type = type;
        this.title = title;
        this.desc = desc;
        this.data = data;
        this.value = value;
        this.iconSource = iconSource;
        this.iconColor = iconColor;
    }
}
