/*
 * Draws device locations on a Google Map and keeps the camera framing them. setUpMapIfNeeded asks
 * for the map asynchronously and connects a Play services location client, and onMapReady stores
 * the map. Until the map is stored, the public drawing and camera methods do nothing, because each
 * checks mMap first. The show methods load device pictures synchronously with Picasso, so they
 * must run off the main thread, and they then post the actual map edits to the main thread. Small
 * markers are remembered with their device so that a tap posts that device on the default
 * EventBus, and clearMap resets both the map and that lookup.
 */
package com.teltelio.findip.views.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.teltelio.findip.R;
import com.teltelio.findip.entities.AppleDevice;
import com.teltelio.findip.utils.BitmapUtils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MapWidget implements GoogleApiClient.ConnectionCallbacks, LocationListener, OnMapReadyCallback{
    GoogleApiClient mGoogleApiClient;
    Context context;
    /**
     * Lets onMarkerClick find the device behind a tapped small marker; only addMarkerSmall adds
     * entries, and clearMap empties it.
     */
    private Map<Marker, AppleDevice> markerDataMapper = new HashMap<>();

    /**
     * Both ARGB values share the same RGB, but the fill has a lower alpha than the stroke, so the
     * map stays visible inside the circle.
     */
    private static final int STROKE_COLOR = 0xCC53B553;
    private static final int FILL_COLOR = 0x4453B553;


    private static final String BG_THREAD_LARGE = "BG_THREAD_LARGE";
    private static final String BG_THREAD_SMALL = "BG_THREAD_SMALL";

    private static final float CENTER = 0.5f;
    private GoogleMap mMap;
    /**
     * Built once and reused on every connect; updates go to onLocationChanged on this object.
     */
    private static final LocationRequest REQUEST = LocationRequest.create()
            .setInterval(5000)         // 5 seconds
            .setFastestInterval(16)    // 16 ms
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    /**
     * Set once the first large marker has animated the camera, so later large markers leave the
     * view alone; only clearMap(true) clears it.
     */
    private boolean isMarkerFocused;

    public MapWidget(Context context) {
        this.context = context;
    }

    /**
     * The map and client are created only while mMap is null; once the map exists, later calls
     * just reconnect the client if it is disconnected.
     */
    public void setUpMapIfNeeded(SupportMapFragment mapFragment) {
        if (mMap == null) {
            mapFragment.getMapAsync(this);
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .build();
        }
        if(!mGoogleApiClient.isConnected())
            mGoogleApiClient.connect();
    }

    public void showMarkerLarge(double latitude, double longitude, double radius, String iconUrl) {
        if (mMap != null) {
            final LatLng position = new LatLng(latitude, longitude);
            final CircleOptions circleOptions = new CircleOptions()
                    .strokeWidth(1)
                    .center(position)
                    .radius(radius)
                    .strokeColor(STROKE_COLOR)
                    .fillColor(FILL_COLOR);
            Bitmap bitmap = null;
            try {
                // get() blocks until the download finishes, and Picasso refuses that on the main
                // thread. Height 80 with width 0 keeps the picture's aspect ratio. If loading
                // fails, bitmap stays null and the marker falls back to the bare circle.
                bitmap = Picasso.with(context).load(iconUrl).resize(0, 80).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_device_circle_large);
            if (bitmap != null) {
                bm = BitmapUtils.mergeCenter(bm, bitmap);
            }
            // This marker keeps the default bottom-centre anchor while the landmark icon is
            // centred on the position, so the picture sits just above the landmark.
            final MarkerOptions markerWrapper = new MarkerOptions().position(position).icon(BitmapDescriptorFactory.fromBitmap(bm));
            final MarkerOptions markerOptions = new MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_device_landmark))
                    .anchor(CENTER, CENTER);

            // subscribeOn the main thread makes the subscribe action, and with it every GoogleMap
            // call, run there, because map objects may only be changed on the main thread.
            Observable.just(true)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            addMarkerLarge(position, circleOptions, markerWrapper, markerOptions);
                        }
                    });
        }
    }

    /**
     * Unlike showMarkerLarge, a failed picture download adds no marker at all, and a marker that
     * is added is linked to its device for tap handling.
     */
    public void showMarkerSmall(final AppleDevice device) {
        final double latitude = device.getLatitude();
        final double longitude = device.getLongitude();
        final String iconUrl = device.getDeviceImageUrl();
        if (mMap != null) {
            final LatLng position = new LatLng(latitude, longitude);
            Bitmap bitmap = null;
            try {
                // Same blocking load as the large marker, sized to a height of 54 to fit the
                // smaller circle.
                bitmap = Picasso.with(context).load(iconUrl).resize(0, 54).get();
                final Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_device_circle);

                final MarkerOptions markerOptions = new MarkerOptions()
                        .position(position)
                        .icon(BitmapDescriptorFactory.fromBitmap(BitmapUtils.mergeCenter(bm,bitmap)))
                        .anchor(CENTER, CENTER);

                Observable.just(true)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                addMarkerSmall(markerOptions,device);
                            }
                        });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws an accuracy circle plus two stacked markers. These markers are not put in
     * markerDataMapper, so tapping them posts nothing.
     */
    void addMarkerLarge(LatLng position,CircleOptions circleOptions,MarkerOptions markerWrapper,MarkerOptions markerOptions)
    {
        mMap.addCircle(circleOptions);
        mMap.addMarker(markerWrapper);
        mMap.addMarker(markerOptions);
        if(!isMarkerFocused) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
            isMarkerFocused = true;
        }
    }
    /**
     * Must run on the main thread; the returned Marker is the key that onMarkerClick later looks
     * up.
     */
    void addMarkerSmall(MarkerOptions markerOptions,AppleDevice device)
    {
        Marker marker = mMap.addMarker(markerOptions);
        markerDataMapper.put(marker,device);
    }

    /**
     * The fixes from these updates are ignored; getMyLocation reads the latest fix on demand
     * instead.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Returns the fused provider's last fix, or null when the client is not connected, no fix is
     * known, or location permission is missing and a SecurityException is thrown. It needs
     * setUpMapIfNeeded to have built the client.
     */
    public Location getMyLocation() {
        Location location = null;
        if(mGoogleApiClient.isConnected()) {
            try {
                location = LocationServices.FusedLocationApi
                        .getLastLocation(mGoogleApiClient);
            } catch (SecurityException se) {
                se.printStackTrace();
            }
        }
        return location;
    }

    /**
     * Fits one bounds around the user's own position and every device that has a location, with no
     * padding.
     */
    public void moveCamera(List<AppleDevice> datas) {
        if(mMap != null){
            LatLngBounds.Builder builder = LatLngBounds.builder();
            int count = 0;
            Location location = getMyLocation();
            if (location != null) {
                builder.include(new LatLng(location.getLatitude(), location.getLongitude()));
                count++;
            }
            for (AppleDevice data : datas) {
                if (data.hasLocation()) {
                    builder.include(new LatLng(data.getLatitude(), data.getLongitude()));
                    count++;
                }
            }

            // build() throws IllegalStateException when no point was included, so with no own fix
            // and no located device the camera stays where it is.
            if (count > 0) {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 0));
                try {
                    // With a single point, such as one device and no own fix, the bounds have zero
                    // size and the camera zooms in as far as it can; this brings it back to 15.
                    if (mMap.getCameraPosition().zoom > 15) {
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Pass false to redraw without refocusing, so the next large marker will not move the camera.
     */
    public void clearMap(boolean clearMarkerFocusFlag)
    {
        if(mMap != null)
        {
            mMap.clear();
            markerDataMapper.clear();
            if(clearMarkerFocusFlag)
            {
                isMarkerFocused = false;
            }
        }
    }

    /**
     * Removes everything drawn, but unlike clearMap it leaves markerDataMapper and isMarkerFocused
     * unchanged.
     */
    public void clearBackgroundJob() {
        if(mMap != null)
        {
            mMap.clear();
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Without location permission this throws SecurityException, and no updates are
            // requested.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, REQUEST, this);
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }
    /**
     * Both methods do nothing until setUpMapIfNeeded has created the client.
     */
    public void connectClient(){
        if(mGoogleApiClient!=null)
        mGoogleApiClient.connect();
    }
    public void disconnectClient(){
        if(mGoogleApiClient!=null)
        mGoogleApiClient.disconnect();
    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {

            // Storing the map here is what lets the show, moveCamera and clear methods start
            // acting.
            mMap = googleMap;
            mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (markerDataMapper.containsKey(marker))
                        EventBus.getDefault().post(markerDataMapper.get(marker));

                    // Returning false keeps the map's default reaction of centring on the marker
                    // and showing its info window.
                    return false;
                }
            });
            // Throws SecurityException without location permission. The exception is caught, and
            // the map and click listener set above stay in place.
            mMap.setMyLocationEnabled(true);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
