package com.evsafen.ui.vo;

/**
 * 路線規劃 (JieUIDirectionsActivity) 的傳入物件
 */
public class JieDirections {
}
