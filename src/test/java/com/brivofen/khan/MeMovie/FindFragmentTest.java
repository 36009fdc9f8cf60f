/*
 * Exercises the find page: the title search, the full list with its two sort buttons, and the
 * rating list, each checked through the titles in its ListView adapter. The cinema filter box
 * keeps its state across these views, so each click's result depends on the clicks before it.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    private MainActivity m_activity;

    /**
     * Clicks the button, lets posted work run, then reads the titles from the given list's adapter
     * in display order.
     */
    private List<String> click(int button, int list) {
        m_activity.findViewById(button).performClick();
        TestApp.idle();
        ListView view = (ListView) m_activity.findViewById(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < view.getAdapter().getCount(); i++)
            titles.add(((Movie) view.getAdapter().getItem(i)).getTitle());
        return titles;
    }

    private boolean checked(int id) {
        return ((CheckBox) m_activity.findViewById(id)).isChecked();
    }

    @Test
    public void searchesAndListsInBothOrdersWithTheCinemaFilter() throws Exception {
        m_activity = TestApp.start("Alien (12/03/1979) (C) [4.0]", "Aliens (18/07/1986) [5.0]", "Heat (03/04/1995) (C) [2.0]");
        TestApp.page(m_activity, 2);

        m_activity.findViewById(R.id.find_title).performClick();
        assertEquals(true, m_activity.findViewById(R.id.find_title_list).isShown());
        ((EditText) m_activity.findViewById(R.id.find_title_editText)).setText("LIEN ");
        // The query has a trailing space and different case, yet both Alien titles match.
        assertEquals(List.of("Alien", "Aliens"), click(R.id.find_title_button, R.id.find_title_list));
        // This click checks the filter and reruns the search with only (C) movies.
        assertEquals(List.of("Alien"), click(R.id.find_filter_cinema, R.id.find_title_list));

        // The filter is still on, so the full list shows only the two (C) movies, and the title
        // list is hidden.
        assertEquals(List.of("Alien", "Heat"), click(R.id.find_list, R.id.find_list_list));
        assertEquals(false, m_activity.findViewById(R.id.find_title_list).isShown());
        // A second click clears the filter.
        assertEquals(List.of("Alien", "Aliens", "Heat"), click(R.id.find_filter_cinema, R.id.find_list_list));
        // Choosing descending unchecks ascending, so only one order is active at a time.
        assertEquals(List.of("Heat", "Aliens", "Alien"), click(R.id.find_list_sort_descending, R.id.find_list_list));
        assertEquals(false, checked(R.id.find_list_sort_ascending));
        assertEquals(List.of("Alien", "Aliens", "Heat"), click(R.id.find_list_sort_ascending, R.id.find_list_list));
        assertEquals(false, checked(R.id.find_list_sort_descending));

        // The rating list runs from the lowest, Heat at 2.0, to the highest.
        assertEquals(List.of("Heat", "Alien", "Aliens"), click(R.id.find_star, R.id.find_star_list));
        assertEquals(List.of("Aliens", "Alien", "Heat"), click(R.id.find_star_sort_descending, R.id.find_star_list));
        // Filtering keeps the descending rating order.
        assertEquals(List.of("Alien", "Heat"), click(R.id.find_filter_cinema, R.id.find_star_list));

        ListView list = (ListView) m_activity.findViewById(R.id.find_star_list);
        // In this test, tapping a movie only shows the premium message toast.
        list.performItemClick(null, 0, 0);
        assertEquals(m_activity.getString(R.string.premium), ShadowToast.getTextOfLatestToast());
    }
}
