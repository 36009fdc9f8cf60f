/*
 * Robolectric tests of MainActivity's statistics page at pager position 3. The movie dates are
 * built relative to today with TestApp.date, so the expected counts hold on any day. The click
 * helper returns the chart left by all clicks so far, so each step builds on the previous ones.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatFragmentTest {
    private MainActivity m_activity;

    private List<? extends Entry> click(int id) {
        m_activity.findViewById(id).performClick();
        // Runs the work that the click posted, so the chart read next is the rebuilt one.
        TestApp.idle();
        Chart<?> chart = (Chart<?>) ((RelativeLayout) m_activity.findViewById(R.id.stat_layout)).getChildAt(0);
        return chart.getData().getDataSetByIndex(0).getYVals();
    }

    private int colour(int id) {
        return ((CheckBox) m_activity.findViewById(id)).getCurrentTextColor();
    }

    @Test
    public void yearViewCountsEachMonthAndTheHistogramItsRunningTotals() throws Exception {
        String today = TestApp.date(Calendar.DAY_OF_MONTH, 0);
        m_activity = TestApp.start("Up " + today + " (C) [3.0]", "Heat " + today + " [2.0]",
                "Alien " + TestApp.date(Calendar.MONTH, -3) + " [4.0]", "Old " + TestApp.date(Calendar.YEAR, -1) + " [1.0]");
        TestApp.page(m_activity, 3);
        int selected = m_activity.getResources().getColor(R.color.selected);
        assertEquals(selected, colour(R.id.stat_check_year));

        List<? extends Entry> line = click(R.id.stat_button_graph);
        assertEquals(LineChart.class, ((RelativeLayout) m_activity.findViewById(R.id.stat_layout)).getChildAt(0).getClass());
        // The year view covers the 12 months ending with the current one: index 11 holds today's
        // two movies, index 8 Alien, and the movie from a year ago falls outside.
        assertEquals(12, line.size());
        assertEquals(2f, line.get(11).getVal(), 0);
        assertEquals(1f, line.get(8).getVal(), 0);
        assertEquals(0f, line.get(0).getVal(), 0);

        List<? extends Entry> bars = click(R.id.stat_button_histo);
        assertEquals(BarChart.class, ((RelativeLayout) m_activity.findViewById(R.id.stat_layout)).getChildAt(0).getClass());
        // Running totals start from zero inside the window: 0 up to index 7, 1 from Alien at index
        // 8, then 1 + 2 = 3 at index 11.
        assertEquals(0f, bars.get(7).getVal(), 0);
        assertEquals(1f, bars.get(8).getVal(), 0);
        assertEquals(1f, bars.get(10).getVal(), 0);
        assertEquals(3f, bars.get(11).getVal(), 0);

        // Only Up is marked (C), so the total drops to 1; leaving the cinema out instead keeps
        // Alien and Heat, 2, and unchecks the other filter.
        bars = click(R.id.stat_filter_cinema_only);
        assertEquals(m_activity.getString(R.string.stat_filter_cinema_only), ShadowToast.getTextOfLatestToast());
        assertEquals(1f, bars.get(11).getVal(), 0);
        bars = click(R.id.stat_filter_without_cinema);
        assertEquals(m_activity.getString(R.string.stat_filter_without_cinema), ShadowToast.getTextOfLatestToast());
        assertEquals(2f, bars.get(11).getVal(), 0);
        assertEquals(false, ((CheckBox) m_activity.findViewById(R.id.stat_filter_cinema_only)).isChecked());

        // The all-years view keeps the histogram and the without-cinema filter: one bar a year,
        // ending with the running total of all three non-cinema movies, 3.
        List<? extends Entry> years = click(R.id.stat_check_all);
        assertEquals(selected, colour(R.id.stat_check_all));
        assertEquals(m_activity.getResources().getColor(R.color.text), colour(R.id.stat_check_year));
        assertEquals(2, years.size());
        // Three months back may fall in last year; in February, for example, it does, and last
        // year's bar then holds Old and Alien, 2.
        int alienThisYear = TestApp.date(Calendar.MONTH, -3).endsWith(Calendar.getInstance().get(Calendar.YEAR) + ")") ? 1 : 0;
        assertEquals(2 - alienThisYear, years.get(0).getVal(), 0);
        assertEquals(3f, years.get(1).getVal(), 0);
    }

    @Test
    public void monthViewLabelsEachOfTheLast31DaysWithItsDayAndCountsItThere() throws Exception {
        m_activity = TestApp.start("Up " + TestApp.date(Calendar.DAY_OF_MONTH, 0), "Heat " + TestApp.date(Calendar.DAY_OF_MONTH, -20));
        TestApp.page(m_activity, 3);
        List<? extends Entry> days = click(R.id.stat_check_month);
        List<String> labels = ((Chart<?>) ((RelativeLayout) m_activity.findViewById(R.id.stat_layout)).getChildAt(0)).getData().getXVals();
        assertEquals(31, labels.size());
        // Labels run oldest first: label 30 - k is the day of month k days back, taken from the DD
        // of "(DD/MM/YYYY)"; on 5 March, index 26 is 1 and index 25 is the last day of February.
        for (int k = 0; k <= 30; k++)
            assertEquals(Integer.parseInt(TestApp.date(Calendar.DAY_OF_MONTH, -k).substring(1, 3)), Integer.parseInt(labels.get(30 - k)));
        // Up, dated today, lands on index 30, and Heat, 20 days back, lands on index 10.
        assertEquals(1f, days.get(30).getVal(), 0);
        assertEquals(1f, days.get(10).getVal(), 0);
    }
}
