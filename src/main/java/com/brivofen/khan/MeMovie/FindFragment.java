/*
 * Lets the user browse stored movies in one of three panels: a title search, a list ordered by
 * date and a list ordered by rate. All three, plus a default panel, sit in one container and are
 * swapped by visibility, while four flags record which one is active so the cinema filter
 * refreshes only that panel. Lists come from MainActivity.db and get a new MovieArrayAdapter on
 * each refresh. Tapping a movie stores it in m_movie and calls useMovie, which for premium users
 * runs a background look-up and opens either a dialog of previews to choose from or a summary
 * dialog.
 */
package com.brivofen.khan.MeMovie;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class FindFragment extends Fragment {
	/**
	 * Argument key under which newInstance stores the section number.
	 */
	private static final String ARG_SECTION_NUMBER = "section_find";
	/**
	 * This fragment's own, replaced each time onCreateView runs.
	 */
	private View m_rootView = null;
	/**
	 * Set in onCreate and used to inflate the panels, load the font asset and build every adapter,
	 * so onCreate has to run before onCreateView.
	 */
	private static Context m_context = null;

	/**
	 * Set only by the find button and cleared by every tab button, so the cinema filter reruns a
	 * title search only after one has been made in the title panel.
	 */
	private boolean m_boolFind;
	/**
	 * True while the date-ordered panel is shown; the cinema filter checks it to decide whether to
	 * rebuild that list.
	 */
	private boolean m_boolList;
	/**
	 * True while the rate-ordered panel is shown, with the same role as m_boolList for its own
	 * list.
	 */
	private boolean m_boolStar;
	/**
	 * True while the title panel is shown, even before any search has been run there.
	 */
	private boolean m_boolTitle;

	/**
	 * Shows the title panel and marks its button as selected, but rebuilds no list. Clearing
	 * m_boolFind means earlier results are not refreshed by the filter until the find button is
	 * pressed again.
	 */
	final private OnClickListener titleButton = new OnClickListener() {
		public void onClick(View v) {
			m_viewDefault.setVisibility(View.GONE);
			m_viewTitle.setVisibility(View.VISIBLE);
			m_viewList.setVisibility(View.GONE);
			m_viewStar.setVisibility(View.GONE);
			m_buttonTitle
					.setBackgroundResource(R.drawable.ic_action_find_title_selected);
			m_buttonList.setBackgroundResource(R.drawable.ic_action_find_list);
			m_buttonStar.setBackgroundResource(R.drawable.ic_action_find_star);
			m_boolList = false;
			m_boolStar = false;
			m_boolTitle = true;
			m_boolFind = false;
		}
	};

	/**
	 * Shows the date panel and rebuilds its list first, so sort or cinema changes made while
	 * another panel was up take effect.
	 */
	final private OnClickListener listButton = new OnClickListener() {
		public void onClick(View v) {
			m_viewDefault.setVisibility(View.GONE);
			m_viewTitle.setVisibility(View.GONE);
			m_viewList.setVisibility(View.VISIBLE);
			m_viewStar.setVisibility(View.GONE);
			m_buttonTitle.setBackgroundResource(R.drawable.ic_action_find_title);
			m_buttonList
					.setBackgroundResource(R.drawable.ic_action_find_list_selected);
			m_buttonStar.setBackgroundResource(R.drawable.ic_action_find_star);
			updateList();
			m_boolList = true;
			m_boolStar = false;
			m_boolTitle = false;
			m_boolFind = false;
		}
	};

	/**
	 * Same pattern as listButton, for the rate panel and updateStar.
	 */
	final private OnClickListener starButton = new OnClickListener() {
		public void onClick(View v) {
			m_viewDefault.setVisibility(View.GONE);
			m_viewTitle.setVisibility(View.GONE);
			m_viewList.setVisibility(View.GONE);
			m_viewStar.setVisibility(View.VISIBLE);
			m_buttonTitle.setBackgroundResource(R.drawable.ic_action_find_title);
			m_buttonList.setBackgroundResource(R.drawable.ic_action_find_list);
			m_buttonStar
					.setBackgroundResource(R.drawable.ic_action_find_star_selected);
			updateStar();
			m_boolList = false;
			m_boolStar = true;
			m_boolTitle = false;
			m_boolFind = false;
		}
	};

	final private OnClickListener findButton = new OnClickListener() {
		public void onClick(View v) {
			m_boolFind = true;
			updateFind();
		}
	};

	/**
	 * Recolours the checkbox label to match its state, then rebuilds only the active panel's list.
	 * With the title panel up but no search made yet, nothing is reloaded.
	 */
	final private OnClickListener cinemaBox = new OnClickListener() {
		public void onClick(View v) {
			if (m_checkCinema.isChecked()) {
				m_checkCinema.setTextColor(getResources().getColor(R.color.selected));
			} else {
				m_checkCinema.setTextColor(getResources().getColor(R.color.text_clapper));
			}
			if (m_boolStar) {
				updateStar();
			}
			if (m_boolList) {
				updateList();
			}
			if (m_boolFind && m_boolTitle) {
				updateFind();
			}
		}
	};

	/**
	 * Keeps the two rate sort boxes opposite: after a click, descending takes the negation of
	 * ascending. For example, unchecking ascending checks descending, so updateStar then asks for
	 * descending order.
	 */
	final private OnClickListener starAscending = new OnClickListener() {
		public void onClick(View v) {
			m_checkStarDescending.setChecked(!m_checkStarAscending.isChecked());
			updateStar();
		}
	};

	final private OnClickListener starDescending = new OnClickListener() {
		public void onClick(View v) {
			m_checkStarAscending.setChecked(!m_checkStarDescending.isChecked());
			updateStar();
		}
	};
	/**
	 * Same pairing for the date list boxes, followed by updateList.
	 */
	final private OnClickListener listAscending = new OnClickListener() {
		public void onClick(View v) {
			m_checkListDescending.setChecked(!m_checkListAscending.isChecked());
			updateList();
		}
	};

	final private OnClickListener listDescending = new OnClickListener() {
		public void onClick(View v) {
			m_checkListAscending.setChecked(!m_checkListDescending.isChecked());
			updateList();
		}
	};

	private Button m_buttonTitle = null;
	private CheckBox m_checkListAscending = null;
	private CheckBox m_checkListDescending = null;
	private Button m_buttonList = null;
	private CheckBox m_checkStarAscending = null;
	private CheckBox m_checkStarDescending = null;
	private Button m_buttonStar = null;
	private CheckBox m_checkCinema = null;

	private LinearLayout m_llShow = null;
	private View m_viewDefault = null;
	private View m_viewTitle = null;
	private View m_viewList = null;
	private View m_viewStar = null;

	private ListView m_listList = null;
	private ListView m_listStar = null;
	private ArrayList<Movie> m_movieCinema = null;

	private Button m_buttonFind = null;
	private ListView m_listFind = null;
	private EditText m_editTitle = null;

	private Typeface m_font = null;
	private Movie m_movie = null;

	/**
	 * Builds the fragment with its section number stored under ARG_SECTION_NUMBER in the argument
	 * bundle.
	 */
	public static FindFragment newInstance(int sectionNumber) {
		FindFragment fragment = new FindFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = getActivity().getApplicationContext();
	}

	/**
	 * Order matters here: initView finds every widget the later steps use, and initShow attaches
	 * the panels. Each list setup after it fills its list at once, except the title list.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		m_rootView = inflater
				.inflate(R.layout.fragment_find, container, false);
		initView();
		applyFont();
		buildButtons();
		initShow();
		initSpinnerList();
		initSpinnerStar();
		initSpinnerFind();
		return m_rootView;
	}

	/**
	 * Inflates the four panels with no parent, since initShow attaches them to m_llShow. The find
	 * button and title field are looked up in the title panel rather than the root because they
	 * are part of that panel's layout.
	 */
	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(m_context);
		m_viewDefault = inflater.inflate(getResources().getLayout(
				R.layout.show_default), null);
		m_viewTitle = inflater.inflate(getResources().getLayout(
				R.layout.show_find_title), null);
		m_viewList = inflater.inflate(getResources().getLayout(
				R.layout.show_find_list), null);
		m_viewStar = inflater.inflate(
				getResources().getLayout(R.layout.show_find_star), null);
		m_buttonList = (Button) m_rootView.findViewById(R.id.find_list);
		m_buttonStar = (Button) m_rootView.findViewById(R.id.find_star);
		m_buttonTitle = (Button) m_rootView.findViewById(R.id.find_title);
		m_buttonFind = (Button) m_viewTitle.findViewById(R.id.find_title_button);
		m_editTitle = (EditText) m_viewTitle.findViewById(R.id.find_title_editText);
		m_checkListAscending = (CheckBox) m_rootView
				.findViewById(R.id.find_list_sort_ascending);
		m_checkListDescending = (CheckBox) m_rootView
				.findViewById(R.id.find_list_sort_descending);
		m_checkStarAscending = (CheckBox) m_rootView
				.findViewById(R.id.find_star_sort_ascending);
		m_checkStarDescending = (CheckBox) m_rootView
				.findViewById(R.id.find_star_sort_descending);
		m_checkCinema = (CheckBox) m_rootView.findViewById(R.id.find_filter_cinema);
		m_llShow = (LinearLayout) m_rootView.findViewById(R.id.find_show);
		// A freshly built view starts with no panel active, matching the default panel that
		// initShow shows.
		m_boolTitle = false;
		m_boolStar = false;
		m_boolList = false;
		m_boolFind = false;
	}

	private void applyFont() {
		m_font = Typeface.createFromAsset(m_context.getAssets(),"fonts/Calligraffiti.ttf");
		m_checkCinema.setTypeface(m_font);
		m_editTitle.setTypeface(m_font);
	}

	private void buildButtons() {
		m_buttonList.setOnClickListener(listButton);
		m_buttonTitle.setOnClickListener(titleButton);
		m_buttonStar.setOnClickListener(starButton);
		m_buttonFind.setOnClickListener(findButton);
		m_checkCinema.setOnClickListener(cinemaBox);
		m_checkListAscending.setOnClickListener(listAscending);
		m_checkListDescending.setOnClickListener(listDescending);
		m_checkStarAscending.setOnClickListener(starAscending);
		m_checkStarDescending.setOnClickListener(starDescending);
	}

	/**
	 * Adds all four panels to the container once and shows only the default one; the tab listeners
	 * then switch panels by visibility instead of adding or removing views.
	 */
	private void initShow() {
		m_llShow.addView(m_viewDefault);
		m_llShow.addView(m_viewTitle);
		m_llShow.addView(m_viewList);
		m_llShow.addView(m_viewStar);
		m_viewDefault.setVisibility(View.VISIBLE);
		m_viewTitle.setVisibility(View.GONE);
		m_viewList.setVisibility(View.GONE);
		m_viewStar.setVisibility(View.GONE);
		m_buttonTitle.setBackgroundResource(R.drawable.ic_action_find_title);
		m_buttonList.setBackgroundResource(R.drawable.ic_action_find_list);
		m_buttonStar.setBackgroundResource(R.drawable.ic_action_find_star);
	}

	/**
	 * Finds the date list, sends its item taps to useMovie through m_movie, and fills it at once
	 * from the current checkbox states.
	 */
	private void initSpinnerList() {
		m_listList = (ListView) m_rootView.findViewById(R.id.find_list_list);
		m_listList.setClickable(true);
		m_listList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> i_parent, View i_view,
					int i_position, long i_id) {
				m_movie = (Movie) i_parent.getItemAtPosition(i_position);
				useMovie();
			}
		});
		updateList();
	}

	private void initSpinnerStar() {
		m_listStar = (ListView) m_rootView.findViewById(R.id.find_star_list);

		m_listStar.setClickable(true);
		m_listStar.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> i_parent, View i_view,
					int i_position, long i_id) {
				m_movie = (Movie) i_parent.getItemAtPosition(i_position);
				useMovie();
			}
		});
		updateStar();
	}

	/**
	 * Unlike the other two lists, this one stays empty until the find button triggers updateFind.
	 */
	private void initSpinnerFind() {
		m_listFind = (ListView) m_rootView.findViewById(R.id.find_title_list);
		m_listFind.setClickable(true);
		m_listFind.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> i_parent, View i_view,
					int i_position, long i_id) {
				m_movie = (Movie) i_parent.getItemAtPosition(i_position);
				useMovie();
			}
		});
	}

	/**
	 * Reads the date-ordered list from the database, ascending unless the descending box is
	 * checked. When the cinema box is checked, it keeps only the movies whose getCinema is true,
	 * in the same order.
	 */
	private void updateList() {
		MovieArrayAdapter adapter;
		ArrayList<Movie> list;

		if (m_checkListDescending.isChecked()) {
			list = MainActivity.db.getMoviesSortedByDateDescendingOrder();
		} else {
			list = MainActivity.db.getMoviesSortedByDateAscendingOrder();
		}
		if (m_checkCinema.isChecked()) {
			// Refilled on each filtered call, so it holds the result of whichever of updateList
			// and updateStar ran last.
			m_movieCinema = new ArrayList<Movie>();
			for (Movie movie : list) {
				if (movie.getCinema()) {
					m_movieCinema.add(movie);
				}
			}
		}
		adapter = new MovieArrayAdapter(m_context,
				R.layout.spinner_find_list, m_checkCinema.isChecked() ? m_movieCinema
						: list);
		m_listList.setAdapter(adapter);
	}

	/**
	 * Same as updateList, but ordered by rate and shown in the rate panel.
	 */
	private void updateStar() {
		MovieArrayAdapter adapter;
		ArrayList<Movie> list;

		if (m_checkStarDescending.isChecked()) {
			list = MainActivity.db.getMoviesSortedByRateDescendingOrder();
		} else {
			list = MainActivity.db.getMoviesSortedByRateAscendingOrder();
		}
		if (m_checkCinema.isChecked()) {
			m_movieCinema = new ArrayList<Movie>();
			for (Movie movie : list) {
				if (movie.getCinema()) {
					m_movieCinema.add(movie);
				}
			}
		}
		adapter = new MovieArrayAdapter(m_context,
				R.layout.spinner_find_list, m_checkCinema.isChecked() ? m_movieCinema
						: list);
		m_listStar.setAdapter(adapter);
	}

	private void updateFind() {
		MovieArrayAdapter adapter;
		ArrayList<Movie> list;
		String title;

		// Only trailing whitespace is removed, so "  Alien " is searched as "  Alien". The cinema
		// state goes to the database query instead of being filtered here.
		title = m_editTitle.getText().toString().replaceAll("\\s+$","");
		list = MainActivity.db.findTitle(title, m_checkCinema.isChecked());
		adapter = new MovieArrayAdapter(m_context,R.layout.spinner_find_list, list);
		m_listFind.setAdapter(adapter);
	}

	/**
	 * Non-premium users only get a toast. Otherwise the id picks the path, and each path runs its
	 * network call in doInBackground and builds its dialog in onPostExecute on the main thread.
	 */
	private void useMovie() {
		if (!MainActivity.premium) {
			MainActivity.utils.showToast(getResources().getString(R.string.premium), m_context, m_font);
			return;
		}

		//-------------- No "tt" id: list previews matching the title and let the user pick one
		if (!m_movie.getId().contains("tt")) {
			// The progress dialog is created on the main thread in onPreExecute and dismissed in
			// onPostExecute once the previews arrive.
			new AsyncTask<Void, Void, ArrayList<Preview>>() {
				private ProgressDialog m_dialog = null;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					m_dialog = new ProgressDialog(getActivity());
					m_dialog.setMessage(getResources().getString(R.string.progress));
					m_dialog.show();
				}

				@Override
				protected void onPostExecute(final ArrayList<Preview> i_list) {
					super.onPostExecute(i_list);
					// The fragment may have left its activity, on a rotation for one, while the
					// look-up ran: there is no window left to show the result in.
					if (getActivity() == null)
						return;
					if (m_dialog.isShowing()) {
						m_dialog.dismiss();
					}
					final Dialog dialogTitle = new Dialog(getActivity(),android.R.style.Theme_Black_NoTitleBar);
					dialogTitle.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogTitle.setContentView(R.layout.show_find_preview);
					final TextView textView = (TextView) dialogTitle.findViewById(R.id.show_find_preview_text);
					textView.setTypeface(m_font);
					final ListView listResult	= (ListView) dialogTitle.findViewById(R.id.show_find_preview_list);
					listResult.setClickable(true);
					// Picking a preview copies its title and id into m_movie, closes this dialog
					// and calls useMovie again, which then takes the branch chosen by the new id.
					listResult.setOnItemClickListener(new OnItemClickListener() {
						public void onItemClick(AdapterView<?> i_parent,View i_view, int i_position, long i_id) {
							Preview preview = (Preview) i_parent.getItemAtPosition(i_position);
							m_movie.setTitle(preview.getTitle());
							m_movie.setId(preview.getId());
							dialogTitle.dismiss();
							useMovie();
						}
					});
					PreviewArrayAdapter adapter = new PreviewArrayAdapter(m_context,R.layout.spinner_edit_list, i_list);
					listResult.setAdapter(adapter);
					dialogTitle.show();
					dialogTitle.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}

				@Override
				protected ArrayList<Preview> doInBackground(Void... params) {
					// Searches by the stored title rather than the id, since this branch is taken
					// when the id lacks "tt".
					return MainActivity.utils.getListPreviews(m_movie.getTitle());
				}

			}.execute();
			//-------------- "tt" id: load the form and poster, then show the summary
		} else {
			new AsyncTask<Void, Void, Form>() {
				private ProgressDialog m_dialog = null;
				// Poster decoded in doInBackground and read in onPostExecute. It stays null when
				// loading fails, and the no_movie placeholder is shown instead.
				private Bitmap m_bitmap = null;

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					m_dialog = new ProgressDialog(getActivity());
					m_dialog.setMessage(getResources().getString(R.string.progress));
					m_dialog.show();
				}

				@Override
				protected void onPostExecute(final Form i_form) {
					super.onPostExecute(i_form);
					// The fragment may have left its activity, on a rotation for one, while the
					// look-up ran: there is no window left to show the result in.
					if (getActivity() == null)
						return;
					if (m_dialog.isShowing()) {
						m_dialog.dismiss();
					}
					final Dialog dialogSummary = new Dialog(getActivity());
					dialogSummary.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogSummary.setContentView(R.layout.show_summary);
					TextView textView = (TextView) dialogSummary.findViewById(R.id.show_summary_title);
					textView.setTypeface(m_font);
					SpannableStringBuilder title = new SpannableStringBuilder(i_form.getTitle());
					// The bold span runs from 0 to the title's length, so the whole title is bold.
					title.setSpan(new StyleSpan(Typeface.BOLD),0, i_form.getTitle().length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					textView.setText(title);
					textView.setTextSize(30.0f);
					textView = (TextView) dialogSummary.findViewById(R.id.show_summary_year);
					textView.setTypeface(m_font);
					textView.setText(i_form.getDate());
					textView.setTextSize(14.0f);
					textView = (TextView) dialogSummary.findViewById(R.id.show_summary_duration);
					textView.setTypeface(m_font);
					textView.setText(i_form.getDuration() + " "+ getResources().getString(R.string.preview_minute) + ".");
					textView.setTextSize(14.0f);
					textView = (TextView) dialogSummary.findViewById(R.id.show_summary_kind);
					textView.setTypeface(m_font);
					// Joins the kinds with ", ": the loop appends every item but the last with a
					// separator, and the guard adds the last. So ["Drama", "War"] gives "Drama,
					// War" and an empty list gives an empty string.
					String resultat = "";
					for (int k = 0; k < i_form.getKinds().size() - 1; k++) {
						resultat += i_form.getKinds().get(k) + ", ";
					}
					if (i_form.getKinds().size() > 0) {
						resultat += i_form.getKinds().get(i_form.getKinds().size() - 1);
					}
					textView.setText(resultat);
					textView.setTextSize(14.0f);
					textView = (TextView) dialogSummary.findViewById(R.id.show_summary_summary);
					textView.setTypeface(m_font);
					textView.setText(i_form.getResume());
					textView.setTextSize(14.0f);
					textView = (TextView) dialogSummary.findViewById(R.id.show_summary_director);
					textView.setTypeface(m_font);
					String text = getResources().getString(R.string.preview_director) + ": ";
					text += i_form.getDirector();
					SpannableStringBuilder intro = new SpannableStringBuilder(text);
					// Only the label and its ": " are bold; the director's name after them stays
					// plain.
					intro.setSpan(new StyleSpan(Typeface.BOLD),0, (getResources().getString(R.string.preview_director) + ": ").length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					textView.setText(intro);
					textView.setTextSize(14.0f);
					textView = (TextView) dialogSummary.findViewById(R.id.show_summary_actors);
					textView.setTypeface(m_font);
					text = getResources().getString(R.string.preview_actors) + ": ";
					// Same joining as for the kinds, appended after the bold label, so an empty
					// cast leaves only the label.
					for (int k = 0; k < i_form.getActors().size() - 1; k++) {
						text += i_form.getActors().get(k) + ", ";
					}
					if (i_form.getActors().size() > 0) {
						text += i_form.getActors().get(i_form.getActors().size() - 1);
					}
					SpannableStringBuilder span = new SpannableStringBuilder(text);
					final String actorsLabel = getResources().getString(R.string.preview_actors) + ": ";
					span.setSpan(new StyleSpan(Typeface.BOLD),0, actorsLabel.length(),Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					textView.setText(span);
					textView.setTextSize(14.0f);
					ImageView image = (ImageView) dialogSummary.findViewById(R.id.show_summary_poster);
					if (m_bitmap != null) {
						image.setImageBitmap(m_bitmap);
					} else {
						image.setImageResource(R.drawable.no_movie);
					}
					// Scales the poster to 150 dp high while keeping its aspect ratio. A 300 by
					// 450 drawable gives 150 * 300 / 450 = 100 dp wide, and the float product
					// keeps the division from truncating before conversion to pixels.
					int intrinsicWidth = image.getDrawable().getIntrinsicWidth();
					int intrinsicHeight = image.getDrawable().getIntrinsicHeight();
					int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150.0f, getResources().getDisplayMetrics());
					int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,150.0f * intrinsicWidth/ intrinsicHeight, getResources().getDisplayMetrics());
					LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(width, height);
					image.setLayoutParams(imageParams);
					dialogSummary.getWindow().setBackgroundDrawableResource(R.drawable.invisible);
					dialogSummary.show();
				}

				@Override
				protected Form doInBackground(Void... params) {
					// Fetches the form by id, then loads its image URL. Try-with-resources closes
					// the stream, and an IOException only leaves m_bitmap null, so the summary
					// still shows.
					Form form = MainActivity.utils.getForm(m_movie.getId());
					try (InputStream stream = (InputStream) new URL(form.getImage()).getContent()) {
						m_bitmap = BitmapFactory.decodeStream(stream);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return form;
				}

			}.execute();
		}
	}
}
