package com.evsafen.bus.data.city.taichung;

/**
 * 台中備援模式：TDX 失敗累計三次後直接使用備用站
 */
public class JieBusTaichungDAO {
    /**
     * Public static count shared by all callers. At 3 or more, isBackupMode is true.
     */
    public static int backupModeCount = 0;

    public static boolean isBackupMode() {
        return backupModeCount >= 3;
    }
}
