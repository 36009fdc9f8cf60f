/*
 * Gathers a movie entry from a form (title, cinema checkbox, date and star rating) and saves it to
 * the shared database after a duplicate check and a confirmation dialog. A save click builds the
 * shared m_movie field. That one object is then read and changed by each dialog that follows, up
 * to the final addMovie call. A movie already stored gets an alert. Otherwise showDialog rejects
 * an empty title, then either confirms directly or, when MainActivity.premium is set, first runs a
 * background preview look-up by title so the user can pick a match. Confirming stores the movie
 * and resets the form.
 */
package com.brivofen.khan.MeMovie;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class EditFragment extends Fragment {
	private static final String ARG_SECTION_NUMBER = "section_edit";

	private View m_rootView = null;
	/**
	 * Static, so it is shared by every instance. It is set in onCreate, and onCreateView, the
	 * toast and the preview adapter read it, so onCreate must have run before any of them.
	 */
	private static Context m_context = null;

	private final OnClickListener saveMovie = new OnClickListener() {
		public void onClick(View i_view) {
			// A fresh Movie on every click means an id set by an earlier preview pick does not
			// leak into the next entry.
			m_movie = new Movie();
			String title = m_title.getText().toString();
			// Only trailing whitespace is stripped: "  Alien  " becomes "  Alien". A title of only
			// spaces becomes "", which showDialog rejects.
			m_movie.setTitle(title.replaceAll("\\s+$", ""));
			m_movie.setCinema(m_cinema.isChecked());
			m_movie.setNote(m_stars.getRating());
			// months from 0 to 11 !!!!
			m_movie.setDay(m_date.getDayOfMonth());
			// March comes from the picker as 2 and is stored as 3, so stored months run from 1 to
			// 12.
			m_movie.setMonth(m_date.getMonth() + 1);
			m_movie.setYear(m_date.getYear());

			// The duplicate check runs before the empty-title check in showDialog, so an empty
			// title is looked up in the database first.
			if (MainActivity.db.isThere(m_movie))
				showAlertDialog();
			else
				showDialog();
		}
	};

	private final OnClickListener cinemaBox = new OnClickListener() {
		public void onClick(View view) {
			// The text colour follows the checked state. The OK handler in showEditDialog resets
			// it together with the checkbox, so both stay in step.
			if (m_cinema.isChecked())
				m_cinema.setTextColor(getResources().getColor(R.color.selected));
			else
				m_cinema.setTextColor(getResources().getColor(R.color.text));
		}
	};

	private EditText m_title = null;
	private CheckBox m_cinema = null;
	private DatePicker m_date = null;
	private RatingBar m_stars = null;
	private Button m_button = null;
	private Movie m_movie = null;
	private Typeface m_font = null;

	/**
	 * The section number goes into the argument bundle, which the framework keeps when it
	 * recreates the fragment.
	 */
	public static EditFragment newInstance(int sectionNumber) {
		EditFragment fragment = new EditFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The framework recreates fragments through this no-argument constructor, so it must stay
	 * public and empty.
	 */
	public EditFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = getActivity().getApplicationContext();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_rootView = inflater.inflate(R.layout.fragment_edit, container, false);

		m_font = Typeface.createFromAsset(m_context.getAssets(),
				"fonts/Calligraffiti.ttf");

		// initView must run first: applyFont and the listener setup below read the fields it
		// fills.
		initView();
		applyFont();

		m_button.setOnClickListener(saveMovie);
		// The touch listener returns false, so the click listener set just above still receives
		// the tap.
		m_button.setOnTouchListener(buttonOnTouch(m_button));
		m_cinema.setOnClickListener(cinemaBox);

		return m_rootView;
	}

	private void initView() {
		m_title = (EditText) m_rootView.findViewById(R.id.edit_title);
		m_cinema = (CheckBox) m_rootView.findViewById(R.id.edit_cinema);
		m_date = (DatePicker) m_rootView.findViewById(R.id.edit_date);
		m_stars = (RatingBar) m_rootView.findViewById(R.id.edit_stars);
		m_button = (Button) m_rootView.findViewById(R.id.edit_button);
	}

	private void applyFont() {
		m_title.setTypeface(m_font);
		m_cinema.setTypeface(m_font);
		m_button.setTypeface(m_font, Typeface.BOLD);
	}

	private void showAlertDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.alert_dialog_edit);

		Button button = (Button) dialog.findViewById(R.id.edit_alert_dialog_button);
		button.setTypeface(m_font, Typeface.BOLD);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		button.setOnTouchListener(buttonOnTouch(button));

		TextView text = (TextView) dialog.findViewById(R.id.edit_alert_dialog_sentence);
		text.setTypeface(m_font);

		dialog.getWindow().setBackgroundDrawableResource(R.drawable.invisible);
		dialog.show();
	}

	private void showDialog() {
		// The title is already trimmed at the end, so a blank entry reaches this check as "" and
		// only a toast is shown.
		if (m_movie.getTitle().equals(""))
			MainActivity.utils.showToast("Select a title.",
					m_context, m_font);
		else {
			// In premium mode the confirmation dialog opens later, from the preview list, instead
			// of right away.
			if (MainActivity.premium)
				showPremiumDialog();
			else
				showEditDialog();
		}
	}

	private void showEditDialog() {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_edit);

		Button dialogButtonOk = (Button) dialog.findViewById(R.id.edit_dialog_button_ok);
		dialogButtonOk.setTypeface(m_font, Typeface.BOLD);
		Button dialogButtonNo = (Button) dialog.findViewById(R.id.edit_dialog_button_no);
		dialogButtonNo.setTypeface(m_font, Typeface.BOLD);
		dialogButtonOk.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// The movie is stored only here, when the confirmation is accepted. Cancelling any
				// dialog leaves the database unchanged.
				MainActivity.db.addMovie(m_movie);

				// Reinitialization
				final Calendar c = Calendar.getInstance();
				m_title.setText("");
				m_cinema.setChecked(false);
				m_cinema.setTextColor(getResources().getColor(R.color.text));
				// The form goes back to its defaults: empty title, unchecked cinema, 2.5 stars and
				// today's date. Calendar.MONTH is 0-based, like updateDate, so it is passed
				// through with no offset.
				m_stars.setRating(2.5f);
				m_date.updateDate(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

				dialog.dismiss();
			}
		});
		dialogButtonNo.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialogButtonNo.setOnTouchListener(buttonOnTouch(dialogButtonNo));
		dialogButtonOk.setOnTouchListener(buttonOnTouch(dialogButtonOk));

		TextView title = (TextView) dialog.findViewById(R.id.edit_dialog_title);
		title.setText(m_movie.getTitle());
		title.setTypeface(m_font, Typeface.BOLD);

		ImageView cinema = (ImageView) dialog.findViewById(R.id.edit_dialog_cinema);
		// The icon is set only for a cinema viewing. Otherwise the image from the layout stays.
		if (m_movie.getCinema())
			cinema.setImageResource(R.drawable.ic_action_movie);

		TextView day = (TextView) dialog.findViewById(R.id.edit_dialog_day);
		day.setText(String.valueOf(m_movie.getDay()));
		day.setTypeface(m_font);
		TextView month = (TextView) dialog.findViewById(R.id.edit_dialog_month);
		month.setText(String.valueOf(m_movie.getMonth()));
		month.setTypeface(m_font);
		TextView year = (TextView) dialog.findViewById(R.id.edit_dialog_year);
		year.setText(String.valueOf(m_movie.getYear()));
		year.setTypeface(m_font);

		double notation = m_movie.getNote();
		ImageView star1 = (ImageView) dialog.findViewById(R.id.edit_dialog_star1);
		ImageView star2 = (ImageView) dialog.findViewById(R.id.edit_dialog_star2);
		ImageView star3 = (ImageView) dialog.findViewById(R.id.edit_dialog_star3);
		ImageView star4 = (ImageView) dialog.findViewById(R.id.edit_dialog_star4);
		ImageView star5 = (ImageView) dialog.findViewById(R.id.edit_dialog_star5);

		int sNull = R.drawable.ic_action_not_important;
		int sHalf = R.drawable.ic_action_half_important;
		int sFull = R.drawable.ic_action_important;

		// Star k is empty when the note is at most k-1, full when it is at least k, and half in
		// between. For a note of 3.5, stars 1 to 3 are full, star 4 is half and star 5 is empty. A
		// note of 0 leaves all five empty.
		star1.setImageResource((notation <= 0) ? sNull : ((notation >= 1) ? sFull : sHalf));
		star2.setImageResource((notation <= 1) ? sNull : ((notation >= 2) ? sFull : sHalf));
		star3.setImageResource((notation <= 2) ? sNull : ((notation >= 3) ? sFull : sHalf));
		star4.setImageResource((notation <= 3) ? sNull : ((notation >= 4) ? sFull : sHalf));
		star5.setImageResource((notation <= 4) ? sNull : ((notation >= 5) ? sFull : sHalf));

		dialog.getWindow().setBackgroundDrawableResource(R.drawable.invisible);
		dialog.show();
	}

	// Swaps the button background while it is pressed
	private OnTouchListener buttonOnTouch(final Button i_button) {
		return new OnTouchListener() {
			public boolean onTouch(View i_view, MotionEvent i_event) {
				// Only press and release swap the background. Other actions leave it as it is.
				if (i_event.getAction() == MotionEvent.ACTION_DOWN)
					i_button.setBackgroundResource(R.drawable.edit_save_clicked);
				else if (i_event.getAction() == MotionEvent.ACTION_UP)
					i_button.setBackgroundResource(R.drawable.edit_save);
				return false;
			}
		};
	}

	private void showPremiumDialog() {
		// onPreExecute shows the progress dialog on the UI thread, doInBackground fetches the
		// previews off it, and onPostExecute builds the pick list back on the UI thread.
		new AsyncTask<Void, Void, ArrayList<Preview>>() {
			private ProgressDialog m_progressDialog = null;

			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				m_progressDialog = new ProgressDialog(
						getActivity());
				m_progressDialog.setMessage(
						getResources().getString(R.string.progress));
				m_progressDialog.show();
			}

			@Override
			protected void onPostExecute(ArrayList<Preview> result) {
				super.onPostExecute(result);

				// The fragment may have left its activity, on a rotation for one, while the look-up
				// ran: there is no window left to show the list in.
				if (getActivity() == null)
					return;

				// The progress dialog is dismissed before the list dialog opens, so the two never
				// show at once.
				if (m_progressDialog.isShowing())
					m_progressDialog.dismiss();

				// The dialog uses the full-screen Theme_Black_NoTitleBar. The setLayout call after
				// show shrinks its window to wrap the list.
				final Dialog dialog = new Dialog(getActivity(),
						android.R.style.Theme_Black_NoTitleBar);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.show_edit_list);

				TextView textView = (TextView) dialog.findViewById(R.id.show_edit_text);
				textView.setTypeface(m_font);

				ListView listView = (ListView) dialog.findViewById(R.id.show_edit_list);
				listView.setClickable(true);
				listView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> i_parent, View i_view,
							int i_position, long i_id) {
						Preview preview = (Preview) i_parent.getItemAtPosition(i_position);

						// The picked preview replaces the typed title and adds its id; rating,
						// date and cinema stay as entered in the form. The picked title may be
						// stored already, so it is checked again as the typed one was.
						m_movie.setTitle(preview.getTitle());
						m_movie.setId(preview.getId());

						dialog.dismiss();
						if (MainActivity.db.isThere(m_movie))
							showAlertDialog();
						else
							showEditDialog();
					}
				});

				ImageButton dialogButtonOk = (ImageButton) dialog.findViewById(R.id.show_edit_button_ok);
				ImageButton dialogButtonNo = (ImageButton) dialog.findViewById(R.id.show_edit_button_no);
				dialogButtonOk.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
						// Skipping the list confirms the movie with the typed title and no preview
						// id.
						showEditDialog();
					}
				});
				dialogButtonNo.setOnClickListener(new OnClickListener() {
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				PreviewArrayAdapter adapter =
						new PreviewArrayAdapter(m_context, R.layout.spinner_edit_list, result);
				listView.setAdapter(adapter);

				dialog.show();
				// The window size is set after show, so the wrap-content size takes the place of
				// the full-screen size that the theme gives.
				dialog.getWindow().setLayout(android.view.WindowManager.
						LayoutParams.WRAP_CONTENT, android.view.WindowManager.
						LayoutParams.WRAP_CONTENT);
			}

			@Override
			protected ArrayList<Preview> doInBackground(Void... params) {
				// The look-up uses m_movie's title as it is when the task runs. The result list
				// goes straight to onPostExecute.
				return MainActivity.utils.getListPreviews(m_movie.getTitle());
			}
		}.execute();
	}
}
