/*
 * Charts values returned by MainActivity.db either as a line chart or as a running-total bar chart
 * inside one layout, and redraws the chart whenever a filter, a period or the chart type changes.
 * onCreate stores the static context and starts in line-chart mode. onCreateView binds the views,
 * builds the axis label lists from today's date, sets the font and attaches the listeners, and
 * onResume recolours the period boxes and draws the chart for the current mode. Two groups of
 * checkboxes act like radio groups: one picks the three filter flags passed to the queries, the
 * other picks both the query and the label list. Each redraw builds a new chart and swaps it into
 * the host layout.
 */
package com.brivofen.khan.MeMovie;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class StatFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_stat";
    /**
     * The context is static, so every instance shares it, and each onCreate replaces it. Each
     * onCreateView replaces this fragment's root view.
     */
    private View m_rootView = null;
    private static Context m_context = null;

    /**
     * Chart mode flags: onCreate sets graph to true and histo to false, and each of the two mode
     * buttons sets them to opposite values, so onResume and every checkbox listener redraw only
     * the chart for the active mode.
     */
    private boolean m_boolGraph, m_boolHisto;

    /**
     * Puts the section number into the arguments bundle under ARG_SECTION_NUMBER before returning
     * the new fragment.
     */
    public static StatFragment newInstance(int sectionNumber) {
        StatFragment fragment = new StatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used to build the charts, load the font asset and show the
        // filter toasts.
        m_context = getActivity().getApplicationContext();

        m_boolGraph = true;
        m_boolHisto = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // setColors runs before drawing so the period labels match the checked boxes, and the
        // button icons are set again because onCreateView may have inflated new buttons since the
        // last resume.
        setColors();
        if (m_boolGraph) {
            m_buttonGraph.setImageResource(R.drawable.ic_stat_graph_selected);
            m_buttonHisto.setImageResource(R.drawable.ic_stat_histo);
            updateGraph();
        }
        if (m_boolHisto) {
            m_buttonGraph.setImageResource(R.drawable.ic_stat_graph);
            m_buttonHisto.setImageResource(R.drawable.ic_stat_histo_selected);
            updateHisto();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run first because every later step reads the views it binds; applyFont
        // also relies on m_context, which onCreate set earlier in the lifecycle.
        m_rootView = inflater.inflate(R.layout.fragment_stat, container, false);
        initView();
        initList();
        applyFont();
        buildButtons();

        return m_rootView;
    }

    private CheckBox m_checkAll = null,
            m_checkOnly = null,
            m_checkWithout = null;
    private Typeface m_font = null;
    private CheckBox m_checkMonth = null;
    private CheckBox m_checkWeek = null;
    private CheckBox m_checkYear = null;
    private CheckBox m_checkAlways = null;
    private ImageButton m_buttonHisto = null;
    private ImageButton m_buttonGraph = null;
    /**
     * Chart host: updateGraph and updateHisto clear it and add one new chart, so after each redraw
     * it holds only the latest chart.
     */
    private RelativeLayout m_view = null;
    /**
     * These label lists are built once per onCreateView from the date at that moment, and each one
     * ends with the current weekday, day of month, month or year.
     */
    private ArrayList<String> m_labelWeek = null;
    private ArrayList<String> m_labelMonth = null;
    private ArrayList<String> m_labelYear = null;
    private ArrayList<String> m_labelAlways = null;

    private void initView() {
        m_view = (RelativeLayout) m_rootView.findViewById(R.id.stat_layout);
        m_checkAll = (CheckBox) m_rootView.findViewById(R.id.stat_filter_all);
        m_checkOnly = (CheckBox) m_rootView.findViewById(R.id.stat_filter_cinema_only);
        m_checkWithout = (CheckBox) m_rootView.findViewById(R.id.stat_filter_without_cinema);
        m_checkAlways = (CheckBox) m_rootView.findViewById(R.id.stat_check_all);
        m_checkMonth = (CheckBox) m_rootView.findViewById(R.id.stat_check_month);
        m_checkWeek = (CheckBox) m_rootView.findViewById(R.id.stat_check_week);
        m_checkYear = (CheckBox) m_rootView.findViewById(R.id.stat_check_year);
        m_buttonGraph = (ImageButton) m_rootView.findViewById(R.id.stat_button_graph);
        m_buttonHisto = (ImageButton) m_rootView.findViewById(R.id.stat_button_histo);
    }

    private void initList() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to get 1 to 12; DAY_OF_WEEK runs from 1
        // for Sunday to 7 for Saturday, matching the order of weekArray.
        int day = c.get(Calendar.DAY_OF_MONTH),
                month = c.get(Calendar.MONTH) + 1,
                year = c.get(Calendar.YEAR),
                dow = c.get(Calendar.DAY_OF_WEEK);

        ArrayList<String> monthArray = new ArrayList<String>();
        monthArray.add(getResources().getString(R.string.january));
        monthArray.add(getResources().getString(R.string.february));
        monthArray.add(getResources().getString(R.string.march));
        monthArray.add(getResources().getString(R.string.april));
        monthArray.add(getResources().getString(R.string.may));
        monthArray.add(getResources().getString(R.string.june));
        monthArray.add(getResources().getString(R.string.july));
        monthArray.add(getResources().getString(R.string.august));
        monthArray.add(getResources().getString(R.string.september));
        monthArray.add(getResources().getString(R.string.october));
        monthArray.add(getResources().getString(R.string.november));
        monthArray.add(getResources().getString(R.string.december));

        // Rotates the months so the list ends with the current one: in March (month 3) the first
        // loop adds indexes 3 to 11 (April to December) and the second adds 0 to 2 (January to
        // March), giving 12 labels. In December the first loop adds nothing.
        m_labelYear = new ArrayList<String>();
        for (int index = month; index < 12; index++)
            m_labelYear.add(monthArray.get(index));
        for (int index = 0; index < month; index++)
            m_labelYear.add(monthArray.get(index));

        ArrayList<String> weekArray = new ArrayList<String>();
        weekArray.add(getResources().getString(R.string.sunday));
        weekArray.add(getResources().getString(R.string.monday));
        weekArray.add(getResources().getString(R.string.tuesday));
        weekArray.add(getResources().getString(R.string.wednesday));
        weekArray.add(getResources().getString(R.string.thursday));
        weekArray.add(getResources().getString(R.string.friday));
        weekArray.add(getResources().getString(R.string.saturday));

        // Same rotation for weekdays: on Wednesday (dow 4) indexes 4 to 6 give Thursday to
        // Saturday, then 0 to 3 give Sunday to Wednesday. On Saturday (dow 7) only the second loop
        // runs and the list is Sunday to Saturday.
        m_labelWeek = new ArrayList<String>();
        for (int index = dow; index < 7; index++)
            m_labelWeek.add(weekArray.get(index));
        for (int index = 0; index < dow; index++)
            m_labelWeek.add(weekArray.get(index));

        // Each branch yields 31 labels ending at today, whatever the length of the previous month.
        // On day 10 the first branch gives 8..28 (9..29 in a leap year) and then 1..10 (21 + 10).
        // The second gives 10..30 and then 1..10, and the last gives 11..31 and then 1..10. On
        // March 1 and 2 the first labels are January's 30 and 31.
        m_labelMonth = new ArrayList<String>();
        // The branch is chosen by the length of the previous month: March follows February, months
        // 5, 7, 10 and 12 follow 30-day months, and every other month follows a 31-day month,
        // including January after December. On day 31 the first loop of each branch is empty and
        // the labels are just 1 to 31.
        if (month == 3) {
            int february = new GregorianCalendar().isLeapYear(year) ? 29 : 28;
            for (int index = day + february - 30; index <= february; index++)
                m_labelMonth.add(Integer.toString(index < 1 ? index + 31 : index));
            for (int index = 1; index <= day; index++)
                m_labelMonth.add(Integer.toString(index));
        } else if (month == 5 || month == 7 || month == 10 || month == 12) {
            for (int index = day; index <= 30; index++)
                m_labelMonth.add(Integer.toString(index));
            for (int index = 1; index <= day; index++)
                m_labelMonth.add(Integer.toString(index));
        } else {
            for (int index = day + 1; index <= 31; index++)
                m_labelMonth.add(Integer.toString(index));
            for (int index = 1; index <= day; index++)
                m_labelMonth.add(Integer.toString(index));
        }

        m_labelAlways = new ArrayList<String>();
        // Labels run from the oldest year reported by the database through the current year, e.g.
        // an oldest year of Y-2 gives Y-2, Y-1 and Y. When the oldest year is the current one, end
        // becomes year + 2, so the list holds the current and the next year, giving two labels
        // instead of one.
        int start = MainActivity.db.getOldestYear();
        int end = start == year ? year + 2 : year + 1;
        for (int index = start; index < end; index++)
            m_labelAlways.add(Integer.toString(index));
    }

    private void applyFont() {
        // The font is loaded again on each onCreateView and applied only to the four period boxes.
        // m_font is also passed to every filter toast, so it is already set before any filter
        // click because buildButtons runs after this.
        m_font = Typeface.createFromAsset(m_context.getAssets(), "fonts/Calligraffiti.ttf");
        m_checkAlways.setTypeface(m_font);
        m_checkMonth.setTypeface(m_font);
        m_checkWeek.setTypeface(m_font);
        m_checkYear.setTypeface(m_font);
    }

    private void buildButtons() {
        m_checkWithout.setOnClickListener(withoutBox);
        m_checkOnly.setOnClickListener(onlyBox);
        m_checkAll.setOnClickListener(allBox);

        m_checkAlways.setOnClickListener(alwaysBox);
        m_checkMonth.setOnClickListener(monthBox);
        m_checkWeek.setOnClickListener(weekBox);
        m_checkYear.setOnClickListener(yearBox);

        m_buttonGraph.setOnClickListener(graphButton);
        m_buttonHisto.setOnClickListener(histoButton);
    }

    /**
     * The three filter listeners behave like a radio group. The clicked box is forced back to
     * checked even if the click just unchecked it, so exactly one filter stays checked. Each
     * listener then shows a toast naming the filter and redraws only the active chart.
     */
    private final View.OnClickListener withoutBox = new View.OnClickListener() {
        public void onClick(View v) {
            m_checkAll.setChecked(false);
            m_checkOnly.setChecked(false);
            m_checkWithout.setChecked(true);
            MainActivity.utils.showToast(getResources().getString(R.string.stat_filter_without_cinema), m_context, m_font);
            if (m_boolGraph) updateGraph();
            if (m_boolHisto) updateHisto();
        }
    };

    private final View.OnClickListener onlyBox = new View.OnClickListener() {
        public void onClick(View v) {
            m_checkAll.setChecked(false);
            m_checkOnly.setChecked(true);
            m_checkWithout.setChecked(false);
            MainActivity.utils.showToast(getResources().getString(R.string.stat_filter_cinema_only), m_context, m_font);
            if (m_boolGraph) updateGraph();
            if (m_boolHisto) updateHisto();
        }
    };

    private final View.OnClickListener allBox = new View.OnClickListener() {
        public void onClick(View v) {
            m_checkAll.setChecked(true);
            m_checkOnly.setChecked(false);
            m_checkWithout.setChecked(false);
            MainActivity.utils.showToast(getResources().getString(R.string.stat_filter_all), m_context, m_font);
            if (m_boolGraph) updateGraph();
            if (m_boolHisto) updateHisto();
        }
    };

    /**
     * The four period listeners follow the same radio pattern, but they recolour the period labels
     * through setColors instead of showing a toast before redrawing.
     */
    private final View.OnClickListener alwaysBox = new View.OnClickListener() {
        public void onClick(View v) {
            m_checkAlways.setChecked(true);
            m_checkMonth.setChecked(false);
            m_checkWeek.setChecked(false);
            m_checkYear.setChecked(false);
            setColors();
            if (m_boolGraph) updateGraph();
            if (m_boolHisto) updateHisto();
        }
    };

    private final View.OnClickListener monthBox = new View.OnClickListener() {
        public void onClick(View v) {
            m_checkAlways.setChecked(false);
            m_checkMonth.setChecked(true);
            m_checkWeek.setChecked(false);
            m_checkYear.setChecked(false);
            setColors();
            if (m_boolGraph) updateGraph();
            if (m_boolHisto) updateHisto();
        }
    };

    private final View.OnClickListener weekBox = new View.OnClickListener() {
        public void onClick(View v) {
            m_checkAlways.setChecked(false);
            m_checkMonth.setChecked(false);
            m_checkWeek.setChecked(true);
            m_checkYear.setChecked(false);
            setColors();
            if (m_boolGraph) updateGraph();
            if (m_boolHisto) updateHisto();
        }
    };

    private final View.OnClickListener yearBox = new View.OnClickListener() {
        public void onClick(View v) {
            m_checkAlways.setChecked(false);
            m_checkMonth.setChecked(false);
            m_checkWeek.setChecked(false);
            m_checkYear.setChecked(true);
            setColors();
            if (m_boolGraph) updateGraph();
            if (m_boolHisto) updateHisto();
        }
    };

    /**
     * Switching to bar mode updates both flags and both icons before drawing, so later checkbox
     * clicks redraw the bar chart.
     */
    private final View.OnClickListener histoButton = new View.OnClickListener() {
        public void onClick(View v) {
            m_boolHisto = true;
            m_boolGraph = false;
            m_buttonHisto.setImageResource(R.drawable.ic_stat_histo_selected);
            m_buttonGraph.setImageResource(R.drawable.ic_stat_graph);
            updateHisto();
        }
    };

    private final View.OnClickListener graphButton = new View.OnClickListener() {
        public void onClick(View v) {
            m_boolHisto = false;
            m_boolGraph = true;
            m_buttonHisto.setImageResource(R.drawable.ic_stat_histo);
            m_buttonGraph.setImageResource(R.drawable.ic_stat_graph_selected);
            updateGraph();
        }
    };

    /**
     * Gives the selected colour to checked period boxes and the normal text colour to the others;
     * the filter boxes are never recoloured here.
     */
    private void setColors() {
        if (m_checkAlways.isChecked())
            m_checkAlways.setTextColor(getResources().getColor(R.color.selected));
        else m_checkAlways.setTextColor(getResources().getColor(R.color.text));
        if (m_checkMonth.isChecked())
            m_checkMonth.setTextColor(getResources().getColor(R.color.selected));
        else m_checkMonth.setTextColor(getResources().getColor(R.color.text));
        if (m_checkWeek.isChecked())
            m_checkWeek.setTextColor(getResources().getColor(R.color.selected));
        else m_checkWeek.setTextColor(getResources().getColor(R.color.text));
        if (m_checkYear.isChecked())
            m_checkYear.setTextColor(getResources().getColor(R.color.selected));
        else m_checkYear.setTextColor(getResources().getColor(R.color.text));
    }

    private void updateGraph() {
        LineChart graph = new LineChart(m_context);

        // The three filter flags are passed to the query unchanged, and the database query decides
        // which rows each combination selects.
        final boolean cO = m_checkOnly.isChecked(),
                cW = m_checkWithout.isChecked(),
                cA = m_checkAll.isChecked();

        ArrayList<String> labels = null;

        // Label precedence is Always, then Month, then Week, else Year, so year labels are used
        // whenever none of the first three boxes is checked. The query chain below uses the same
        // order so labels and data stay matched, and both must be changed together.
        if (m_checkAlways.isChecked())
            labels = m_labelAlways;
        else if (m_checkMonth.isChecked())
            labels = m_labelMonth;
        else if (m_checkWeek.isChecked())
            labels = m_labelWeek;
        else
            labels = m_labelYear;

        ArrayList<Entry> list = m_checkAlways.isChecked() ? MainActivity.db.getAllData(cO, cW, cA) :
                m_checkMonth.isChecked() ? MainActivity.db.getMonthData(cO, cW, cA) :
                        m_checkWeek.isChecked() ? MainActivity.db.getWeekData(cO, cW, cA) :
                                MainActivity.db.getYearData(cO, cW, cA);

        LineDataSet dataSet = new LineDataSet(list, "Graph");
        dataSet.setCircleColor(getResources().getColor(R.color.selected));
        dataSet.setDrawCircleHole(false);
        dataSet.setColor(getResources().getColor(R.color.selected));
        dataSet.setCircleSize(2f);
        dataSet.setDrawValues(false);

        graph.getLegend().setEnabled(false);
        graph.setDescription("");
        graph.getAxisRight().setEnabled(false);
        graph.setTouchEnabled(false);
        // The label list becomes the chart's x values. The background and the axis formatter set
        // after invalidate still take effect, because the chart is only drawn once it is added to
        // m_view at the end.
        LineData data = new LineData(labels, dataSet);
        graph.setData(data);
        graph.invalidate();

        graph.setBackgroundColor(getResources().getColor(R.color.translucide));

        YAxis yAxis = graph.getAxisLeft();
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float i_value) {
                // Labels only whole-number ticks: 3.0 rounds to 3 and prints "3", while 2.5 rounds
                // to 3, which is not equal to 2.5, so that tick gets an empty label.
                int v = Math.round(i_value);
                return v == i_value ? Integer.toString(v) : "";
            }
        });

        // Removing the old views first keeps only one chart in the layout; otherwise each redraw
        // would stack another chart on top.
        m_view.removeAllViews();
        m_view.addView(graph);
    }

    private void updateHisto() {
        BarChart graph = new BarChart(m_context);

        final boolean cO = m_checkOnly.isChecked(),
                cW = m_checkWithout.isChecked(),
                cA = m_checkAll.isChecked();

        ArrayList<String> labels = null;

        if (m_checkAlways.isChecked())
            labels = m_labelAlways;
        else if (m_checkMonth.isChecked())
            labels = m_labelMonth;
        else if (m_checkWeek.isChecked())
            labels = m_labelWeek;
        else
            labels = m_labelYear;

        ArrayList<Entry> listEntries = m_checkAlways.isChecked() ? MainActivity.db.getAllData(cO, cW, cA) :
                m_checkMonth.isChecked() ? MainActivity.db.getMonthData(cO, cW, cA) :
                        m_checkWeek.isChecked() ? MainActivity.db.getWeekData(cO, cW, cA) :
                                MainActivity.db.getYearData(cO, cW, cA);

        // Turns the values into a running total, e.g. values 1, 0 and 2 become bars of height 1, 1
        // and 3. Each bar is placed at its loop index rather than at the entry's own x index, and
        // an empty result gives no bars.
        ArrayList<BarEntry> barEntries = new ArrayList<BarEntry>();

        for (int i = 0; i < listEntries.size(); i++) {
            if (i == 0)
                barEntries.add(new BarEntry(listEntries.get(i).getVal(), i));
            else {
                // barEntries.get(i - 1) is always present because exactly one bar is added on each
                // earlier pass of the loop.
                float val = listEntries.get(i).getVal() + barEntries.get(i - 1).getVal();
                barEntries.add(new BarEntry(val, i));
            }
        }


        BarDataSet dataSet = new BarDataSet(barEntries, "Histo");
        dataSet.setColor(getResources().getColor(R.color.selected));
        dataSet.setDrawValues(false);
        graph.getLegend().setEnabled(false);
        graph.setDescription("");
        graph.getAxisRight().setEnabled(false);
        graph.setTouchEnabled(false);
        // The bar chart uses the same label list as its x values, and the same ordering rule as
        // the line chart applies to invalidate, the background and the formatter.
        BarData data = new BarData(labels, dataSet);
        graph.setData(data);
        graph.invalidate();

        graph.setBackgroundColor(getResources().getColor(R.color.translucide));

        YAxis yAxis = graph.getAxisLeft();
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float i_value) {
                int v = Math.round(i_value);
                return v == i_value ? Integer.toString(v) : "";
            }
        });

        m_view.removeAllViews();
        m_view.addView(graph);
    }
}
