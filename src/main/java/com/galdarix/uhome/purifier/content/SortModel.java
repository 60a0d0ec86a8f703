package com.galdarix.uhome.purifier.content;

import com.galdarix.uhome.shared.City;

/**
 * A city of the device-location list: the shared City with the letter that the list is grouped
 * and indexed by.
 */
public class SortModel extends City {
	/**
	 * The letter this city is grouped and indexed under in the list; null until set.
	 */
	private String sortLetters;

	public String getName() {
		return getCityNameString();
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
