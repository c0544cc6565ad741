package com.midario.framework.swiper.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landicorp.robert.comm.api.DeviceInfo;
import com.midario.ui.ColorResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth readers to choose from: the paired ones whose name contains the model's name filter,
 * then those that discovery finds. Each row shows name and address; the last used reader (deviceName)
 * is shown in the highlight colour.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
    private String deviceName;

    public DeviceListAdapter(Context context, String nameFilter) {
        this.context = context;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isEnabled()) {
            for (BluetoothDevice bonded : adapter.getBondedDevices()) {
                String name = bonded.getName();
                if (name != null && name.contains(nameFilter)) {
                    DeviceInfo device = new DeviceInfo();
                    device.a(com.landicorp.robert.comm.api.j.BLUETOOTH);
                    device.b(bonded.getAddress());
                    device.a(name);
                    devices.add(device);
                }
            }
        }
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public DeviceInfo getDevice(int position) {
        return devices.get(position);
    }

    public void addDevice(DeviceInfo device) {
        devices.add(device);
        notifyDataSetChanged();
    }

    public void clear() {
        devices.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        DeviceInfo device = devices.get(position);
        TextView name = (TextView) row.findViewById(android.R.id.text1);
        name.setText(device.a());
        name.setTextColor(context.getResources().getColor(
                device.a() != null && device.a().equals(deviceName) ? ColorResources.blue_color : ColorResources.normal_text));
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.b());
        return row;
    }
}
