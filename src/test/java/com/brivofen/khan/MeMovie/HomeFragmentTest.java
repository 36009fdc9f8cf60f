/*
 * Checks the home page right after start: the most recent movie's title, date, cinema icon and
 * stars, and the three counts from the database.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity m_activity;

    private String text(int id) {
        return ((TextView) m_activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the resource id the view's drawable was loaded from, so icons can be compared by id.
     */
    private int image(int id) {
        return shadowOf(((ImageView) m_activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheMostRecentMovieAndTheCounts() throws Exception {
        // Up, from 2010, is the most recent movie and is marked (C).
        m_activity = TestApp.start("Alien (12/03/1979) [5.0]", "Up (05/02/2010) (C) [3.5]", "Heat (01/11/1995) (C) [2.0]");
        assertEquals("Up", text(R.id.home_movie_title));
        // A stored movie's day and month are shown with two digits.
        assertEquals("05", text(R.id.home_day));
        assertEquals("02", text(R.id.home_month));
        assertEquals("2010", text(R.id.home_year));
        assertEquals(R.drawable.ic_action_movie, image(R.id.home_movie_cinema));
        // With a 3.5 rating the third star is full, the fourth half and the fifth empty.
        assertEquals(R.drawable.ic_action_important, image(R.id.home_star3));
        assertEquals(R.drawable.ic_action_half_important, image(R.id.home_star4));
        assertEquals(R.drawable.ic_action_not_important, image(R.id.home_star5));
        assertEquals("3", text(R.id.home_nbTotal));
        assertEquals("2", text(R.id.home_nbCinema));
        assertEquals("1", text(R.id.home_nbOther));
    }

    @Test
    public void anEmptyListShowsTodayAndZeros() throws Exception {
        // With no movies the page shows today's date without padding, with month + 1 because
        // Calendar months start at 0, no cinema icon, and the 2.5-star default: third star half,
        // fourth empty.
        m_activity = TestApp.start();
        Calendar today = Calendar.getInstance();
        assertEquals(m_activity.getString(R.string.movie_no_title), text(R.id.home_movie_title));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)), text(R.id.home_day));
        assertEquals(String.valueOf(today.get(Calendar.MONTH) + 1), text(R.id.home_month));
        assertEquals(String.valueOf(today.get(Calendar.YEAR)), text(R.id.home_year));
        assertNull(((ImageView) m_activity.findViewById(R.id.home_movie_cinema)).getDrawable());
        assertEquals(R.drawable.ic_action_half_important, image(R.id.home_star3));
        assertEquals(R.drawable.ic_action_not_important, image(R.id.home_star4));
        assertEquals("0", text(R.id.home_nbTotal));
        assertEquals("0", text(R.id.home_nbCinema));
    }
}
