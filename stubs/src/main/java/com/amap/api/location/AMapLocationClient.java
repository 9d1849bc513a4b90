// Stand-in for AMap's location client (the SDK is a network location service): asks android.location.LocationManager for a GPS or network fix and names the place with Geocoder.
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
        String provider = manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (option.isOnceLocation()) manager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
        else manager.requestLocationUpdates(provider, option.getInterval(), 0, fixListener, Looper.getMainLooper());
    }

    public void onDestroy() {
        manager.removeUpdates(fixListener);
    }

    private AMapLocation toAMapLocation(Location location) {
        AMapLocation result = new AMapLocation(location);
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

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
