/*
 * Shows a hotel's name, address and coordinates as text. All four values arrive as string extras
 * from start and are written into three text views.
 */
package com.peltebex.halorenrenyan.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.peltebex.halorenrenyan.R;
import com.peltebex.halorenrenyan.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halorenrenyan.baserooter.activity.ActivityLauncher;

/**
 * 酒店位置：显示酒店名称、地址和经纬度（不绘制地图）
 */
public class HotelMapActivity extends HaloBaseHttpAppActivity {
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String NAME = "name";
    private static final String ADDRESS = "address";

    /**
     * Coordinates are passed as strings and shown unchanged, with no parsing or range check.
     */
    public static void start(Context context, String lat, String lng, String name, String address) {
        Intent intent = new Intent(context, HotelMapActivity.class);
        intent.putExtra(LAT, lat);
        intent.putExtra(LNG, lng);
        intent.putExtra(NAME, name);
        intent.putExtra(ADDRESS, address);
        ActivityLauncher.start(context, intent, false);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_hotel_map);
    }

    /**
     * A missing name or address leaves that view empty. The location line comes from the
     * hotel_map_location format string, with latitude first and then longitude.
     */
    @Override
    public void initData() {
        setCenterTitle("酒店位置");
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.tv_hotel_name)).setText(intent.getStringExtra(NAME));
        ((TextView) findViewById(R.id.tv_hotel_address)).setText(intent.getStringExtra(ADDRESS));
        ((TextView) findViewById(R.id.tv_location)).setText(getString(R.string.hotel_map_location,
                intent.getStringExtra(LAT), intent.getStringExtra(LNG)));
    }
}
