/*
 * Builds a one-line text summary of the device and caches it in a static field. The summary covers
 * the id, manufacturer, model, platform, OS release, screen size, locale and USB host support. The
 * first call gathers the data through DeviceInfo. Because DeviceInfo.toString never returns an
 * empty string, later calls return the cached text and ignore their context.
 */
package com.evvinex.hanon.helper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.evvinex.hanon.api.Api;

import java.util.Locale;

public class DeviceInfoProvider {

    /**
     * An empty string means the summary has not been built yet; once built it lasts for the life
     * of the process.
     */
    private static String cachedInfo = "";

    public static String getDeviceInfo(Context context) {
        if (cachedInfo.isEmpty())
            cachedInfo = new DeviceInfo(context).toString();
        return cachedInfo;
    }

    public static class DeviceInfo {
        String deviceId;        // device id
        String manufacturer;    // manufacturer
        String model;           // model
        String systemName;      // system name
        String systemVersion;   // system version
        String resolution;      // device resolution
        String languageCode;    // 语言代码
        String countryCode;     // 国家代码
        boolean supportsUsbHost = false; // 是否支持usb host

        /**
         * Reads every value once, at construction. Language and country come from the current
         * configuration's locale.
         */
        public DeviceInfo(Context context) {
            this.deviceId = AppUtils.getDeviceId(context);
            this.manufacturer = android.os.Build.MANUFACTURER;
            this.model = android.os.Build.MODEL;
            this.systemName = Api.platform;
            this.systemVersion = android.os.Build.VERSION.RELEASE;
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Pixel width and height of the default display joined by a comma, e.g. "1080,1920".
            this.resolution = dm.widthPixels + "," + dm.heightPixels;
            Configuration config = context.getResources().getConfiguration();
            Locale locale = config.locale;
            this.languageCode = locale.getLanguage();
            this.countryCode = locale.getCountry();
            PackageManager pm = context.getPackageManager();
            // True only when the package manager reports the USB host system feature.
            this.supportsUsbHost = pm.hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        }


        /**
         * Some labels differ from the field names: the manufacturer appears as name and the USB
         * flag as supportUsbHost.
         */
        @Override
        public String toString() {
            return "DeviceInfo {" +
                    "deviceId='" + deviceId + '\'' +
                    ", name='" + manufacturer + '\'' +
                    ", model='" + model + '\'' +
                    ", systemName='" + systemName + '\'' +
                    ", systemVersion='" + systemVersion + '\'' +
                    ", resolution='" + resolution + '\'' +
                    ", languageCode='" + languageCode + '\'' +
                    ", countryCode='" + countryCode + '\'' +
                    ", supportUsbHost='" + supportsUsbHost + '\'' +
                    '}';
        }

    }
}
