// Stand-in: replaces the ReYun SDK's constants (not rebuilt); only the debug switch the app sets.
package com.reyun.common;

public class ReYunConst {
    public static boolean DebugMode;
}
