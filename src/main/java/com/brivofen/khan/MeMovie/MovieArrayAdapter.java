/*
 * Fills each row of a list of Movie objects. A recycled row view is reused, or spinner_find_list
 * is inflated when none is given. Then the cinema icon, title, zero-padded date and five rating
 * stars are set from the movie at that position.
 */
package com.brivofen.khan.MeMovie;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class MovieArrayAdapter extends ArrayAdapter<Movie>
{
    public MovieArrayAdapter(Context i_context, int i_resource, List<Movie> i_items)
    {
        super(i_context, i_resource, i_items);
    }

    @Override
    public View getView(int i_position, View i_convertView, ViewGroup i_parent)
    {
        View v = i_convertView;

        // Inflating only when no recycled view is passed keeps scrolling cheap; a reused row still
        // holds the previous movie's values, so every field below is overwritten.
        if (v == null)
        {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.spinner_find_list, i_parent, false);
        }

        // The typeface is loaded from assets on every call, once per row shown.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Calligraffiti.ttf");

        Movie movie = getItem(i_position);

        // A null item leaves the row as inflated or as last filled.
        if (movie != null)
        {
            //Cinema logo
            ImageView cinema = (ImageView) v.findViewById(R.id.spinner_find_list_cinema);
            // Both branches are set because a recycled row may still show the icon; INVISIBLE
            // keeps the icon's space, so the texts stay aligned.
            if(movie.getCinema())
                cinema.setVisibility(View.VISIBLE);
            else
                cinema.setVisibility(View.INVISIBLE);

            //Titre
            TextView titre = (TextView) v.findViewById(R.id.spinner_find_list_title);
            titre.setText(movie.getTitle());
            titre.setTypeface(tf);

            //Jour
            TextView day = (TextView) v.findViewById(R.id.spinner_find_list_day);
            day.setText(movie.getDayStr());
            day.setTypeface(tf);

            //Mois
            TextView month = (TextView) v.findViewById(R.id.spinner_find_list_month);
            month.setText(movie.getMonthStr());
            month.setTypeface(tf);

            //Annee
            TextView years = (TextView) v.findViewById(R.id.spinner_find_list_year);
            years.setText(movie.getYearStr());
            years.setTypeface(tf);

            //Note
            double notation = movie.getNote();
            ImageView star1 = (ImageView) v.findViewById(R.id.spinner_find_list_star1);
            ImageView star2 = (ImageView) v.findViewById(R.id.spinner_find_list_star2);
            ImageView star3 = (ImageView) v.findViewById(R.id.spinner_find_list_star3);
            ImageView star4 = (ImageView) v.findViewById(R.id.spinner_find_list_star4);
            ImageView star5 = (ImageView) v.findViewById(R.id.spinner_find_list_star5);

            int sNull = R.drawable.ic_action_not_important;
            int sHalf = R.drawable.ic_action_half_important;
            int sFull = R.drawable.ic_action_important;
            // Star k is empty when the note is at most k-1, full when it reaches k, and half in
            // between. A note of 3.5 gives stars 1-3 full, star 4 half, and star 5 empty.
            star2.setImageResource(notation <= 1 ? sNull : notation >= 2 ? sFull : sHalf);
            star1.setImageResource(notation <= 0 ? sNull : notation >= 1 ? sFull : sHalf);
            star3.setImageResource(notation <= 2 ? sNull : notation >= 3 ? sFull : sHalf);
            star4.setImageResource(notation <= 3 ? sNull : notation >= 4 ? sFull : sHalf);
            star5.setImageResource(notation <= 4 ? sNull : notation >= 5 ? sFull : sHalf);
        }
        return v;
    }
}
