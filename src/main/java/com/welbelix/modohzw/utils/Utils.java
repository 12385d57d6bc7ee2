package com.welbelix.modohzw.utils;

/**
 *大版本号.小版本号.阶段版本号
 *例如1.2.1，小版本和阶段版本各补齐为3位
 *截取版本号，拼接为版本数字
 */

public class Utils {
    /*得到项目的版本号，
     *默认的是1.1.1
    */
    public static int getVersionNum() {
        // Example: "1.1.1" splits into 1, 001 and 001, giving 1001001. "2.10.3" gives 2010003.
        String versionName = "1.1.1";
        String[] versionNumArray = versionName.split("\\.");
        String versionNumStrting = versionNumArray[0] + getVersionCode(versionNumArray[1]) + getVersionCode(versionNumArray[2]);
        return Integer.parseInt(versionNumStrting);
    }

    /**
     * Pads to three digits. Longer or empty parts pass through unchanged.
     */
    private static String getVersionCode(String versionNameString) {
        int length = versionNameString.length();
        switch (length) {
            case 1:
                versionNameString = "00" + versionNameString;
                break;
            case 2:
                versionNameString = "0" + versionNameString;
                break;
        }
        return versionNameString;
    }
}
