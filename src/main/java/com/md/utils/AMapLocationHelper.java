/*
 * Runs synchronously: startLocation performs its lookup on the caller's thread and invokes the
 * callback before returning, so the Geocoder call can block that thread. A single shared instance
 * is kept, and each getInstance replaces its context with the application context. success is true
 * only when a fix was found and geocoding returned a non-empty city.
 */
package com.md.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.List;

/**
 * One-shot location: the newest last known fix of the device's providers, with the city from the
 * Geocoder. The callback gets the codes passed to startLocation since clearCodes.
 */
public class AMapLocationHelper {
    private static AMapLocationHelper instance;
    private Context context;
    /**
     * Grows with each startLocation call; for example, calls with code 1 and then code 2, with no
     * clearCodes between them, give the second callback [1, 2].
     */
    private final ArrayList<Object> codes = new ArrayList<>();

    public static synchronized AMapLocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AMapLocationHelper();
        }
        // The application context is stored instead of the caller's, so the singleton does not
        // keep an Activity alive.
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void clearCodes() {
        codes.clear();
    }

    public void startLocation(int code, LocationCallback callback) {
        codes.add(code);
        AMapLocation location = null;
        // A SecurityException from missing location permission or an IOException from the Geocoder
        // lands in the catch, leaving location null or without a city, which makes success false.
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // Keeps the fix with the largest timestamp; providers with no fix are skipped, so
                // if none has one, location stays null.
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                location = new AMapLocation(last);
                List<Address> addresses = new Geocoder(context).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) {
                    location.setCity(addresses.get(0).getLocality());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean success = location != null && !TextUtils.isEmpty(location.getCity());
        callback.doWork(location, success, codes.toArray());
    }

    public interface LocationCallback {
        void doWork(AMapLocation location, boolean success, Object... codes);
    }
}
