/*
 * Orders movies by year, then month, then day, with DESCENDING flipping the sign of every nonzero
 * result.
 */
package com.brivofen.khan.MeMovie;

import java.util.Comparator;

class DateComparator implements Comparator<Movie> {
	public enum SortOrder{
		ASCENDING,
		DESCENDING
	}
	private final SortOrder m_sortOrder;

	public DateComparator(SortOrder i_sortOrder) {
		m_sortOrder = i_sortOrder;
	}

	@Override
	public int compare(Movie i_mv1, Movie i_mv2) {
		if (i_mv1.getYear() > i_mv2.getYear()) {
			return m_sortOrder == SortOrder.ASCENDING ? 1 : -1;
		} else if (i_mv1.getYear() < i_mv2.getYear()) {
			return m_sortOrder == SortOrder.ASCENDING ? -1 : 1;
		} else {
			if (i_mv1.getMonth() > i_mv2.getMonth()) {
				return m_sortOrder == SortOrder.ASCENDING ? 1 : -1;
			} else if (i_mv1.getMonth() < i_mv2.getMonth()) {
				return m_sortOrder == SortOrder.ASCENDING ? -1 : 1;
			} else {
				if (i_mv1.getDay() > i_mv2.getDay()) {
					return m_sortOrder == SortOrder.ASCENDING ? 1 : -1;
				} else if (i_mv1.getDay() < i_mv2.getDay()){
					return m_sortOrder == SortOrder.ASCENDING ? -1 : 1;
				} else {
					// Equal dates give 0, so a stable sort such as Collections.sort keeps their
					// existing relative order.
					return 0;
				}
			}
		}
	}
}
