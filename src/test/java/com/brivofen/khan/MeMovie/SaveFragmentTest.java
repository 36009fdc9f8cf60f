/*
 * Robolectric tests that press the buttons on MainActivity's pager page 4 (language, save, load,
 * contact) and check what the user would see: button backgrounds, toasts, dialogs and started
 * intents. Each test has TestApp.start write the app's private Movies.txt and build the activity,
 * then turns the pager with TestApp.page. The effect of a load is read from the static
 * MainActivity.db.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SaveFragmentTest {
    /**
     * Resource id that the view's background drawable was inflated from, as Robolectric's drawable
     * shadow records it; this tells the pressed style from the default one.
     */
    private int background(MainActivity activity, int id) {
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void aChosenLanguageIsDrawnPressedAndKeptForTheNextStart() throws Exception {
        // Called only for its empty Movies.txt; the activity it builds is dropped, because this
        // test needs its own controller to take an activity through pause, stop and destroy.
        TestApp.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TestApp.page(activity, 4);
        assertEquals(R.drawable.button_default_pressed, background(activity, R.id.tool_language_en));
        // Picking French must move the pressed style from English to French and leave German in
        // the default style.
        activity.findViewById(R.id.tool_language_fr).performClick();
        assertEquals(R.drawable.button_default_pressed, background(activity, R.id.tool_language_fr));
        assertEquals(R.drawable.button_default, background(activity, R.id.tool_language_en));
        assertEquals(R.drawable.button_default, background(activity, R.id.tool_language_de));
        // The confirmation already comes in French, so the language is applied at once, not only
        // on the next start.
        assertEquals("Langue appliquée.", ShadowToast.getTextOfLatestToast());

        // The stored choice is read only after destroy, so the check holds whether the app writes
        // it on the click or on the way down.
        controller.pause().stop().destroy();
        assertEquals("fr", activity.getPreferences(0).getString("Language", null));
        // With the qualifiers set back to English, the French label below can come only from the
        // stored preference.
        RuntimeEnvironment.setQualifiers("en");
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Cinéma :", ((TextView) next.findViewById(R.id.home_cinema)).getText().toString());
    }

    @Test
    public void saveWritesEveryMovieToDownloadsAndLoadReadsItBack() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        File saved = new File(downloads, "Movies.txt");
        MainActivity activity = TestApp.start("Alien (12/03/1979) (C) [4.0] {tt0078748}", "Heat (03/04/1995) [2.0]");
        TestApp.page(activity, 4);

        activity.findViewById(R.id.tool_save_button).performClick();
        // One line per movie, and a movie read without an id gets an empty {}: "Heat (03/04/1995)
        // [2.0]" comes back as "Heat (03/04/1995) [2.0] {}".
        assertEquals(List.of("Alien (12/03/1979) (C) [4.0] {tt0078748}", "Heat (03/04/1995) [2.0] {}"), Files.readAllLines(saved.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(downloads.getAbsolutePath()));

        // The file is replaced behind the app's back: two lines marked (C), two lines without a
        // rating.
        Files.write(saved.toPath(), "Up (05/02/2010) (C) [3.5]\nBrazil (01/02/1985) (C)\nCasino (07/08/1995)\n".getBytes());
        activity.findViewById(R.id.tool_load_button).performClick();
        assertEquals(activity.getString(R.string.database_loaded), ShadowToast.getTextOfLatestToast());
        assertEquals("Up", MainActivity.db.getMovies().get(0).getTitle());
        // A total of 3 rather than 5 shows that a load replaces the two movies already held
        // instead of adding to them; the cinema count of 2 comes from the two (C) lines.
        assertEquals(3, MainActivity.db.getNbTotal());
        assertEquals(2, MainActivity.db.getNbCinema());

        saved.delete();
        // With the file gone, the load must open the dialog naming the file and its folder and
        // leave the 3 loaded movies in place.
        activity.findViewById(R.id.tool_load_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.dialog_save_text)).getText().toString();
        assertTrue(text.contains("Movies.txt") && text.contains(downloads.getAbsolutePath()));
        assertTrue(text.contains(activity.getString(R.string.dialog_save_s5)));
        assertEquals(3, MainActivity.db.getNbTotal());
    }

    @Test
    public void aSaveOrLoadThatFailsIsNotReportedAsDone() throws Exception {
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // A folder under the file's name makes both writing and reading Movies.txt fail.
        new File(downloads, "Movies.txt").mkdirs();
        MainActivity activity = TestApp.start("Heat (03/04/1995) [2.0]");
        TestApp.page(activity, 4);

        activity.findViewById(R.id.tool_save_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.file_saved_problem)));
        activity.findViewById(R.id.tool_load_button).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save_text));
        // The failed load must neither announce success nor touch the one movie the activity
        // started with.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.database_loaded)));
        assertEquals(1, MainActivity.db.getNbTotal());
    }

    @Test
    public void contactOpensAMailChooser() throws Exception {
        MainActivity activity = TestApp.start();
        TestApp.page(activity, 4);
        activity.findViewById(R.id.tool_contact_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail intent that the user picks an app for.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("contact@mail.example", mail.getData().getSchemeSpecificPart());
        assertEquals("[MeMovie]", mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
