/*
 * RecyclerView adapter that lists devices in Android's two-line item layout, with the name above
 * the status. Rows come from setDevices. Tapping a row posts that AppleDevice on the default
 * EventBus instead of calling the activity directly.
 */
package com.teltelio.findip.views.devices;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltelio.findip.entities.AppleDevice;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.ViewHolder> {

    private final DeviceActivity activity;
    private List<AppleDevice> devices = new ArrayList<>();

    public DeviceAdapter(DeviceActivity activity) {
        this.activity = activity;
    }

    /**
     * Keeps the given list itself, not a copy, and does not notify the RecyclerView. The caller
     * must call notifyDataSetChanged afterwards and must not pass null, since getItemCount calls
     * size on the list.
     */
    public void setDevices(List<AppleDevice> devices) {
        this.devices = devices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity)
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The device is captured as final, so each listener posts the device of its own row;
        // rebinding the holder sets a fresh listener.
        final AppleDevice device = devices.get(position);
        holder.name.setText(device.getName());
        holder.status.setText(device.getStatus());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivered to DeviceActivity.setCurrentDevice, as a map marker click is.
                EventBus.getDefault().post(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
            status = itemView.findViewById(android.R.id.text2);
        }
    }
}
