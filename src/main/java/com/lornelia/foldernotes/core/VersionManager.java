package com.lornelia.foldernotes.core;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads the installed version of the app from the package manager.
 */
public class VersionManager {

    /** The versionCode of the manifest, or 0 when the package can't be read. */
    public static int getCurrentCodeVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
