package com.brivofen.khan.MeMovie;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.DisplayMetrics;
import android.view.MenuItem;

import java.io.IOException;
import java.util.Locale;

/**
 * Hosts five tabbed pages in a ViewPager. db and utils are static so the fragments can reach them
 * through MainActivity.
 */
public class MainActivity extends ActionBarActivity implements ActionBar.TabListener {

    //Variable static
    static Database db = null;       // BDD contenant les films
    static Utils    utils = null;    // Utils
    static String   languageChosen;  // Languague saisie dans les préférences
    static boolean  premium;         // Version Premium detectée ?

    /**
     * The {@link android.support.v4.view.ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    //Variable local à la classe
    private SharedPreferences  m_sharedPreferences = null;   //Préférence du programme

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // permitAll turns off every StrictMode thread check, so disk or network work on the main
        // thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A fresh start builds and loads the database. A recreated activity keeps the static
        // instance already in memory, unless the process was killed in between and lost it.
        if (savedInstanceState == null || db == null)
        {
            //Création de la BDD et on charge la BDD existante
            db = new Database();

            try
            {
                db.init(this);
            }
            catch (IOException e)
            {
                //On arrête l'initialisation et l'activité si la BDD n'a pu s'initialiser
                finish();
                return;
            }
        }

        //On checke si c'est la version spécial de cette appli ou la premium ?
        premium = false;
        //Les classes utils
        utils = new Utils();

        //Chargement des préférences utilisateurs
        initPreferences();

        //On définit bien qu'on doit cacher une certaine partie pour pouvoir gérer nous même l'affichage du titre de l'appli
        assert getSupportActionBar() != null;
        // These calls run before setContentView, so the app's own title layout replaces the
        // default home icon and title.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Set up the action bar.
        setContentView(R.layout.layout_main);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // Create the adapter that will return a fragment for each of the primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Initialisation du ViewPager et ses attaches sur l'action bar.
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Swiping selects the matching tab, and onTabSelected moves the pager when a tab is
        // tapped. Together they keep tab and page in step both ways.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        // There is one tab per adapter page, and the icons must follow the same order as getItem.
        // A page past index 4 would get the film icon.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++)
        {
            // Crée un onglet avec l'icône de la page.
            int resId = 0;
            switch (i) {
                case 0:
                    resId = R.drawable.ic_action_logo;
                    break;
                case 1:
                    resId = R.drawable.ic_action_edit;
                    break;
                case 2:
                    resId = R.drawable.ic_action_search;
                    break;
                case 3:
                    resId = R.drawable.ic_action_stat;
                    break;
                case 4:
                    resId = R.drawable.ic_action_tool;
                    break;
                default:
                    resId = R.drawable.ic_action_film;
            }
            actionBar.addTab(actionBar.newTab().setIcon(resId).setTabListener(this));
        }

    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter
    {
        public SectionsPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            Fragment returnFragment = null;
            // getItem est appelé pour instancier le fragment de la page.
            // Ici, on veut un fragment pour une page de la section.
            switch (position)
            {
                case 0:
                    returnFragment = HomeFragment.newInstance(position + 1);
                    break;
                case 1:
                    returnFragment = EditFragment.newInstance(position + 1);
                    break;
                case 2:
                    returnFragment = FindFragment.newInstance(position + 1);
                    break;
                case 3:
                    returnFragment = StatFragment.newInstance(position + 1);
                    break;
                case 4:
                    returnFragment = SaveFragment.newInstance(position + 1);
                    break;
                default:
                    returnFragment = HomeFragment.newInstance(position + 1);
            }

            return returnFragment;
        }

        @Override
        public int getCount()
        {
            // Must agree with the cases in getItem and getPageTitle and with the tab icons in
            // onCreate.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            // Titles are upper-cased with the default locale, so casing follows the device
            // language. Positions outside 0 to 4 return null.
            Locale l = Locale.getDefault();
            String txt = null;
            switch (position)
            {
                case 0:
                    txt = getString(R.string.title_home).toUpperCase(l);
                    break;
                case 1:
                    txt = getString(R.string.title_edit).toUpperCase(l);
                    break;
                case 2:
                    txt = getString(R.string.title_find).toUpperCase(l);
                    break;
                case 3:
                    txt = getString(R.string.title_stat).toUpperCase(l);
                    break;
                case 4:
                    txt = getString(R.string.title_save).toUpperCase(l);
                    break;
            }
            return txt;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Gérer les clics des éléments de l'action bar ici. L'action bar gère
        // automatiquement les clics sur le bouton Home/Up, tant que l'on
        //spécifie une activité parent dans AndroidManifest.xml
        int id = item.getItemId();

        if (id == R.id.action_settings)
        {
            // The settings item is consumed here and does nothing else.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        // Quand l'onglet courant change on met à jour le ViewPager
        // on utilise la position de l'onglet pour savoir à quel onglet on passe.
        int id = tab.getPosition();
        mViewPager.setCurrentItem(id);

        //Ceci sert en cas d'opération à faire entre deux changements d'onglets
        //Le bloc 'switch' n'est utile que pour indiquer le numéro de l'onglet
        switch (id)
        {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
        switch (tab.getPosition())
        {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction)
    {
    }

    /**
     * Runs whenever the activity leaves the foreground. The language is stored first, then the
     * database is saved, with a toast before and after.
     */
    @Override
    public void onPause()
    {
        super.onPause();
        //On sauve en mémoire les préférences de l'utilisateur
        SharedPreferences.Editor editor = m_sharedPreferences.edit();
        editor.putString("Language", languageChosen);
        // apply() writes the preferences in the background and does not report failure.
        editor.apply();
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Calligraffiti.ttf");
        utils.showToast(getResources().getString(R.string.main_saving_data), this, tf);
        //Puis on sauve en mémoire la bdd si besoin
        try {
            db.saveData();
            utils.showToast(getResources().getString(R.string.main_saving_data_done), this, tf);
        } catch (IOException e) {
            // A save failure is only reported by a toast; the activity carries on.
            utils.showToast(getResources().getString(R.string.main_saving_data_problem), this, tf);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        //Recharge les préférences
        initPreferences();
    }

    private void initPreferences()
    {
        // getPreferences gives a file private to this activity.
        m_sharedPreferences = getPreferences(MODE_PRIVATE);

        //Récupère les préférences utilisateurs, si elles existent ...

        //Récupère le language
        languageChosen = m_sharedPreferences.getString("Language", getResources().getConfiguration().locale.getLanguage());

        //Processus pour changer de language selon le choix
        //languageChosen peut valoir : en, fr, es ...
        Locale locale = new Locale(languageChosen);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = locale;
        // Changes the locale of this activity's resources, so getString calls made later return
        // text in that language.
        res.updateConfiguration(conf, dm);

        //Applique la configuration
        Configuration config = getResources().getConfiguration();
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
    }

}
