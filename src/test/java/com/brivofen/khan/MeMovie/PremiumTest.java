/*
 * Tests the premium look-ups against a local HTTP server from TestApp that answers for a small set
 * of movies. Saving a title with MainActivity.premium set opens a list of the site's matches to
 * pick from. Tapping a stored movie opens its summary, or a list of previews when the movie has no
 * id. These look-ups finish asynchronously, so each step waits for its dialog through dialogWith.
 * The last test calls Utils directly to check the parsed previews and forms.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private HttpServer m_site;
    private MainActivity m_activity;

    /**
     * A new site starts before each test and is stopped after it, even when the test fails.
     */
    @Before
    public void startSite() throws Exception {
        m_site = TestApp.startMovieSite();
    }

    @After
    public void stopSite() {
        TestApp.stopMovieSite(m_site);
    }

    /** Waits for the dialog that holds the view `id`, once the look-up has run. */
    private Dialog dialogWith(int id) throws InterruptedException {
        // The wait needs both a dialog and the view inside it, so an earlier dialog without the
        // view does not end the wait.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails here if the wait ended without the view appearing.
        assertNotNull(dialog.findViewById(id));
        return dialog;
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Dialog save(String title) throws InterruptedException {
        // Clearing dialogs first keeps the previous list dialog from ending the wait.
        ShadowDialog.reset();
        ((EditText) m_activity.findViewById(R.id.edit_title)).setText(title);
        m_activity.findViewById(R.id.edit_button).performClick();
        return dialogWith(R.id.show_edit_list);
    }

    @Test
    public void addingAMovieListsTheSiteMatchesToPickFrom() throws Exception {
        m_activity = TestApp.start();
        // The flag is static and is set after start but before saving, so the save runs a look-up.
        MainActivity.premium = true;
        TestApp.page(m_activity, 1);

        Dialog list = save("alien");
        ListView previews = (ListView) list.findViewById(R.id.show_edit_list);
        // The site gives two matches for alien; the second is Aliens, with its year and a decoded
        // poster.
        assertEquals(2, previews.getAdapter().getCount());
        Preview aliens = (Preview) previews.getAdapter().getItem(1);
        assertEquals("Aliens", aliens.getTitle());
        assertEquals("1986", aliens.getYear());
        assertNotNull(aliens.getBitmap());
        previews.performItemClick(null, 1, 1);
        Dialog confirm = dialogWith(R.id.edit_dialog_title);
        assertEquals("Aliens", text(confirm, R.id.edit_dialog_title));
        confirm.findViewById(R.id.edit_dialog_button_ok).performClick();
        // Picking a match stores the site id with the movie.
        assertEquals("tt0000102", MainActivity.db.getMovies().get(0).getId());

        // Confirming the list without picking keeps the typed title and stores no id.
        save("my heat").findViewById(R.id.show_edit_button_ok).performClick();
        confirm = dialogWith(R.id.edit_dialog_title);
        assertEquals("my heat", text(confirm, R.id.edit_dialog_title));
        confirm.findViewById(R.id.edit_dialog_button_ok).performClick();
        assertEquals("", MainActivity.db.getMovies().get(1).getId());

        list = save("Up");
        // No closes the list and saves nothing.
        list.findViewById(R.id.show_edit_button_no).performClick();
        assertEquals(false, list.isShowing());
        assertEquals(2, MainActivity.db.getNbTotal());

        ((ListView) save("alien").findViewById(R.id.show_edit_list)).performItemClick(null, 1, 1);
        // Picking Aliens a second time trips the duplicate check and shows the alert, so the count
        // stays 2.
        dialogWith(R.id.edit_alert_dialog_sentence);
        assertEquals(2, MainActivity.db.getNbTotal());
    }

    @Test
    public void lookUpsThatEndAfterTheActivityIsGoneShowNothing() throws Exception {
        // The stored list holds one movie without an id and one with an id, so the taps below
        // start both kinds of look-up.
        Files.write(TestApp.moviesFile().toPath(), List.of("Heat (03/04/1995) [2.0]", "Up (05/02/2010) [3.5] {tt0000105}"));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        m_activity = controller.get();
        MainActivity.premium = true;
        TestApp.page(m_activity, 1);
        ((EditText) m_activity.findViewById(R.id.edit_title)).setText("alien");
        // The save and the two taps each start a look-up; the reset then drops any dialogs already
        // shown, so only later ones count.
        m_activity.findViewById(R.id.edit_button).performClick();
        TestApp.page(m_activity, 2);
        m_activity.findViewById(R.id.find_list).performClick();
        ListView list = (ListView) m_activity.findViewById(R.id.find_list_list);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        ShadowDialog.reset();

        // The activity is fully gone before any look-up can report back.
        controller.pause().stop().destroy();
        AtomicBoolean looked = new AtomicBoolean();
        // A marker task on the serial executor runs only after every task queued on it earlier.
        // Once it has run, idle delivers the results posted to the main thread.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> looked.set(true));
        TestApp.waitFor(looked::get);
        TestApp.idle();
        // No dialog was opened for the destroyed activity.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void tappingAStoredMovieShowsItsSummary() throws Exception {
        m_activity = TestApp.start("Heat (03/04/1995) (C) [2.0]", "Up (05/02/2010) [3.5] {tt0000105}");
        MainActivity.premium = true;
        TestApp.page(m_activity, 2);
        m_activity.findViewById(R.id.find_list).performClick();
        ListView list = (ListView) m_activity.findViewById(R.id.find_list_list);

        // Up has a stored id, so its summary opens directly.
        list.performItemClick(null, 1, 1);
        Dialog summary = dialogWith(R.id.show_summary_title);
        assertEquals("Up", text(summary, R.id.show_summary_title));
        // The year comes with a leading space, and the duration with a min. suffix.
        assertEquals(" 2009", text(summary, R.id.show_summary_year));
        assertEquals("96 min.", text(summary, R.id.show_summary_duration));
        assertEquals("Animation, Adventure", text(summary, R.id.show_summary_kind));
        assertEquals("An old man ties balloons to his house and flies away.", text(summary, R.id.show_summary_summary));
        assertEquals("Director: Pete Docter", text(summary, R.id.show_summary_director));
        assertEquals("Actors: Ed Asner, Jordan Nagai", text(summary, R.id.show_summary_actors));
        // The poster is set as a bitmap.
        assertTrue(((ImageView) summary.findViewById(R.id.show_summary_poster)).getDrawable() instanceof BitmapDrawable);
        summary.dismiss();

        ShadowDialog.reset();
        // Heat has no id, so a list of previews opens first, and picking one shows its summary.
        list.performItemClick(null, 0, 0);
        ListView previews = (ListView) dialogWith(R.id.show_find_preview_list).findViewById(R.id.show_find_preview_list);
        assertEquals("Heat", ((Preview) previews.getAdapter().getItem(0)).getTitle());
        previews.performItemClick(null, 0, 0);
        summary = dialogWith(R.id.show_summary_title);
        assertEquals("Heat", text(summary, R.id.show_summary_title));
        assertEquals("Actors: Al Pacino, Robert De Niro, Val Kilmer", text(summary, R.id.show_summary_actors));
    }

    @Test
    public void lookUpsDropSeriesAndAnswerEmptyForUnknownTitles() {
        // Utils is used without an activity, so these calls run on the test thread.
        Utils utils = new Utils();
        List<Preview> previews = utils.getListPreviews("ALIEN");
        // Two previews come back for the query ALIEN.
        assertEquals(2, previews.size());
        assertEquals("tt0000101", previews.get(0).getId());
        assertEquals("Alien", previews.get(0).getTitle());
        assertEquals("http://www.imdb.com/poster/tt0000101.png", previews.get(0).getImage());
        // An unknown title gives an empty list, not null.
        assertEquals(0, utils.getListPreviews("no such movie").size());

        Form alien = utils.getForm("tt0000101");
        assertEquals(117, alien.getDuration());
        assertEquals("Ridley Scott", alien.getDirector());
        assertEquals("http://www.imdb.com/poster/tt0000101.png", alien.getImage());
        Form irishman = utils.getForm("tt0000106");
        assertEquals("The Irishman", irishman.getTitle());
        // This form has a title and a director but a duration of 0.
        assertEquals(0, irishman.getDuration());
        assertEquals("Martin Scorsese", irishman.getDirector());
        // An unknown id gives an empty form: blank title, 0 duration and no actors.
        Form unknown = utils.getForm("tt9999999");
        assertEquals("", unknown.getTitle());
        assertEquals(0, unknown.getDuration());
        assertEquals(0, unknown.getActors().size());
    }
}
