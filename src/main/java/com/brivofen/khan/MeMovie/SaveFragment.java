/*
 * Shows a settings screen with four language toggle buttons, a contact button, and save and load
 * buttons for the movie list. onCreate keeps the application context in a static field.
 * onCreateView then sets the save file location, loads the font from assets, and runs initView,
 * initButtons and initFont in that order. Saving writes each movie from MainActivity.db as one
 * text line, and loading hands the file back to that database or shows an explanatory dialog.
 * Language clicks rewrite MainActivity.languageChosen and push a matching locale into the
 * application resources.
 */
package com.brivofen.khan.MeMovie;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Fragment used to display a view only containing helpers.
 */
public class SaveFragment extends Fragment
{
    /*
     * Attributes.
     */

    private static final String ARG_SECTION_NUMBER = "section_save";

    /**
     * The context is static, so all instances share it, and each onCreate overwrites it with the
     * latest fragment's. The root view is this fragment's own.
     */
    private View m_rootView = null;
    private static Context m_context = null;
    private Typeface m_font = null;
    /**
     * After initView, exactly one of these four flags is true. Each language listener keeps it
     * that way and uses its own flag to skip re-selecting the current language.
     */
    private boolean m_boolEN;
    private boolean m_boolES;
    private boolean m_boolFR;
    private boolean m_boolDE;
    private ImageButton m_buttonFR = null;
    private ImageButton m_buttonDE = null;
    private ImageButton m_buttonEN = null;
    private ImageButton m_buttonES = null;
    private ImageButton m_buttonContact = null;
    private ImageButton m_buttonSave = null;
    private ImageButton m_buttonLoad = null;
    /**
     * Directory and file name of the save file, set in onCreateView and used by the save button,
     * the load button and the dialog text.
     */
    private File m_path;
    private String m_fileName;

    /*
     * Methods.
     */

    public static SaveFragment newInstance(final int i_sectionNumber)
    {
        // The section number goes into the arguments bundle so it survives the framework
        // recreating the fragment through its no-argument constructor.
        SaveFragment fragment = new SaveFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, i_sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The application context is stored, not the activity. onCreateView reads it for the
        // assets, so it must be set first, and the fragment lifecycle runs onCreate before
        // onCreateView.
        m_context = getActivity().getApplicationContext();
    }

    @Override
    public View onCreateView(LayoutInflater i_inflater, ViewGroup i_container, Bundle i_savedInstanceState)
    {
        m_rootView = i_inflater.inflate(R.layout.fragment_save, i_container, false);

        m_fileName = "Movies.txt";
        // The file goes in the shared Downloads directory, so the saved list is reachable outside
        // the app.
        m_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        m_font = Typeface.createFromAsset(m_context.getAssets(), "fonts/Calligraffiti.ttf");

        // mkdir is only tried when the directory is missing. If it fails, a toast reports it and
        // the view is still built.
        if(!m_path.exists())
        {
            if(!m_path.mkdir())
            {
                MainActivity.utils.showToast("Can't create the folder " + m_path,
                                 m_context,
                                 m_font);
            }
        }

        // Order matters: initView looks up the buttons that initButtons attaches listeners to and
        // that initFont's root view holds.
        initView();
        initButtons();
        initFont();

        return m_rootView;
    }

