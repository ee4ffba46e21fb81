package com.evsafen.ui.vo;

/**
 * 列表中的廣告列標記
 */
public class JieAdItem {
}
