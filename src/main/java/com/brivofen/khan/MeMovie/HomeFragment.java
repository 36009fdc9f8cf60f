package com.brivofen.khan.MeMovie;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

/**
 * A placeholder fragment containing a simple view.
 */
public class HomeFragment extends Fragment
{
    /**
     * The fragment argument representing the section number for a fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_home";

    //Le layout
    private View     m_rootView = null;
    /**
     * Static, so every instance shares one context. The application context is kept here because
     * it outlives the activity.
     */
    private static Context  m_context  = null;

    //Les contrôles
    private TextView  m_title          = null;
    private TextView  m_day            = null;
    private TextView  m_month          = null;
    private TextView  m_year           = null;
    private TextView  m_total          = null;
    private TextView  m_nbTotal        = null;
    private TextView  m_cinema         = null;
    private TextView  m_nbCinema       = null;
    private TextView  m_other          = null;
    private TextView  m_nbOther        = null;
    private TextView  m_notation       = null;
    private ImageView m_star1          = null;
    private ImageView m_star2          = null;
    private ImageView m_star3          = null;
    private ImageView m_star4          = null;
    private ImageView m_star5          = null;
    private ImageView m_movie_cinema   = null;

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static HomeFragment newInstance(int sectionNumber)
    {
        // Packs the section number into the arguments Bundle, which Android keeps when it
        // recreates the fragment. The pager passes position + 1, so this page gets 1.
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    public HomeFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        m_context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The fields below read from this view, so it must be inflated before initView, applyFont
        // and update run.
        m_rootView = inflater.inflate(R.layout.fragment_home, container, false);

        // The order matters: applyFont and update use the controls found by initView.
        initView();
        applyFont();
        update();

        return m_rootView;
    }

    private void initView()
    {
        m_title        = (TextView)  m_rootView.findViewById(R.id.home_movie_title);
        m_movie_cinema = (ImageView)  m_rootView.findViewById(R.id.home_movie_cinema);
        m_day          = (TextView)  m_rootView.findViewById(R.id.home_day);
        m_month        = (TextView)  m_rootView.findViewById(R.id.home_month);
        m_year         = (TextView)  m_rootView.findViewById(R.id.home_year);
        m_total        = (TextView)  m_rootView.findViewById(R.id.home_total);
        m_nbTotal      = (TextView)  m_rootView.findViewById(R.id.home_nbTotal);
        m_cinema       = (TextView)  m_rootView.findViewById(R.id.home_cinema);
        m_nbCinema     = (TextView)  m_rootView.findViewById(R.id.home_nbCinema);
        m_other        = (TextView)  m_rootView.findViewById(R.id.home_other);
        m_nbOther      = (TextView)  m_rootView.findViewById(R.id.home_nbOther);
        m_notation     = (TextView)  m_rootView.findViewById(R.id.home_notation);
        m_star1        = (ImageView) m_rootView.findViewById(R.id.home_star1);
        m_star2        = (ImageView) m_rootView.findViewById(R.id.home_star2);
        m_star3        = (ImageView) m_rootView.findViewById(R.id.home_star3);
        m_star4        = (ImageView) m_rootView.findViewById(R.id.home_star4);
        m_star5        = (ImageView) m_rootView.findViewById(R.id.home_star5);
    }

    /**
     * The font is loaded again from assets each time the view is created. Only TextViews get it;
     * the star and cinema images do not.
     */
    private void applyFont()
    {
        //On définit ici la police d'écriture pour les TextView
        Typeface tf = Typeface.createFromAsset(m_context.getAssets(), "fonts/Calligraffiti.ttf");
        m_title.setTypeface(tf, Typeface.BOLD);
        m_day.setTypeface(tf);
        m_month.setTypeface(tf);
        m_year.setTypeface(tf);
        m_total.setTypeface(tf);
        m_nbTotal.setTypeface(tf);
        m_cinema.setTypeface(tf);
        m_nbCinema.setTypeface(tf);
        m_other.setTypeface(tf);
        m_nbOther.setTypeface(tf);
        m_notation.setTypeface(tf);
    }

