// Stand-in for the Baidu navigation SDK's settings (com.baidu.navisdk.adapter.BNaviSettingManager).
package com.baidu.navisdk.adapter;

import android.os.Bundle;

/**
 * The plain route view of this stand-in has no road-condition bar, voice, TTS or arrival to set
 * up, so these settings have nothing to act on.
 */
public class BNaviSettingManager {

    public static void setShowTotalRoadConditionBar(int mode) {
    }

    public static void setVoiceMode(int mode) {
    }

    public static void setRealRoadCondition(int mode) {
    }

    public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
    }

    public static void setNaviSdkParam(Bundle bundle) {
    }
}
