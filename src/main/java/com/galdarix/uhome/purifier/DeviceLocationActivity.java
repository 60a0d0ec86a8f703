/*
 * Reads the city list once in onCreate into the cities field, then hands it to a SortAdapter in
 * mode 1. The list view shows whatever was read, so an unreadable file leaves the list empty
 * rather than showing an error.
 */
package com.galdarix.uhome.purifier;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.uhome.purifier.content.SortAdapter;
import com.galdarix.uhome.purifier.content.SortModel;
import com.galdarix.uhome.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks the device's city from the list (cities.txt beside this class, grouped by letter); the
 * chosen city is sent to the cloud by SortAdapter, which returns it to DeviceManagementActivity
 * with result code 2.
 */
public class DeviceLocationActivity extends Activity {
	private final List<SortModel> cities = new ArrayList<SortModel>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_location);
		((TextView) findViewById(R.id.title_text)).setText(R.string.device_mg_city);
		((ImageButton) findViewById(R.id.title_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Loading must finish before the adapter is built, because the adapter gets the filled
		// list.
		loadCities();
		((ListView) findViewById(R.id.device_location_city_lv)).setAdapter(new SortAdapter(this, cities, 1));
	}

	/** Each line: letter, name, latitude, longitude. */
	private void loadCities() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					DeviceLocationActivity.class.getResourceAsStream("cities.txt"), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					// Splitting the trimmed line on runs of whitespace lets columns be separated
					// by spaces or tabs, so "B name 39.9 116.4" gives four fields.
					String[] fields = line.trim().split("\\s+");
					// Any line with a different field count is skipped silently. A blank line, for
					// example, trims to "" and splits into one field.
					if (fields.length == 4) {
						SortModel city = new SortModel();
						city.setSortLetters(fields[0]);
						city.setCityNameString(fields[1]);
						city.setLatitidue(Double.parseDouble(fields[2]));
						city.setLongitidue(Double.parseDouble(fields[3]));
						cities.add(city);
					}
				}
			} finally {
				// Closing in finally releases the resource stream even when reading stops part
				// way.
				reader.close();
			}
		} catch (IOException e) {
			LogUtil.E("DeviceLocation", "city list unreadable " + e);
		}
	}
}
