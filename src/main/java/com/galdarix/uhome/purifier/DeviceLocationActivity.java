package com.galdarix.uhome.purifier;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
 * Picks the device's city from the list (cities.txt beside this class, grouped by letter, with a
 * letter index beside it); the chosen city is sent to the cloud by SortAdapter, which returns it
 * to DeviceManagementActivity with result code 2. The city nearest to the phone's location is
 * shown above the list, and a tap on it brings it into view.
 */
public class DeviceLocationActivity extends LocationActivity {
	private ListView cityListView;
	private TextView resultTextView;
	private SortAdapter adapter;
	private final List<SortModel> cities = new ArrayList<SortModel>();
	private int locatedIndex = -1;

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
		resultTextView = (TextView) findViewById(R.id.device_location_result);
		resultTextView.setText(R.string.device_location_during);
		resultTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (locatedIndex >= 0) {
					cityListView.setSelection(locatedIndex);
				}
			}
		});
		loadCities();
		adapter = new SortAdapter(this, cities, 1);
		cityListView = (ListView) findViewById(R.id.device_location_city_lv);
		cityListView.setAdapter(adapter);
		initSideBar((LinearLayout) findViewById(R.id.device_location_sidebar));
	}

	/** One letter a group; a tap scrolls the list to the group's first city. */
	private void initSideBar(LinearLayout sideBar) {
		String last = "";
		for (SortModel city : cities) {
			final String letter = city.getSortLetters();
			if (!letter.equals(last)) {
				TextView letterView = new TextView(this);
				letterView.setText(letter);
				letterView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cityListView.setSelection(adapter.getPositionForSection(letter.charAt(0)));
					}
				});
				sideBar.addView(letterView);
				last = letter;
			}
		}
	}

	/** Each line: letter, name, latitude, longitude. */
	private void loadCities() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					DeviceLocationActivity.class.getResourceAsStream("cities.txt"), "UTF-8"));
			try {
				for (String line; (line = reader.readLine()) != null;) {
					String[] fields = line.trim().split("\\s+");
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
				reader.close();
			}
		} catch (IOException e) {
			LogUtil.E("DeviceLocation", "city list unreadable " + e);
		}
	}

	/** Shows the listed city nearest to the location found. */
	@Override
	public void updateCity(Double latitude, Double longtitude) {
		if (latitude == null || longtitude == null) {
			return;
		}
		double best = Double.MAX_VALUE;
		for (int i = 0; i < cities.size(); i++) {
			double dLat = cities.get(i).getLatitidue() - latitude;
			double dLong = cities.get(i).getLongitidue() - longtitude;
			if (dLat * dLat + dLong * dLong < best) {
				best = dLat * dLat + dLong * dLong;
				locatedIndex = i;
			}
		}
		if (locatedIndex >= 0) {
			resultTextView.setText(cities.get(locatedIndex).getName());
		}
	}
}
