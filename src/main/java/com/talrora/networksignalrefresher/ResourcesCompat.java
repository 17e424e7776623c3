package com.talrora.networksignalrefresher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

public class ResourcesCompat {

	private Resources mResources;
    private String mResourcesPackageName;
    private static final String RESOURCE_TYPE = "string";
	
	/**
	 * Loads the string resources of another installed package. If that package is not found,
	 * mResources stays unset, so getString must only be used after a successful init.
	 */
	public void init(Context from, String packageName, String targetPackageName) {
        try {
            mResourcesPackageName = packageName;
            ComponentName component =
                    new ComponentName(packageName, packageName + targetPackageName);
            mResources = from
                    .getPackageManager().getResourcesForApplication(packageName);
            
        } catch (PackageManager.NameNotFoundException e) {
           
        }
    }
	public String getString(String id) {
        int identifier = getIdentifier(id);
        // getIdentifier returns 0 when no string of that name exists, and that case becomes a null
        // result.
        if (identifier > 0) {
            return mResources.getString(identifier);
        } else {
            return null;
        }
    }
	
	private int getIdentifier(String id) {
        return mResources.getIdentifier(id, RESOURCE_TYPE,
                mResourcesPackageName);
    }
}
