package com.evsafen.ui.util;

public class JieRandomTools {

    /**
     * 一半機率為 true
     */
    public static boolean getHalfProbability() {
        return Math.random() < 0.5;
    }

    /**
     * 0 到 max - 1 的亂數，例如 getRandomInt(3) 為 0、1 或 2；max 為 0 時為 0
     */
    public static int getRandomInt(int max) {
        return (int) (Math.random() * max);
    }

    /**
     * min 到 max 的亂數 (包含 max)
     */
    public static int getRandomInt(int min, int max) {
        // For example, getRandomInt(3, 5) asks for 0 to 2 and adds 3, which gives 3, 4 or 5.
        return min + getRandomInt(max - min + 1);
    }
}
