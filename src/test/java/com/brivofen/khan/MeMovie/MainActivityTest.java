/*
 * Covers MainActivity's lifecycle. It checks that the tab bar and pager stay in step and that the
 * list is written to TestApp.moviesFile on pause and read back on the next start. It also checks
 * the reload when the static database is gone, and that the activity finishes when the file cannot
 * be read.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsFiveTabsInStepWithThePager() {
        // setup runs the activity through create, start and resume.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ActionBar bar = activity.getSupportActionBar();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        int[] icons = {R.drawable.ic_action_logo, R.drawable.ic_action_edit, R.drawable.ic_action_search,
                R.drawable.ic_action_stat, R.drawable.ic_action_tool};
        assertEquals(5, bar.getTabCount());
        for (int i = 0; i < icons.length; i++)
            assertEquals(icons[i], shadowOf(bar.getTabAt(i).getIcon()).getCreatedFromResId());
        assertEquals(0, pager.getCurrentItem());

        // The pager moves only once the main looper has run its queued work.
        bar.selectTab(bar.getTabAt(3));
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());

        // Changing the page in code selects the matching tab.
        pager.setCurrentItem(1);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, bar.getSelectedNavigationIndex());
    }

    @Test
    public void aPauseSavesTheListThatTheNextStartReadsBack() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Nothing has been written yet; length is 0 both for an empty file and for a missing one.
        assertEquals(0, TestApp.moviesFile().length());
        TestApp.page(controller.get(), 1);
        ((EditText) controller.get().findViewById(R.id.edit_title)).setText("Heat");
        controller.get().findViewById(R.id.edit_button).performClick();
        TestApp.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_button_ok).performClick();

        // Pausing writes one line per movie in toWrite form and shows one toast when saving starts
        // and another when it is done.
        controller.pause();
        assertEquals(List.of(MainActivity.db.getMovies().get(0).toWrite()), Files.readAllLines(TestApp.moviesFile().toPath()));
        // showedToast searches every toast shown, while the latest one must be the done message.
        assertTrue(ShadowToast.showedToast(controller.get().getString(R.string.main_saving_data)));
        assertEquals(controller.get().getString(R.string.main_saving_data_done), ShadowToast.getTextOfLatestToast());

        controller.stop().destroy();
        // The new activity reads the saved file, so its home page shows Heat.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Heat", ((TextView) next.findViewById(R.id.home_movie_title)).getText().toString());
    }

    @Test
    public void anActivityRestoredAfterItsProcessWasKilledReadsTheListAgain() throws Exception {
        Files.write(TestApp.moviesFile().toPath(), List.of("Heat (03/04/1995) [2.0] {}"));
        // Clearing the static database and passing a saved-state bundle mimics a restore after the
        // process was killed, with only the file left.
        MainActivity.db = null;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup(new Bundle());
        assertEquals("Heat", ((TextView) controller.get().findViewById(R.id.home_movie_title)).getText().toString());
        controller.pause();
        // The line written back on pause matches the one that was read.
        assertEquals(List.of("Heat (03/04/1995) [2.0] {}"), Files.readAllLines(TestApp.moviesFile().toPath()));
    }

    @Test
    public void aListThatCannotBeReadClosesTheActivityBeforeItShows() {
        // A directory in place of the file makes reading fail.
        TestApp.moviesFile().mkdir();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // create alone is enough: the activity is already finishing, so it is never shown.
        assertTrue(controller.get().isFinishing());
        // destroy tears down the half-built activity.
        controller.destroy();
    }
}