    /**
     * Inits the view to display and highlights the button of the chosen language.
     */
    private void initView()
    {
        m_boolEN = false;
        m_boolES = false;
        m_boolFR = false;
        m_boolDE = false;

        // Init the buttons
        m_buttonEN = (ImageButton)m_rootView.findViewById(R.id.tool_language_en);
        m_buttonES = (ImageButton)m_rootView.findViewById(R.id.tool_language_es);
        m_buttonFR = (ImageButton)m_rootView.findViewById(R.id.tool_language_fr);
        m_buttonDE = (ImageButton)m_rootView.findViewById(R.id.tool_language_de);
        m_buttonContact = (ImageButton)m_rootView.findViewById(R.id.tool_contact_button);
        m_buttonLoad = (ImageButton)m_rootView.findViewById(R.id.tool_load_button);
        m_buttonSave = (ImageButton)m_rootView.findViewById(R.id.tool_save_button);

        // Matching uses contains and checks fr, es and de in that order. A value such as "fr_CA"
        // selects French, and anything unmatched, "en" included, falls back to English.
        String language = MainActivity.languageChosen;
        if(language.contains("fr"))
        {
            m_boolFR = true;
            m_buttonFR.setBackgroundResource(R.drawable.button_default_pressed);
        }
        else if(language.contains("es"))
        {
            m_boolES = true;
            m_buttonES.setBackgroundResource(R.drawable.button_default_pressed);
        }
        else if(language.contains("de"))
        {
            m_boolDE = true;
            m_buttonDE.setBackgroundResource(R.drawable.button_default_pressed);
        }
        else
        {
            m_boolEN = true;
            m_buttonEN.setBackgroundResource(R.drawable.button_default_pressed);
        }
    }

