// Stand-in for AMap's location listener (the SDK is a network location service): receives each fix.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
