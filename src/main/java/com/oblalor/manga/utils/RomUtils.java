/*
 * Classifies the device's system build into one of four constants by probing in a fixed order. It
 * checks first for MIUI through a system property, then for Flyme through the build display
 * string, and finally for API level 23 or above. Because the checks are ordered, a MIUI device on
 * API 23 still reports MIUI.
 */
package com.oblalor.manga.utils;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int MARSHMALLOW = 3;
    public static final int OTHER = 4;

    public static int getRomType() {
        if (isMiui()) {
            return MIUI;
        } else if (isFlyme()) {
            return FLYME;
        } else if (isMarshmallowOrAbove()) {
            return MARSHMALLOW;
        } else
            return OTHER;
    }


    /**
     * check if device runs flyme
     *
     * @return true if it is flyme, else false
     */
    private static boolean isFlyme() {
        final String version = Build.DISPLAY;
        if (!TextUtils.isEmpty(version) && version.contains("Flyme")) {
            final String[] versionSegs = version.split(" ");
            for (String seg : versionSegs) {
                if (seg.matches("^[4-9]\\.(\\d+\\.)+\\S*")) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 检查是否是MIUI
     *
     * @return true if it is miui, else false
     */
    private static boolean isMiui() {
        String property = getSystemProperty("ro.miui.ui.version.code");
        if (!TextUtils.isEmpty(property)) {
            try {
                int rom = Integer.parseInt(property);
                ToastUtils.log("miui version " + rom);
                // Only version codes 4, 5 and 6 count as MIUI; a non-numeric property makes the
                // parse throw and falls through to false.
                return rom == 4 || rom == 5 || rom == 6;
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    private static boolean isMarshmallowOrAbove() {
        return Build.VERSION.SDK_INT >= 23;
    }

    /**
     * 获取系统属性
     *
     * @param propName key
     * @return value
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and reads only the first line of its output; readLine
            // gives null if the command prints nothing.
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }
}
