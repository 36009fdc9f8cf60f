/*
 * Checks Database by writing movie lines to a temporary file, loading them through init, and
 * asserting on what it derives from them: chart series, counts, sorted lists, searches and the
 * most recent movie. Each test builds its own Database through load. The only state one test could
 * pass to the next is the default time zone, and the one test that changes it puts it back.
 */
package com.brivofen.khan.MeMovie;

import static com.brivofen.khan.MeMovie.TestApp.movie;
import static com.brivofen.khan.MeMovie.TestApp.titles;
import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.data.Entry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class DatabaseTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it afterwards, so files made by load
     * never outlive their test.
     */
    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Joins the lines with newlines, with none at the end, into a new file and loads it; with no
     * arguments the file is empty, which the empty-list cases rely on.
     */
    private Database load(String... lines) throws IOException {
        File file = m_folder.newFile();
        Files.write(file.toPath(), String.join("\n", lines).getBytes());
        Database db = new Database();
        db.init(file);
        return db;
    }

    /**
     * Totals a chart series, which proves that entries outside the window add nothing.
     */
    private static float sum(List<Entry> entries) {
        float sum = 0;
        for (Entry entry : entries)
            sum += entry.getVal();
        return sum;
    }

    @Test
    public void weekDataPutsTodayLastAndDropsOlderDays() throws IOException {
        // Two movies dated today, one marked (C), and one eight days back, just outside the
        // seven-day window.
        Database db = load("Up " + TestApp.date(Calendar.DAY_OF_MONTH, 0) + " (C)",
                "Heat " + TestApp.date(Calendar.DAY_OF_MONTH, 0), "Old " + TestApp.date(Calendar.DAY_OF_MONTH, -8));
        // With the third flag set both of today's movies count, so the last slot is 2; the total
        // is also 2 because the old movie is dropped.
        List<Entry> all = db.getWeekData(false, false, true);
        assertEquals(7, all.size());
        assertEquals(2f, all.get(6).getVal(), 0);
        assertEquals(2f, sum(all), 0);
        // Either of the first two flags on its own counts only one of today's two movies.
        assertEquals(1f, db.getWeekData(true, false, false).get(6).getVal(), 0);
        assertEquals(1f, db.getWeekData(false, true, false).get(6).getVal(), 0);
    }

    @Test
    public void monthDataPutsTodayInSlot30AndTheDay30DaysAgoElsewhere() throws IOException {
        Database db = load("Up " + TestApp.date(Calendar.DAY_OF_MONTH, 0), "Heat " + TestApp.date(Calendar.DAY_OF_MONTH, -30));
        // 31 slots cover today and the 30 days before it, with today last.
        List<Entry> month = db.getMonthData(false, false, true);
        assertEquals(31, month.size());
        // Only the movie dated today lands in slot 30; Heat, 30 days back, adds nothing to it.
        assertEquals(1f, month.get(30).getVal(), 0);
    }

    @Test
    public void weekAndMonthDataGiveEachRecentDayItsOwnSlotOnEveryDayAroundToday() throws IOException {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is shared by the whole process, so finally restores it even when an
        // assertion fails; otherwise later tests would run on a shifted clock.
        try {
            // A zone up to 24 days off moves today over month ends, the first days of a month and a 31st.
            for (int shift = -24; shift <= 24; shift++) {
                // Offsets are whole days in milliseconds, so each pass moves the local date by one
                // day and 49 different todays are tried.
                TimeZone.setDefault(new SimpleTimeZone(shift * 86400000, "shift"));
                Calendar today = Calendar.getInstance();
                List<String> lines = new ArrayList<>(List.of("Before " + TestApp.date(Calendar.DAY_OF_MONTH, -31)));
                for (int k = 0; k <= 30; k++) {
                    lines.add("Day" + k + " " + TestApp.date(Calendar.DAY_OF_MONTH, -k));
                    lines.add("LastYear" + k + " " + TestApp.date(Calendar.DAY_OF_MONTH, -k - 365));
                }
                Database db = load(lines.toArray(new String[0]));
                // Puts the local today into every failure message, so a failure shows which
                // shifted date broke.
                String when = "today " + TestApp.date(Calendar.DAY_OF_MONTH, 0);
                List<Entry> week = db.getWeekData(false, false, true);
                // Each of the last seven days has exactly one Day line, so every week slot must be
                // 1.
                for (int slot = 0; slot < 7; slot++)
                    assertEquals(when + ", week slot " + slot, 1f, week.get(slot).getVal(), 0);
                assertEquals(when, 7f, sum(week), 0);
                List<Entry> month = db.getMonthData(false, false, true);
                float counted = 0;
                for (int k = 0; k <= 30; k++) {
                    Calendar day = Calendar.getInstance();
                    day.add(Calendar.DAY_OF_MONTH, -k);
                    // Only this month and the previous one are counted: on March 1 and 2 the window starts in January.
                    int months = (today.get(Calendar.YEAR) - day.get(Calendar.YEAR)) * 12 + today.get(Calendar.MONTH) - day.get(Calendar.MONTH);
                    // Slot 30 - k holds the day k days back. Example: on March 1 of a non-leap
                    // year, k = 30 is January 30, so months is 2 and that slot must be 0.
                    assertEquals(when + ", month slot " + (30 - k), months <= 1 ? 1f : 0f, month.get(30 - k).getVal(), 0);
                    counted += months <= 1 ? 1 : 0;
                }
                // The month total equals the number of days kept, so nothing from a year back or
                // from 31 days back leaks in.
                assertEquals(when, counted, sum(month), 0);
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void yearDataSpansTwelveMonthsEndingWithThisOne() throws IOException {
        // The movie 11 months back falls in the first slot; the one 12 months back is outside the
        // twelve-month window.
        Database db = load("Up " + TestApp.date(Calendar.DAY_OF_MONTH, 0), "Heat " + TestApp.date(Calendar.MONTH, -11),
                "Old " + TestApp.date(Calendar.MONTH, -12));
        List<Entry> year = db.getYearData(false, false, true);
        assertEquals(12, year.size());
        assertEquals(1f, year.get(11).getVal(), 0);
        assertEquals(1f, year.get(0).getVal(), 0);
        assertEquals(2f, sum(year), 0);
    }

    @Test
    public void allDataRunsFromTheOldestYearToThisOne() throws IOException {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Dates in year - 3 and in this year give four yearly slots, and this year's two movies
        // fill the last one.
        Database db = load("Up (01/01/" + (year - 3) + ") (C)", "Heat (01/01/" + year + ")", "Alien (05/06/" + year + ") (C)");
        List<Entry> all = db.getAllData(false, false, true);
        assertEquals(4, all.size());
        assertEquals(1f, all.get(0).getVal(), 0);
        assertEquals(2f, all.get(3).getVal(), 0);
        // With the first flag alone, only one of this year's two movies counts.
        assertEquals(1f, db.getAllData(true, false, false).get(3).getVal(), 0);
        // An empty list still yields one slot, for the current year.
        assertEquals(1, load().getAllData(false, false, true).size());
    }

    @Test
    public void addMovieKeepsTitleOrderRefusesDuplicatesAndCounts() throws IOException {
        Database db = load("Brazil (01/02/1985) [4.0]", "Heat (03/04/1995) (C) [3.5]");
        // Added titles differ in case from the loaded ones; the order check below shows the list
        // stays sorted by title, ignoring case.
        db.addMovie(movie("alien (05/06/1979) (C) [5.0]"));
        db.addMovie(movie("casino (07/08/1995) [2.0]"));
        db.addMovie(movie("Zorro (09/10/1998) [1.0]"));
        // HEAT matches the loaded Heat when case is ignored, so it is refused even though its date
        // and rating differ, and the total stays 5.
        db.addMovie(movie("HEAT (01/01/2000) [1.0]"));
        assertEquals(List.of("alien", "Brazil", "casino", "Heat", "Zorro"), titles(db.getMovies()));
        assertEquals(5, db.getNbTotal());
        // Heat and alien are the two (C) movies; the other three make up getNbOther.
        assertEquals(2, db.getNbCinema());
        assertEquals(3, db.getNbOther());
        // isThere matches the title ignoring case, whatever the date.
        assertEquals(true, db.isThere(movie("zorro (01/01/2000)")));
    }

    @Test
    public void sortsByDateAndRatingInBothOrders() throws IOException {
        // Casino and Heat share a month and year, so their days decide the date order.
        Database db = load("Brazil (01/02/1985) [4.0]", "Heat (03/04/1995) [3.5]", "Alien (05/06/1979) [5.0]", "Casino (02/04/1995) [2.0]");
        assertEquals(List.of("Alien", "Brazil", "Casino", "Heat"), titles(db.getMoviesSortedByDateAscendingOrder()));
        assertEquals(List.of("Heat", "Casino", "Brazil", "Alien"), titles(db.getMoviesSortedByDateDescendingOrder()));
        // Ratings 2.0, 3.5, 4.0 and 5.0 give Casino, Heat, Brazil, Alien.
        assertEquals(List.of("Casino", "Heat", "Brazil", "Alien"), titles(db.getMoviesSortedByRateAscendingOrder()));
        assertEquals(List.of("Alien", "Brazil", "Heat", "Casino"), titles(db.getMoviesSortedByRateDescendingOrder()));
        // Sorting again, starting from a list already sorted the other way, must give the same
        // order as the first time.
        assertEquals(List.of("Heat", "Casino", "Brazil", "Alien"), titles(db.getMoviesSortedByDateDescendingOrder()));
        assertEquals(List.of("Alien", "Brazil", "Casino", "Heat"), titles(db.getMoviesSortedByDateAscendingOrder()));
    }

    @Test
    public void aMovieAddedAfterASortIsSortedAgainUnlessItsTitleIsThere() throws IOException {
        Database db = load("Brazil (01/02/1985) [4.0]", "Heat (03/04/1995) [3.5]");
        // The list is now in descending date order, so a new movie must be placed by that order,
        // not by title.
        db.getMoviesSortedByDateDescendingOrder();
        db.addMovie(movie("Zorro (02/04/1990) [2.0]"));
        // Zorro, from 1990, falls between Heat (1995) and Brazil (1985).
        assertEquals(List.of("Heat", "Zorro", "Brazil"), titles(db.getMoviesSortedByDateDescendingOrder()));
        db.getMoviesSortedByRateAscendingOrder();
        db.addMovie(movie("Alien (05/06/1979) [5.0]"));
        // After the rating sort, Alien goes last with 5.0.
        assertEquals(List.of("Zorro", "Heat", "Brazil", "Alien"), titles(db.getMoviesSortedByRateAscendingOrder()));
        // A duplicate that differs only in case is refused. The list keeps its last sorted order,
        // and getMovies returns the list in that order.
        db.addMovie(movie("alien (01/01/2000) [1.0]"));
        assertEquals(4, db.getNbTotal());
        assertEquals(List.of("Zorro", "Heat", "Brazil", "Alien"), titles(db.getMovies()));
    }

    @Test
    public void findTitleMatchesPartsIgnoringCaseWithTheCinemaFilter() throws IOException {
        Database db = load("Alien (05/06/1979) (C)", "Aliens (18/07/1986)", "Heat (03/04/1995)");
        // The query is matched against any part of the title, ignoring case; passing true keeps
        // only (C) movies.
        assertEquals(List.of("Alien", "Aliens"), titles(db.findTitle("LIEN", false)));
        assertEquals(List.of("Alien"), titles(db.findTitle("lien", true)));
        // No match gives an empty list, not null.
        assertEquals(List.of(), titles(db.findTitle("Zorro", false)));
    }

    @Test
    public void mostRecentComparesYearThenMonthThenDay() throws IOException {
        // A later year wins even against a later day and month: 02/01/1996 beats 31/12/1995.
        assertEquals("Heat", load("Alien (30/12/1995)", "Heat (02/01/1996)", "Up (31/12/1995)").getMostRecent().getTitle());
        // In the same year, the month decides before the day.
        assertEquals("Heat", load("Alien (30/03/1995)", "Heat (01/04/1995)", "Up (31/01/1995)").getMostRecent().getTitle());
        // Up and Heat share the latest date, and Up, listed before Heat, is returned.
        assertEquals("Up", load("Alien (02/04/1995)", "Up (03/04/1995)", "Heat (03/04/1995)").getMostRecent().getTitle());
        // An empty list gives a movie with an empty title rather than null.
        assertEquals("", load().getMostRecent().getTitle());
    }
}
