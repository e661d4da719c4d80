/*
 * Holds the API base URL for the whole SDK as a single instance. The URL is chosen lazily from
 * currentType, and manifest meta-data replaces it when present. CloudNetEngine reads it on every
 * request.
 */
package com.privirio.floatingcloudsdk.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.privirio.floatingcloudsdk.base.AppContext;

/**
 * The API server's base URL. currentType (1 debug, 2 release) is set before init(); the
 * manifest meta-data "api_base_url" overrides the URL of either type when present.
 */
public class ApiServiceItem {
    private static final String DEBUG_URL = "http://203.0.113.31/";
    private static final String RELEASE_URL = "http://api.cloudgame.example/";
    private static final ApiServiceItem INSTANCE = new ApiServiceItem();

    /**
     * 1 selects the debug URL; any other value, including the default 2, selects release.
     */
    public int currentType = 2;
    private String baseUrl;

    public static ApiServiceItem getInstance() {
        return INSTANCE;
    }

    public void init() {
        // Chosen first so the URL is always set, even if the meta-data lookup below fails.
        baseUrl = currentType == 1 ? DEBUG_URL : RELEASE_URL;
        Context context = AppContext.getInstance();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // The meta-data value wins over either type. Retrofit rejects a base URL without a
            // trailing "/", so an override needs one.
            if (meta != null && meta.getString("api_base_url") != null) {
                baseUrl = meta.getString("api_base_url");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
    }

    /** The base URL ending in "/"; the web pages (help, online service, promotions) sit under it too. */
    public String getBaseUrl() {
        if (baseUrl == null) {
            // Lazy first use only. Changing currentType later takes effect only after init() is
            // called again.
            init();
        }
        return baseUrl;
    }
}
