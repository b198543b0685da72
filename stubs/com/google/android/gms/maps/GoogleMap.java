package com.google.android.gms.maps;

import android.Manifest;
import android.app.ActivityThread;
import android.content.pm.PackageManager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Google Maps stand-in (see SupportMapFragment): keeps the circles, markers, camera
 * and listeners it is given, so a run can read them.
 */
public class GoogleMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public final List<CircleOptions> circles = new ArrayList<>();
    public final List<Marker> markers = new ArrayList<>();
    /**
     * Only stored: the stub never calls it, while Google Maps calls it when a marker is tapped.
     */
    public OnMarkerClickListener onMarkerClickListener;
    public boolean myLocationEnabled;
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2);

    /**
     * Returns nothing here; Google Maps returns the Circle drawn.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        circles.clear();
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = new CameraPosition(update.target != null ? update.target : cameraPosition.target, update.zoom);
    }

    public void animateCamera(CameraUpdate update) {
        // Jumps at once; Google Maps animates the move.
        moveCamera(update);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    // As the real map does, refuses the my-location layer to an app without location permission.
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled && ActivityThread.currentApplication().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("the my-location layer needs ACCESS_FINE_LOCATION");
        }
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }
}
