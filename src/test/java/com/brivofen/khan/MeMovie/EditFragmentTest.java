/*
 * Drives the edit page of MainActivity under Robolectric: it fills the form, presses save and acts
 * on the confirm or alert dialog that opens, then checks the shared MainActivity.db and the reset
 * form. Both tests start from a list handed to TestApp.start and switch to page 1 first.
 */
package com.brivofen.khan.MeMovie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditFragmentTest {
    private MainActivity m_activity;

    /**
     * Clears earlier dialogs first, so the result is null when saving opens none; idle lets posted
     * work run before the dialog is read.
     */
    private Dialog save(String title) {
        ShadowDialog.reset();
        ((EditText) m_activity.findViewById(R.id.edit_title)).setText(title);
        m_activity.findViewById(R.id.edit_button).performClick();
        TestApp.idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void savingAMovieConfirmsAddsItInTitleOrderAndResetsTheForm() throws Exception {
        m_activity = TestApp.start("Alien (12/03/1979) [3.0]", "Up (05/02/2010) [3.5]");
        TestApp.page(m_activity, 1);
        CheckBox cinema = (CheckBox) m_activity.findViewById(R.id.edit_cinema);
        cinema.performClick();
        // Checking the box switches its text to the selected color.
        assertEquals(m_activity.getResources().getColor(R.color.selected), cinema.getCurrentTextColor());
        ((DatePicker) m_activity.findViewById(R.id.edit_date)).updateDate(2024, 2, 9);
        // The date was set with month 2, which is March because DatePicker months start at 0, so
        // the dialog shows 3 and the stored line reads 09/03/2024. A fresh form starts at 2.5
        // stars.
        RatingBar stars = (RatingBar) m_activity.findViewById(R.id.edit_stars);
        assertEquals(2.5f, stars.getRating(), 0);
        stars.setRating(4f);

        Button button = (Button) m_activity.findViewById(R.id.edit_button);
        long now = SystemClock.uptimeMillis();
        // Pressing swaps the button to its clicked background, and releasing restores the normal
        // one.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(R.drawable.edit_save_clicked, shadowOf(button.getBackground()).getCreatedFromResId());
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(R.drawable.edit_save, shadowOf(button.getBackground()).getCreatedFromResId());

        // The trailing spaces are trimmed before the title is shown and stored.
        Dialog dialog = save("Heat  ");
        assertEquals("Heat", ((TextView) dialog.findViewById(R.id.edit_dialog_title)).getText().toString());
        assertEquals("9", ((TextView) dialog.findViewById(R.id.edit_dialog_day)).getText().toString());
        assertEquals("3", ((TextView) dialog.findViewById(R.id.edit_dialog_month)).getText().toString());
        assertEquals(R.drawable.ic_action_movie,
                shadowOf(((ImageView) dialog.findViewById(R.id.edit_dialog_cinema)).getDrawable()).getCreatedFromResId());
        dialog.findViewById(R.id.edit_dialog_button_ok).performClick();
        TestApp.idle();

        // Heat lands between Alien and Up, so the list stays in title order.
        assertEquals(List.of("Alien", "Heat", "Up"), TestApp.titles(MainActivity.db.getMovies()));
        assertEquals("Heat (09/03/2024) (C) [4.0] {}", MainActivity.db.getMovies().get(1).toWrite());
        // After a save the form goes back to its defaults.
        assertEquals("", ((EditText) m_activity.findViewById(R.id.edit_title)).getText().toString());
        assertEquals(false, cinema.isChecked());
        assertEquals(m_activity.getResources().getColor(R.color.text), cinema.getCurrentTextColor());
        assertEquals(2.5f, stars.getRating(), 0);
    }

    @Test
    public void emptyTitlesDuplicatesAndNoAddNothing() throws Exception {
        m_activity = TestApp.start("Alien (12/03/1979) [5.0]");
        TestApp.page(m_activity, 1);
        // A blank title opens no dialog and only shows a toast.
        assertNull(save("   "));
        assertEquals("Select a title.", ShadowToast.getTextOfLatestToast());

        // A title that differs from a stored one only in case opens the alert instead of the
        // confirm dialog.
        Dialog alert = save("aLIEN");
        assertNotNull(alert.findViewById(R.id.edit_alert_dialog_sentence));
        alert.findViewById(R.id.edit_alert_dialog_button).performClick();
        assertEquals(false, alert.isShowing());

        Dialog dialog = save("Heat");
        // Answering no closes the dialog and adds nothing.
        dialog.findViewById(R.id.edit_dialog_button_no).performClick();
        assertEquals(false, dialog.isShowing());
        assertEquals(List.of("Alien"), TestApp.titles(MainActivity.db.getMovies()));
    }
}
