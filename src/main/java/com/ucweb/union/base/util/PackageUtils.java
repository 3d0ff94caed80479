/*
 * Checks for an installed package by asking the PackageManager of AdSdk.context; a
 * NameNotFoundException means the package is absent.
 */
package com.ucweb.union.base.util;

import android.content.pm.PackageManager;

import com.ucweb.union.ads.AdSdk;

public final class PackageUtils {

    public static boolean isInstalled(String pkg) {
        try {
            AdSdk.context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
