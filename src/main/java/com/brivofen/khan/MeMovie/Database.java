/*
 * Keeps the user's movie list in memory, loaded from a text file with one movie per line and
 * written back by saveData. init must run first. init(Context) also records the file that saveData
 * rewrites, while init(File) only reads. addMovie, the four sorted getters and getMovies all work
 * on the same list in place. Four flags record which sort order the list currently holds, so
 * asking for the opposite direction only reverses it. The counters and chart methods read that
 * list to build per-day, per-month and per-year Entry series, adding what Movie.checkCinema
 * returns for the three filter flags.
 */
package com.brivofen.khan.MeMovie;

import android.content.Context;

import com.github.mikephil.charting.data.Entry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;

public class Database {
	/**
	 * Kept by init and addMovie. init derives m_nbOther as total minus cinema, while addMovie
	 * increments it on its own.
	 */
	private int m_nbTotal;
	private int m_nbOther;
	private int m_nbCinema;
	/**
	 * At most one of the four flags is true. All false means the list is in file or insertion
	 * order, with no known sort.
	 */
	private boolean m_sortedDateAscending;
	private boolean m_sortedDateDescending;
	private boolean m_sortedRateAscending;
	private boolean m_sortedRateDescending;
	/**
	 * Null until init. After that this one list is returned directly by the getters.
	 */
	private ArrayList<Movie> m_movies = null;
	/**
	 * Set only by init(Context), and it is the file that saveData overwrites.
	 */
	private File m_file = null;
	
	public void init(Context i_context) throws IOException {
		m_file = new File(i_context.getFilesDir(), "Movies.txt");
		if (!m_file.exists()) {
			// createNewFile returning false after the exists check ends loading with an Error.
			if (!m_file.createNewFile()) {
				throw new Error();
			}
		}
		init(m_file);
	}
	
