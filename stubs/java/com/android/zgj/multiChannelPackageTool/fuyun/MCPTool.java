// Stand-in for MultiChannelPackageTool (com.android.zgj.multiChannelPackageTool.fuyun.MCPTool), which no
// registry serves. The real tool reads a channel id that its packager writes into the APK; no such
// packager builds this APK, so there is never a channel in it and the fallback is returned.
package com.android.zgj.multiChannelPackageTool.fuyun;

public class MCPTool {

    /**
     * @param context  the app's Context
     * @param password the key the channel was written with
     * @param defValue returned when the APK holds no channel id (always, here)
     */
    public static String getChannelId(Object context, String password, String defValue) {
        // Both context and password go unused here, unlike the real tool.
        return defValue;
    }
}
