// Stand-in for AMap's location client (the SDK is a network location service): asks android.location.LocationManager for a GPS or network fix, reports it in GCJ-02 as AMap does inside China, and names the place with Geocoder.
package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final LocationManager manager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            listener.onLocationChanged(toAMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context;
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    @SuppressLint("MissingPermission")
    public void startLocation() {
        // The location mode in the option is ignored. GPS is used whenever it is enabled,
        // otherwise the network provider, whereas AMap's high-accuracy mode combines GPS and
        // network positioning.
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (option.isOnceLocation()) manager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
        else manager.requestLocationUpdates(provider, option.getInterval(), 0, fixListener, Looper.getMainLooper());
    }

    public void onDestroy() {
        manager.removeUpdates(fixListener);
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation result = new AMapLocation(location);
        double[] gcj = toGcj02(location.getLongitude(), location.getLatitude());
        result.setLongitude(gcj[0]);
        result.setLatitude(gcj[1]);
        // Only GPS fixes get AMap's GPS type code 1. Network fixes get 0 rather than one of AMap's
        // network type codes, and the error code is never set here, so it stays 0.
        result.locationType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 0;
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address address = found.get(0);
                    result.province = nonNull(address.getAdminArea());
                    result.city = nonNull(address.getLocality());
                    result.district = nonNull(address.getSubLocality());
                }
            } catch (IOException ignored) {
            }
        }
        return result;
    }

    /** WGS-84 to GCJ-02 on the Krasovsky ellipsoid; points outside China stay as they are. */
    private static double[] toGcj02(double lng, double lat) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[]{lng, lat};
        double a = 6378245.0, ee = 0.00669342162296594323, pi = Math.PI, x = lng - 105, y = lat - 35;
        double rad = Math.toRadians(lat), magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
        double waves = (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + waves
                + (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi)) * 2 / 3 + (160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y * pi / 30)) * 2 / 3;
        double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + waves
                + (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi)) * 2 / 3 + (150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
        return new double[]{lng + dLng * 180 / (a / sq * Math.cos(rad) * pi), lat + dLat * 180 / (a * (1 - ee) / (magic * sq) * pi)};
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
