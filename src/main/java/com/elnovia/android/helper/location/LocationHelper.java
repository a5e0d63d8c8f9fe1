/*
 * Finds the device position and turns it into a city for the local channel. locate takes the
 * freshest last known fix of the enabled providers, or waits up to 15 s for the first live one.
 * locateAddress hands that fix to resolve, which asks the Geocoder on a worker thread and then,
 * back on the main thread, builds an AddressBean and fills its region codes from the backend's
 * region tree. startLocation prefers a city the user picked, and startLocating stores a located
 * city and broadcasts it. getFallbackAddress reads the static lastAddress and appContext that
 * these calls leave behind.
 */
package com.elnovia.android.helper.location;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elnovia.android.app.ApiUrls;
import com.elnovia.android.bean.gson.address.AddressBean;
import com.elnovia.android.event.LocationEvent;
import com.elnovia.android.location.helper.LocationErrorHandler2;
import com.elnovia.android.prefs.AppSettings;
import com.elnovia.android.util.okgo.OkGoHelper;
import com.elnovia.android.util.okgo.OkgoUtils;
import com.lzy.okgo.cache.CacheMode;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * Where the user is: the device position from Android's LocationManager (last known fix, else one
 * fresh fix), and for the local channel the city and province it lies in (Geocoder), with their
 * region codes from the backend's region tree. Callbacks arrive on the main thread.
 */
public class LocationHelper {

    /** The device position. */
    public interface LocationListener {
        void onLocation(Location location);

        void onError(Exception e);
    }

    /** The city and province of the device position. */
    public interface LocationListener2 {
        void onLocation(AddressBean address);

        void onError(Exception e);
    }

    /**
     * Milliseconds to wait for a fresh fix before reporting a timeout.
     */
    private static final long TIMEOUT = 15000;

    /** The address located last in this run, and the application it ran in. */
    static AddressBean lastAddress;
    /**
     * Set by every locate call, so getFallbackAddress can read the cached city later without being
     * given a context.
     */
    static Context appContext;

    public static void getLocation(Context context, LocationListener listener) {
        locate(context, listener);
    }

    public static void requestLocation(Context context, LocationListener listener) {
        locate(context, listener);
    }

    public static void getLocation(Context context, LocationListener2 listener) {
        locateAddress(context, listener);
    }

    public static void requestLocation(Context context, LocationListener2 listener) {
        locateAddress(context, listener);
    }

    public static void getAddress(Context context, LocationListener2 listener) {
        locateAddress(context, listener);
    }

    public static void requestAddress(Context context, LocationListener2 listener) {
        locateAddress(context, listener);
    }

    /** The local channel's city: the one the user chose (until located again), else the located one. */
    public static void startLocation(Context context, LocationListener2 listener) {
        AddressBean chosen = new AppSettings(context).getCachedCity();
        // A cached city that came from locating (isLocate true) is not reused; the device is
        // located afresh, so only a hand-picked city returns at once.
        if (chosen != null && !chosen.isLocate()) {
            listener.onLocation(chosen);
            return;
        }
        locateAddress(context, listener);
    }

