/*
 * Holds one message's title, data and time as text, each starting empty.
 */
package com.evsafen.ui.vo;

/**
 * UI顯示用的訊息Model
 */
public class JieMessage {
    public String title = "";
    public String data = "";
    public String time = "";
}
