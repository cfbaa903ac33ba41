/*
 * Wraps the PackageManager taken from the context at construction to list installed package names
 * and to look up an app's icon and label by package name. A package that cannot be found gives a
 * fallback value instead of an exception.
 */
package com.lanvefen.me.fastcharge;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up installed apps through the PackageManager.
 */
public class AppsManager {
    private PackageManager mPackageManager;

    public AppsManager(Context context) {
        this.mPackageManager = context.getPackageManager();
    }

    public List<String> getInstalledPackages() {
        List<String> packageNames = new ArrayList<>();
        // Flags 0 asks for no extra package details, because only the name is read; the list keeps
        // the order the package manager returns.
        for (PackageInfo packageInfo : mPackageManager.getInstalledPackages(0)) {
            packageNames.add(packageInfo.packageName);
        }
        return packageNames;
    }

    /**
     * Returns null for a package that cannot be found.
     */
    public Drawable getAppIconByPackageName(String packageName) {
        try {
            return mPackageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the package name itself for a package that cannot be found.
     */
    public String getApplicationLabelByPackageName(String packageName) {
        try {
            // The label lookup needs the ApplicationInfo first, and getApplicationInfo is the call
            // that throws for an unknown package.
            return mPackageManager.getApplicationLabel(
                    mPackageManager.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