    /**
     * Locates the city, keeps it as the cached city and tells the open screens (UPDATE_LOCAL_CITY);
     * when locating fails, a LocationEvent lets the local channel load with its fallback city.
     */
    public static void startLocating(Context context) {
        // The callbacks use the application context, so they still work after the calling screen
        // has finished.
        final Context app = context.getApplicationContext();
        locateAddress(app, new LocationListener2() {
            @Override
            public void onLocation(AddressBean address) {
                AppSettings settings = new AppSettings(app);
                settings.setCachedCity(address);
                settings.setLocationInit(true);
                LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("UPDATE_LOCAL_CITY"));
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                EventBus.getDefault().post(new LocationEvent(1));
            }
        });
    }

    public static boolean hasPermission(Context context) {
        // Either fine or coarse permission is enough to go on.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The newest last known fix of the enabled providers, else the first fresh fix; an error when
     * location is not allowed, switched off, or no fix comes within 15 s.
     */
    @SuppressWarnings("MissingPermission")
    public static void locate(Context context, final LocationListener listener) {
        appContext = context.getApplicationContext();
        if (!hasPermission(context)) {
            listener.onError(new SecurityException("没有定位权限"));
            return;
        }
        final LocationManager manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        // getProviders(true) lists only enabled providers, so an empty list means location is
        // switched off.
        List<String> providers = manager == null ? null : manager.getProviders(true);
        if (providers == null || providers.isEmpty()) {
            listener.onError(new IllegalStateException("定位服务未开启"));
            return;
        }
        Location best = null;
        for (String provider : providers) {
            Location location = manager.getLastKnownLocation(provider);
            // Takes the newest fix by timestamp: fixes timed 1000 and 1500 give the 1500 one. Any
            // last known fix, however old, is used instead of waiting.
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        if (best != null) {
            listener.onLocation(best);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        // The flag is shared by the update listener and the timeout, so only the first of the two
        // reports. Both run on the main looper, so the flag needs no lock.
        final boolean[] done = new boolean[1];
        final android.location.LocationListener update = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                if (!done[0]) {
                    done[0] = true;
                    // Stops the updates of every provider and cancels the pending timeout before
                    // reporting.
                    manager.removeUpdates(this);
                    handler.removeCallbacksAndMessages(null);
                    listener.onLocation(location);
                }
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
        for (String provider : providers) {
            // The passive provider only relays fixes that others requested, so it is not asked for
            // updates.
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                // Zero interval and zero distance ask for updates as soon as possible; the first
                // fix from any provider wins.
                manager.requestLocationUpdates(provider, 0, 0, update, Looper.getMainLooper());
            }
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!done[0]) {
                    done[0] = true;
                    // Updates are removed on timeout as well, so the caller hears nothing after
                    // the error.
                    manager.removeUpdates(update);
                    listener.onError(new IllegalStateException("定位超时"));
                }
            }
        }, TIMEOUT);
    }

    /**
     * The city and province of the device position: names from the Geocoder, codes from the
     * region tree (names only when the tree can't be had).
     */
    public static void locateAddress(final Context context, final LocationListener2 listener) {
        // Errors of locate (no permission, location off, timeout) pass straight through to the
        // address listener.
        locate(context, new LocationListener() {
            @Override
            public void onLocation(final Location location) {
                resolve(context, location, listener);
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    private static void resolve(final Context context, final Location location, final LocationListener2 listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Geocoder.getFromLocation blocks, so it runs off the main thread; its outcome is posted
        // back to the main looper.
        new Thread() {
            @Override
            public void run() {
                Address found = null;
                Exception error = null;
                try {
                    // Without a Geocoder on the device, found stays null and the caller gets the
                    // generic failure.
                    if (Geocoder.isPresent()) {
                        List<Address> list = new Geocoder(context, Locale.CHINA)
                                .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                        if (list != null && !list.isEmpty()) {
                            found = list.get(0);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                }
                final Address address = found;
                // An exception from the Geocoder is reported as it is; an empty result gets the
                // generic "no current city" error.
                final Exception failure = error != null ? error : new IllegalStateException("无法获取当前城市");
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result with no admin area (province) counts as failure, since the
                        // province name is what the region tree is matched on.
                        if (address == null || address.getAdminArea() == null) {
                            listener.onError(failure);
                            return;
                        }
                        final AddressBean bean = new AddressBean();
                        bean.setLatitude(String.valueOf(location.getLatitude()));
                        bean.setLongitude(String.valueOf(location.getLongitude()));
                        bean.setProvinceName(address.getAdminArea());
                        // A municipality (北京市, 上海市 ...) has no locality of its own.
                        bean.setName(address.getLocality() != null ? address.getLocality() : address.getAdminArea());
                        bean.setLocate(true);
                        // On request failure, OkGo's REQUEST_FAILED_READ_CACHE mode falls back to
                        // the tree cached under region_tree. If nothing can be had, onFailure
                        // still delivers the bean, with names but no codes.
                        String url = ApiUrls.buildUrl(context, ApiUrls.getCityTreePath());
                        OkgoUtils.requestGet(context, url, new OkGoHelper.ResponseCallback() {
                            @Override
                            public void onFailure(Exception e) {
                                deliver(bean, listener);
                            }

                            @Override
                            public void onResponse(String response) throws Exception {
                                fillCodes(bean, response);
                                deliver(bean, listener);
                            }
                        }, CacheMode.REQUEST_FAILED_READ_CACHE, "region_tree");
                    }
                });
            }
        }.start();
    }

    private static void deliver(AddressBean bean, LocationListener2 listener) {
        // Remembered for getFallbackAddress for the rest of the process.
        lastAddress = bean;
        listener.onLocation(bean);
    }

    /**
     * The city to use when locating fails: the one located last, else the cached (chosen) city,
     * else the default the local channel uses (北京市, not located).
     */
    public static AddressBean getFallbackAddress() {
        if (lastAddress != null) {
            return lastAddress;
        }
        // appContext stays null until some locate call has run in this process.
        AddressBean cached = appContext == null ? null : new AppSettings(appContext).getCachedCity();
        if (cached != null) {
            return cached;
        }
        AddressBean address = new AddressBean();
        address.setCode("110100");
        address.setName("北京市");
        address.setProvinceName("北京市");
        address.setProvinceId("110000");
        address.setLocate(false);
        return address;
    }

    /**
     * Region tree {data:{rows:[{id, title, children}]}}: the province and the city whose titles
     * match the located names give their ids as codes.
     */
    static void fillCodes(AddressBean bean, String response) throws Exception {
        JSONObject data = new JSONObject(response).optJSONObject("data");
        JSONArray provinces = data == null ? null : data.optJSONArray("rows");
        // A response without data.rows leaves the bean without codes.
        if (provinces == null) {
            return;
        }
        for (int i = 0; i < provinces.length(); i++) {
            JSONObject province = provinces.getJSONObject(i);
            // Only the first province that matches is used; its id serves as both provinceId and
            // parent.
            if (sameName(province.optString("title"), bean.getProvinceName())) {
                bean.setProvinceId(province.optString("id"));
                bean.setParent(province.optString("id"));
                JSONArray cities = province.optJSONArray("children");
                for (int j = 0; cities != null && j < cities.length(); j++) {
                    JSONObject city = cities.getJSONObject(j);
                    // Example: a located 杭州市 in 浙江省 matches tree titles 浙江 and 杭州 once suffixes
                    // are stripped, and takes their ids.
                    if (sameName(city.optString("title"), bean.getName())) {
                        bean.setCode(city.optString("id"));
                        return;
                    }
                }
                // When the province matches but no city does, the province ids stay set and the
                // city code is left unset.
                return;
            }
        }
    }

    /** "浙江省" and "浙江" name the same region. */
    private static boolean sameName(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        return strip(a).equals(strip(b));
    }

    private static String strip(String name) {
        // Only one suffix is removed, and only at the end: 北京市 becomes 北京, 广西壮族自治区 becomes 广西壮族,
        // and 浙江 is unchanged.
        return name.replaceAll("(省|市|自治区|特别行政区)$", "");
    }
}
