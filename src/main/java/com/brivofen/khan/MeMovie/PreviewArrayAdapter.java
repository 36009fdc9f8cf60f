/*
 * Fills each row of a list of Preview objects. A recycled row is reused, or spinner_edit_list is
 * inflated. The poster is set from the preview's Bitmap or a placeholder and resized, then the
 * title and year texts are set.
 */
package com.brivofen.khan.MeMovie;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class PreviewArrayAdapter extends ArrayAdapter<Preview>
{
    public PreviewArrayAdapter(Context i_context, int i_resource, List<Preview> i_items)
    {
        super(i_context, i_resource, i_items);
    }

    @Override
    public View getView(int i_position, View i_convertView, ViewGroup i_parent)
    {
        View v = i_convertView;

        if (v == null)
        {
            LayoutInflater vi;
            vi = LayoutInflater.from(getContext());
            v = vi.inflate(R.layout.spinner_edit_list, i_parent, false);
        }

        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Calligraffiti.ttf");

        Preview preview = getItem(i_position);

        if (preview != null)
        {
            ImageView poster = (ImageView) v.findViewById(R.id.spinner_edit_image);
            // Without a loaded Bitmap the no_movie drawable is shown, so getDrawable below has an
            // image to measure.
            if(preview.getBitmap() != null)
                poster.setImageBitmap(preview.getBitmap());
            else
                poster.setImageResource(R.drawable.no_movie);
            // The drawable's intrinsic size times 1.5 is read as dp and turned into pixels. A
            // 100x150 image on a density 2 screen gives 300x450 px.
            int   largeur = poster.getDrawable().getIntrinsicWidth();                               // Récupère la taille en largeur de l'image
            int   hauteur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,           // On choisit de transformer la valeur de l'image en dp et non en px
                            (float) (poster.getDrawable().getIntrinsicHeight() * 1.5),               // La taille en dp de l'image 1.5 fois plus grosse
                            getContext().getResources().getDisplayMetrics());                      // Métriques de l'écran pour la conversion
            largeur = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,                 // Idem
                    (float) (largeur * 1.5),                                                       // idem
                    getContext().getResources().getDisplayMetrics());                              // idem
            // LinearLayout.LayoutParams replace any earlier size each time a row is refilled, so
            // recycled rows do not keep the previous poster's size.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(largeur, hauteur);     // Nouvelles données de taille
            poster.setLayoutParams(layoutParams);                                                          // Applique les nouveaux paramètres de taille à mon ImageView

            //Titre
            TextView titre = (TextView) v.findViewById(R.id.spinner_edit_title);
            titre.setText(preview.getTitle());
            titre.setTypeface(tf);

            //Année
            TextView year = (TextView) v.findViewById(R.id.spinner_edit_year);
            year.setText(preview.getYear());
            year.setTypeface(tf);
        }
        return v;
    }
}