    /**
     * Fills the page from the most recent stored movie. It calls getTitle on the result, so
     * getMostRecent must return a Movie and never null.
     */
    private void update()
    {
        //On récupère le dernier film enregistré dans la base
        Movie movie = MainActivity.db.getMostRecent();

        //Les variables suivantes serviront a remplir les contrôles ... facilite la compréhension ensuite
        String  title     = "";
        String  day       = "";
        String  month     = "";
        String  year      = "";
        double  notation  = 0;
        boolean cinema    = false;
        // These defaults are only used on the first run. Otherwise each one is replaced by the
        // stored value.
        int     nbTotal   = 0;
        int     nbCinema  = 0;
        int     nbOther   = 0;

        //On vérifie si une base existe ? Test via le titre du film
        boolean firstTime = movie.getTitle().equals("");

        //Si la base est vide :
        //    On met les valeurs par défaut dans nos variables
        //Sinon :
        //    La valeur qu'elle contient
        if     (firstTime)
            title    = m_context.getString(R.string.movie_no_title);
        else
            title    = movie.getTitle();
        // The cinema icon is only shown when a movie is stored and it was seen at the cinema.
        if     (firstTime || !movie.getCinema())
            cinema   = false;
        else
            cinema   = true;
        // Calendar.MONTH counts from 0, hence the + 1 below. Today's day and month are shown
        // unpadded ("3"), unlike getMonthStr ("03").
        Calendar c = Calendar.getInstance(); //Récupère la date système
        if     (firstTime)
            month = String.valueOf(c.get(Calendar.MONTH) + 1);
        else
            month    = movie.getMonthStr();
        if     (firstTime)
            day      = String.valueOf(c.get(Calendar.DAY_OF_MONTH));
        else
            day      = movie.getDayStr();
        if     (firstTime)
            year     = String.valueOf(c.get(Calendar.YEAR));
        else
            year     = movie.getYearStr();
        // With an empty base, 2.5 shows two full stars, one half star and two empty stars.
        if     (firstTime)
            notation = 2.5;
        else
            notation = movie.getNote();
        if     (firstTime)
            nbTotal = 0;
        else
            nbTotal  = MainActivity.db.getNbTotal();
        if     (firstTime)
            nbCinema = 0;
        else
            nbCinema = MainActivity.db.getNbCinema();
        if     (firstTime)
            nbOther = 0;
        else
            nbOther  = MainActivity.db.getNbOther();

        //On met a jour les TextView du fragment
        m_title.setText(title);
        m_day.setText(day);
        m_month.setText(month);
        m_year.setText(year);
        // On the first run the counters show 0 and the database counters are never queried.
        m_nbTotal.setText(Integer.toString(nbTotal));
        m_nbCinema.setText(Integer.toString(nbCinema));
        m_nbOther.setText(Integer.toString(nbOther));

        //On met à jour le visuel de l'image cinéma si besoin
        if (cinema)
            m_movie_cinema.setImageResource(R.drawable.ic_action_movie);

        //On définit les images selon la notation
        int sNull = R.drawable.ic_action_not_important;
        int sHalf = R.drawable.ic_action_half_important;
        int sFull = R.drawable.ic_action_important;
        // For star k (1 to 5) the rule is: notation <= k-1 gives empty, notation >= k gives full,
        // anything between gives half. For example 3.5 gives full, full, full, half, empty.
        m_star1.setImageResource(notation <= 0 ? sNull : notation >= 1 ? sFull : sHalf);
        m_star2.setImageResource(notation <= 1 ? sNull : notation >= 2 ? sFull : sHalf);
        m_star3.setImageResource(notation <= 2 ? sNull : notation >= 3 ? sFull : sHalf);
        m_star4.setImageResource(notation <= 3 ? sNull : notation >= 4 ? sFull : sHalf);
        m_star5.setImageResource(notation <= 4 ? sNull : notation >= 5 ? sFull : sHalf);
    }
}