	public void init(File i_file) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(i_file));
		
		// Every load starts from an empty list with counters and flags cleared, so calling init
		// again replaces the data rather than merging it.
		m_movies = new ArrayList<Movie>();
		m_nbTotal = 0;
		m_nbCinema = 0;
		m_nbOther = 0;
		m_sortedDateAscending = false;
		m_sortedDateDescending = false;
		m_sortedRateAscending = false;
		m_sortedRateDescending = false;
		
		String line;
		try {
			while ((line = br.readLine()) != null) {
				Movie movie = new Movie();
				// Each line becomes one Movie, so an empty file gives an empty list and all counts
				// at zero.
				movie.init(line);
				m_movies.add(movie);
				m_nbTotal++;
				// The cinema count here comes from the raw line containing "(C)", while addMovie
				// uses Movie.getCinema.
				m_nbCinema += line.contains("(C)") ? 1 : 0;
			}
		} finally {
			// Closing in finally releases the reader even when Movie.init throws on a line.
			br.close();
		}
		m_nbOther = m_nbTotal - m_nbCinema;
	}
	
	public Movie getMostRecent() {
		if (m_movies.size() <= 0) {
			// An empty list gives a fresh Movie instead of null.
			return new Movie();
		}
		// Only a strictly later year, month or day replaces the pick, so ties keep the earliest
		// index. For example, three movies of one month on days 5, 9 and 9 return index 1.
		int ret = 0;
		Movie movie0 = m_movies.get(0);
		int day = movie0.getDay();
		int month = movie0.getMonth();
		int year = movie0.getYear();
		for (int i = 0; i < m_movies.size(); i++) {
			Movie movie = m_movies.get(i);
			int day_ = movie.getDay();
			int month_ = movie.getMonth();
			int year_ = movie.getYear();
			if (year_ >= year) {
				if (year_ > year) {
					ret = i;
					day = day_;
					month = month_;
					year = year_;
				} else {
					if (month_ >= month) {
						if (month_ > month) {
							ret = i;
							day = day_;
							month = month_;
							year = year_;
						} else {
							if (day_ >= day) {
								if (day_ > day) {
									ret = i;
									day = day_;
									month = month_;
									year = year_;
								}
							}
						}
					}
				}
			}
		}
		return m_movies.get(ret);
	}
	
	public void addMovie(Movie i_movie) {
		// The list may be in date or rating order, so the whole list is searched for the title.
		if (isThere(i_movie)) {
			return;
		}
		String newTitle = i_movie.getTitle();
		int i = 0;
		boolean isInserted = false;
		for (Movie movie : m_movies) {
			String oldTitle = movie.getTitle();
			// Inserts before the first title that sorts after it, ignoring case. With the list in
			// title order, Apple, Cherry plus Banana gives Apple, Banana, Cherry. If no title is
			// larger, the movie is appended.
			if (newTitle.compareToIgnoreCase(oldTitle) < 0) {
				m_movies.add(i, i_movie);
				isInserted = true;
				break;
			}
			i++;
		}
		if (!isInserted) {
			m_movies.add(i_movie);
		}
		m_nbTotal++;
		if (i_movie.getCinema()) {
			m_nbCinema++;
		} else {
			m_nbOther++;
		}
		// The new movie breaks whatever sort order the list had.
		m_sortedDateAscending = false;
		m_sortedDateDescending = false;
		m_sortedRateAscending = false;
		m_sortedRateDescending = false;
	}
	
	public void saveData() throws IOException {
		// Overwrites the file with the list in whatever order it currently has.
		BufferedWriter bw = new BufferedWriter(new FileWriter(m_file));
		for (Movie movie : m_movies) {
			bw.write(movie.toWrite() + "\n");
		}
		bw.close();
	}
	
	/**
	 * Returns the shared list reordered in place, so a later order request or addMovie changes
	 * what the caller holds.
	 */
	public ArrayList<Movie> getMoviesSortedByDateAscendingOrder() {
		if (m_sortedDateAscending == true) {
			m_sortedDateAscending = true;
			m_sortedDateDescending = false;
			m_sortedRateAscending = false;
			m_sortedRateDescending = false;
			return m_movies;
		}
		if (m_sortedDateDescending == true) {
			// Reversing is O(n) instead of a sort. Movies with equal dates come out in the
			// opposite order from a fresh stable ascending sort.
			Collections.reverse(m_movies);
			m_sortedDateAscending = true;
			m_sortedDateDescending = false;
			m_sortedRateAscending = false;
			m_sortedRateDescending = false;
			return m_movies;
		}
		// Any other state, including a rating order, needs a full stable sort by year, month and
		// day.
		Collections.sort(m_movies, new DateComparator(DateComparator.SortOrder.ASCENDING));
		m_sortedDateAscending = true;
		m_sortedDateDescending = false;
		m_sortedRateAscending = false;
		m_sortedRateDescending = false;
		return m_movies;
	}
	
	public ArrayList<Movie> getMoviesSortedByDateDescendingOrder() {
		if (m_sortedDateDescending == true) {
			m_sortedDateAscending = false;
			m_sortedDateDescending = true;
			m_sortedRateAscending = false;
			m_sortedRateDescending = false;
			return m_movies;
		}
		if (m_sortedDateAscending == true) {
			Collections.reverse(m_movies);
			m_sortedDateAscending = false;
			m_sortedDateDescending = true;
			m_sortedRateAscending = false;
			m_sortedRateDescending = false;
			return m_movies;
		}
		Collections.sort(m_movies, new DateComparator(DateComparator.SortOrder.DESCENDING));
		m_sortedDateAscending = false;
		m_sortedDateDescending = true;
		m_sortedRateAscending = false;
		m_sortedRateDescending = false;
		return m_movies;
	}
	
	/**
	 * Same reuse, reverse or sort scheme as the date getters, using RateComparator.
	 */
	public ArrayList<Movie> getMoviesSortedByRateAscendingOrder() {
		if (m_sortedRateAscending == true) {
			m_sortedDateAscending = false;
			m_sortedDateDescending = false;
			m_sortedRateAscending = true;
			m_sortedRateDescending = false;
			return m_movies;
		}
		if (m_sortedRateDescending == true) {
			Collections.reverse(m_movies);
			m_sortedDateAscending = false;
			m_sortedDateDescending = false;
			m_sortedRateAscending = true;
			m_sortedRateDescending = false;
			return m_movies;
		}
		Collections.sort(m_movies, new RateComparator(RateComparator.SortOrder.ASCENDING));
		m_sortedDateAscending = false;
		m_sortedDateDescending = false;
		m_sortedRateAscending = true;
		m_sortedRateDescending = false;
		return m_movies;
	}
	
	public ArrayList<Movie> getMoviesSortedByRateDescendingOrder() {
		if (m_sortedRateDescending == true) {
			m_sortedDateAscending = false;
			m_sortedDateDescending = false;
			m_sortedRateAscending = false;
			m_sortedRateDescending = true;
			return m_movies;
		}
		if (m_sortedRateAscending == true) {
			Collections.reverse(m_movies);
			m_sortedDateAscending = false;
			m_sortedDateDescending = false;
			m_sortedRateAscending = false;
			m_sortedRateDescending = true;
			return m_movies;
		}
		Collections.sort(m_movies, new RateComparator(RateComparator.SortOrder.DESCENDING));
		m_sortedDateAscending = false;
		m_sortedDateDescending = false;
		m_sortedRateAscending = false;
		m_sortedRateDescending = true;
		return m_movies;
	}
	
	public boolean isThere(Movie i_movie) {
		// Case-insensitive exact match on the whole title by linear scan. addMovie relies on it to
		// refuse duplicates.
		String newTitle = i_movie.getTitle().toLowerCase();
		for (Movie movie : m_movies) {
			String oldTitle = movie.getTitle().toLowerCase();
			if (newTitle.equals(oldTitle)) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<Movie> findTitle(String i_title, boolean p_onlyCinema) {
		ArrayList<Movie> movies = new ArrayList<Movie>();
		// An empty search string is contained in every title, so it returns every movie, or every
		// cinema movie when p_onlyCinema is set.
		String newTitle = i_title.toLowerCase();
		for (Movie movie : m_movies) {
			String oldTitle = movie.getTitle().toLowerCase();
			if (oldTitle.contains(newTitle)) {
				if ((p_onlyCinema && movie.getCinema()) || !p_onlyCinema) {
					movies.add(movie);
				}
			}
		}
		return movies;
	}
	
	public int getOldestYear() {
		// With no movies the current year is returned, which gives getAllData a single slot.
		if (m_movies.size() == 0) {
			return Calendar.getInstance().get(Calendar.YEAR);
		}
		int retYear = m_movies.get(0).getYear();
		for (Movie movie : m_movies) {
			if (movie.getYear() < retYear) {
				retYear = movie.getYear();
			}
		}
		return retYear;
	}

	// Counts per day over the last seven days, oldest first
	public ArrayList<Entry> getWeekData(boolean p_onlyCinema, boolean p_withoutCinema, boolean p_all) {
		int[] w = new int[7];
		int d1; int m1; int y1;
		int d2; int m2; int y2;
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// Before the 7th the window spans the previous month. On the 3rd after a 28-day February,
		// d1 = 28 - 3 = 25, so days 25 to 28 and 1 to 3 make seven.
		if (day < 7) {
			d2 = day;
			m2 = month;
			// The window starts in the previous month, December of last year in January.
			m1 = month - 1;
			y2 = year;
			y1 = year;
			if (m1 == 0) {
				m1 = 12;
				y1--;
			}
			if (m1 == 1 || m1 == 3 || m1 == 5 || m1 == 7 || m1 == 8 || m1 == 10 || m1 == 12) {
				d1 = 31 - (6 - day);
			} else if (m1 == 2) {
				d1 = (new GregorianCalendar().isLeapYear(y1) ? 29 : 28) - (6 - day);
			} else {
				d1 = 30 - (6 - day);
			}
		} else {
			d2 = day;
			m2 = month;
			m1 = month;
			y2 = year;
			y1 = year;
			// From the 7th on, the window stays in one month: on the 15th, days 9 to 15 fill slots
			// 0 to 6.
			d1 = day - 6;
		}
		
		for (Movie movie : m_movies) {
			int yy = movie.getYear();
			int mm = movie.getMonth();
			int dd = movie.getDay();
			// Each month keeps its own year and its own days of the window.
			if ((yy == y1 && mm == m1 && dd >= d1) || (yy == y2 && mm == m2 && dd <= d2)) {
				if (d1 > d2 && (dd >= d1 || dd <= d2)) {
					if (day < 7) {
						// Previous-month days fill from slot 0 and current-month days follow. With
						// d1 = 25 and d2 = 3, day 28 goes to slot 3 and day 1 to 6 - 3 + 1 = 4.
						if (dd >= d1) {
							w[dd - d1] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all); 
						} else {
							w[6 - d2 + dd] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all); 
						}
					} else {
						w[dd - d1] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all); 
					}
				} else {
					if (d1 < d2 && dd >= d1 && dd <= d2) {
						w[dd - d1] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all); 
					}
				}
			}
		}
		
		ArrayList<Entry> list = new ArrayList<Entry>();
		for (int i = 0 ; i < w.length; i ++) {
			// Each Entry holds the count as its value and the slot as its x index.
			list.add(new Entry(w[i], i));
		}
		return list;
	}
	
	// Counts per day over the last month, oldest first
	public ArrayList<Entry> getMonthData(boolean p_onlyCinema, boolean p_withoutCinema, boolean p_all) {
		int[] m = new int[31];
		int d1; int m1; int y1;
		int d2; int m2; int y2;
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		// The window holds the previous month's days from d1 on plus this month's days up to
		// today. January's previous month is December of last year, hence y1 = year - 1.
		if (month == 1) {
			d2 = day;
			m2 = month;
			m1 = 12;
			y1 = year - 1;
			y2 = year;
			// On the 31st the window is this month alone: no day of the previous month reaches 32.
			if (day == 31) {
				d1 = 32;
				d2 = 31;
			} else {
				d1 = day + 1;
				d2 = day;
			}
		} else if (month == 8) {
			d2 = day;
			m2 = month;
			m1 = month - 1;
			y1 = year;
			y2 = year;
			if (day == 31) {
				d1 = 32;
				d2 = 31;
			} else {
				d1 = day + 1;
				d2 = day;
			}
		} else if (month == 3 || month == 5 || month == 7 || month == 10 || month == 12) {
			d2 = day;
			m2 = month;
			m1 = month - 1;
			y1 = year;
			y2 = year;
			if (day == 31) {
				d1 = 32;
				d2 = 31;
			} else {
				// February has 28 or 29 days, so in March the window reaches back two or one days
				// further, to day - 2 or day - 1. On March 1 and 2 its first slots are January
				// days, which only the labels show.
				d1 = month == 3 ? day - (new GregorianCalendar().isLeapYear(year) ? 1 : 2) : day;
				d2 = day;
			}
		} else {
			d2 = day;
			m2 = month;
			m1 = month - 1;
			y1 = year;
			y2 = year;
			d1 = day + 1;
		}

		for (Movie movie : m_movies) {
			int yy = movie.getYear();
			int mm = movie.getMonth();
			int dd = movie.getDay();
			if ((yy == y1 && mm == m1 && dd >= d1) || (yy == y2 && mm == m2 && dd <= d2)) {
				if (mm == m2) {
					// Days of the current month are right-aligned, so today lands in slot 30.
					m[30 - d2 + dd] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all);
				} else {
					// Previous-month days count up from slot 0 at d1.
					m[dd - d1] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all);
				}
			}
		}

		ArrayList<Entry> list = new ArrayList<Entry>();
		for (int i = 0 ; i < m.length; i ++) {
			list.add(new Entry(m[i], i));
		}
		return list;
	}
	
	// Counts per month over the last twelve months, oldest first
	public ArrayList<Entry> getYearData(boolean p_onlyCinema, boolean p_withoutCinema, boolean p_all) {
		int[] y = new int[12];
		int m1;
		int m2;
		int y1;
		int y2;
		
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		// In December the window is January to December of this year. Otherwise it runs from the
		// next month of last year, so in April it runs from last May to this April.
		if (month == 12) {
			m2 = month;
			m1 = 1;
			y1 = year;
			y2 = year;
		} else {
			m2 = month;
			m1 = month + 1;
			y2 = year;
			y1 = year - 1;
		}
		
		for (Movie movie : m_movies) {
			int yy = movie.getYear();
			int mm = movie.getMonth();
			if ((yy == y1 && mm >= m1) || (yy == y2 && mm <= m2)) {
				// Months after the current one can only be last year's and fill from slot 0. In
				// April, May goes to 5 - 5 = 0 and April to 11 - 4 + 4 = 11.
				if (mm > month) {
					y[mm - m1] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all);
				} else {
					y[11 - m2 + mm] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all);
				}
			}
		}

		ArrayList<Entry> list = new ArrayList<Entry>();
		for (int i = 0 ; i < y.length; i ++) {
			list.add(new Entry(y[i], i));
		}
		return list;
	}

	// Counts per year from the oldest recorded year to the current one
	public ArrayList<Entry> getAllData(boolean p_onlyCinema, boolean p_withoutCinema, boolean p_all) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int oldestYear = getOldestYear();
		// One slot per year from the oldest recorded year to now. An oldest year three years back
		// gives four slots.
		int[] y = new int[year - oldestYear + 1];
		
		for (Movie movie : m_movies) {
			int yy = movie.getYear();
			y[yy - oldestYear] += movie.checkCinema(p_onlyCinema, p_withoutCinema, p_all);
		}

		ArrayList<Entry> list = new ArrayList<Entry>();
		for (int i = 0 ; i < y.length; i ++) {
			list.add(new Entry(y[i], i));
		}
		return list;
	}
	
	/**
	 * Counts as of the last init, plus any later addMovie calls.
	 */
	public int getNbTotal() {
		return m_nbTotal;
	}

	public int getNbOther() {
		return m_nbOther;
	}

	public int getNbCinema() {
		return m_nbCinema;
	}
	
	/**
	 * The live list in its current order, not a copy.
	 */
	public ArrayList<Movie> getMovies() {
		return m_movies;
	}
}