    /**
     * Inits all the buttons specific behavior.
     */
    private void initButtons()
    {
        // Button EN
        m_buttonEN.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Clicking the language that is already selected does nothing, so the locale is
                // not reapplied and no toast appears.
                if(!m_boolEN)
                {
                    m_boolEN = true;
                    m_boolES = false;
                    m_boolFR = false;
                    m_boolDE = false;

                    m_buttonEN.setBackgroundResource(R.drawable.button_default_pressed);
                    m_buttonES.setBackgroundResource(R.drawable.button_default);
                    m_buttonFR.setBackgroundResource(R.drawable.button_default);
                    m_buttonDE.setBackgroundResource(R.drawable.button_default);

                    // The global choice is written before updateLanguage, because updateLanguage
                    // builds the new Locale from it.
                    MainActivity.languageChosen = "en";
                    updateLanguage();
                }
            }
        });

        // Button ES
        m_buttonES.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(!m_boolES)
                {
                    m_boolEN = false;
                    m_boolES = true;
                    m_boolFR = false;
                    m_boolDE = false;

                    m_buttonEN.setBackgroundResource(R.drawable.button_default);
                    m_buttonES.setBackgroundResource(R.drawable.button_default_pressed);
                    m_buttonFR.setBackgroundResource(R.drawable.button_default);
                    m_buttonDE.setBackgroundResource(R.drawable.button_default);

                    MainActivity.languageChosen = "es";
                    updateLanguage();
                }
            }
        });

        // Button FR
        m_buttonFR.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(!m_boolFR)
                {
                    m_boolEN = false;
                    m_boolES = false;
                    m_boolFR = true;
                    m_boolDE = false;

                    m_buttonEN.setBackgroundResource(R.drawable.button_default);
                    m_buttonES.setBackgroundResource(R.drawable.button_default);
                    m_buttonFR.setBackgroundResource(R.drawable.button_default_pressed);
                    m_buttonDE.setBackgroundResource(R.drawable.button_default);

                    MainActivity.languageChosen = "fr";
                    updateLanguage();
                }
            }
        });

        // Button DE
        m_buttonDE.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(!m_boolDE)
                {
                    m_boolEN = false;
                    m_boolES = false;
                    m_boolFR = false;
                    m_boolDE = true;

                    m_buttonEN.setBackgroundResource(R.drawable.button_default);
                    m_buttonFR.setBackgroundResource(R.drawable.button_default);
                    m_buttonES.setBackgroundResource(R.drawable.button_default);
                    m_buttonDE.setBackgroundResource(R.drawable.button_default_pressed);

                    MainActivity.languageChosen = "de";
                    updateLanguage();
                }
            }
        });

        // Button contact
        m_buttonContact.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The subject is the app name in brackets. ACTION_SENDTO with a mailto URI limits
                // the chooser to apps that handle email.
                String subject = "[" + getResources().getString(R.string.app_name) + "]";
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "contact@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                String title = getResources().getString(R.string.send_mail);
                getActivity().startActivity(Intent.createChooser(emailIntent, title));
            }
        });

        // Button save
        m_buttonSave.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A missing file is created first. If creation fails or throws, a toast reports
                // it, and execution continues to the write below either way.
                File savedFile = new File(m_path, m_fileName);

                if(!savedFile.exists())
                {
                    try
                    {
                        if (!savedFile.createNewFile())
                        {
                            MainActivity.utils.showToast("Can't create the file " + m_fileName +
                                                         " at location " + m_path,
                                                         m_context,
                                                         m_font);
                        }
                    }
                    catch (IOException e)
                    {
                        MainActivity.utils.showToast("Can't create the file " + m_fileName +
                                                     " at location " + m_path,
                                                      m_context,
                                                      m_font);
                    }
                }

                FileOutputStream out = null;
                try
                {
                    // Append is false, so the file is truncated and each save replaces the earlier
                    // contents instead of adding to them.
                    out = new FileOutputStream(savedFile, false);

                    // Each movie becomes one line: toWrite plus a newline. An empty list leaves an
                    // empty file. getBytes encodes with the platform default charset.
                    ArrayList<Movie> movies = MainActivity.db.getMovies();

                    for(Movie movie : movies)
                    {
                        String line = movie.toWrite() + "\n";
                        out.write(line.getBytes());
                    }

                    // Only a save that went through says where the file is.
                    String message = getActivity().getString(R.string.file_saved_here_1) + " " + m_fileName +
                                     " " + getActivity().getString(R.string.file_saved_here_2) + " " +
                                     m_path.getAbsolutePath();

                    MainActivity.utils.showToast(message, m_context, m_font, Toast.LENGTH_LONG);
                }
                catch (IOException e)
                {
                    // Any I/O error while opening or writing shows the localized problem text
                    // followed by the exception message.
                    String message = getActivity().getString(R.string.file_saved_problem) + ": " + e.getMessage();
                    MainActivity.utils.showToast(message, m_context, m_font, Toast.LENGTH_LONG);
                }
                finally
                {
                    try
                    {
                        // out stays null if the stream could not be opened, so close is only
                        // called on a stream that exists.
                        if(out != null)
                        {
                            out.close();
                        }
                    }
                    catch (IOException e)
                    {
                        MainActivity.utils.showToast("Could not close the file, " + e.getMessage(),
                                                     m_context,
                                                     m_font);
                    }
                }
            }
        });

        // Button load
        m_buttonLoad.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                File savedFile = new File(m_path, m_fileName);

                // A missing file and a load that throws IOException both lead to the same dialog,
                // which explains where the file is expected.
                if(!savedFile.exists())
                {
                    // If the file does not exist.
                    showDialog();
                }
                else
                {
                    try
                    {
                        // The database is filled from the file. The success toast only appears if
                        // init returns without throwing.
                        MainActivity.db.init(savedFile);

                        MainActivity.utils.showToast(getResources().getString(R.string.database_loaded),
                                                     m_context,
                                                     m_font);
                    }
                    catch (IOException e)
                    {
                        showDialog();
                    }
                }
            }
        });
    }

    /**
     * Inits the fonts for the fragment.
     */
    private void initFont()
    {
        // Only the tool_text view gets the custom font here, because the other controls are image
        // buttons.
        TextView text = (TextView)m_rootView.findViewById(R.id.tool_text);
        text.setTypeface(m_font);
    }

    /**
     * Shows the save information dialog.
     */
    private void showDialog()
    {
        final Dialog dialog = new Dialog(getActivity());
        // The title bar is removed here and the window background replaced below, so only the
        // dialog layout shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_save);

        final Button dialogButtonOk = (Button) dialog.findViewById(R.id.save_dialog_button_ok);
        dialogButtonOk.setTypeface(m_font, Typeface.BOLD);
        dialogButtonOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View i_v)
            {
                dialog.dismiss();
            }
        });
        // Adds pressed-state feedback next to the click listener set above.
        dialogButtonOk.setOnTouchListener(buttonOnTouch(dialogButtonOk));

        final TextView textView = (TextView) dialog.findViewById(R.id.dialog_save_text);
        textView.setTypeface(m_font);

        // Add the customized text
        String s1 = getString(R.string.dialog_save_s1) + " ";
        String s2 = " " + getString(R.string.dialog_save_s2) + " ";
        String s3 = getString(R.string.dialog_save_s3) + " ";

        // The message is built as one plain string first, so the bold and centered ranges can be
        // computed from the lengths of its parts.
        String string = s1 + m_fileName + s2 + s3 + m_path.getAbsolutePath() + "\n\n";
        string += getString(R.string.dialog_save_s4) + ":\n";
        // size2 marks where the s5 line starts. size3 marks its end, including the two newlines.
        // That range is made bold and centered below.
        int size2 = string.length();

        string += getString(R.string.dialog_save_s5) + "\n\n";
        int size3 = string.length();
        string += "\t- (C) " + getString(R.string.dialog_save_s6) + ";\n";
        string += "\t- " + getString(R.string.dialog_save_s7) + ".\n";

        SpannableStringBuilder text = new SpannableStringBuilder(string);
        // Span offsets follow the order of concatenation. The file name starts right after s1, and
        // the path starts after s1, the name, s2 and s3. For example, with s1 of 10 characters, s2
        // of 5 and s3 of 8, the name Movies.txt (10 characters) spans 10 to 20, and the path
        // starts at 10 + 10 + 5 + 8 = 33.
        int size = s1.length();
        StyleSpan bss1 = new StyleSpan(Typeface.BOLD);
        text.setSpan(bss1, size, size + m_fileName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        size += m_fileName.length() + s2.length() + s3.length();
        // A new StyleSpan is needed for each range, because calling setSpan again with the same
        // span object moves it instead of adding a second one.
        bss1 = new StyleSpan(Typeface.BOLD);
        text.setSpan(bss1, size, size + m_path.getAbsolutePath().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        bss1 = new StyleSpan(Typeface.BOLD);
        text.setSpan(bss1, size2, size3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), size2, size3, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        textView.setText(text);

        // The window background is replaced so the layout's own drawables set the dialog's look.
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.invisible);
        dialog.show();
    }

    /**
     * Adds a touch listener to the given button.
     *
     * @param i_button  The button on which the touch listener should be added.
     *
     * @return The new touch listener.
     */
    private View.OnTouchListener buttonOnTouch(final Button i_button)
    {
        return new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View i_view, MotionEvent i_event)
            {
                // ACTION_DOWN shows the clicked background and ACTION_UP restores the normal one.
                // Other actions leave the background as it is.
                if(i_event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    i_button.setBackgroundResource(R.drawable.edit_save_clicked);
                }
                else if(i_event.getAction() == MotionEvent.ACTION_UP)
                {
                    i_button.setBackgroundResource(R.drawable.edit_save);
                }

                // Returning false leaves the event unconsumed, so the button's click listener
                // still runs and dismisses the dialog.
                return false;
            }
        };
    }

    /**
     * Updates the language of the application to the one of the language currently chosen.
     */
    private void updateLanguage()
    {
        // Set the new locale
        Locale locale = new Locale(MainActivity.languageChosen);
        // The new locale is set on the configuration of the application context's resources and
        // applied with updateConfiguration using the current display metrics.
        Resources res = m_context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        res.updateConfiguration(conf, dm);

        m_context.getResources().updateConfiguration(m_context.getResources().getConfiguration(),
                                                            m_context.getResources().getDisplayMetrics());
        // The confirmation text is looked up through the fragment's getString, which reads the
        // hosting activity's resources, not the application resources updated above.
        MainActivity.utils.showToast(getString(R.string.tool_language_applied),
                                     m_context,
                                     m_font);
    }
}
