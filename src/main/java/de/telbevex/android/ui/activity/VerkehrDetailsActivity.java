/*
 * Shows one traffic report, parking place or speed camera event, chosen from a Serializable intent
 * extra. onCreate routes a Meldung to showParkingDetails or showMeldung and an Event to
 * showEventDetails, and finishes when no item is usable. Each of these methods fills the same
 * shared views. AdManager is driven from the lifecycle callbacks, and onResume logs an IVW event
 * when a category extra was given.
 */
package de.telbevex.android.ui.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.telbevex.android.R;
import de.telbevex.android.app2.view.AMSApp;
import de.telbevex.android.app2.view.settings.SettingsActivity;
import de.telbevex.android.manager.AdManager;
import de.telbevex.android.model.Event;
import de.telbevex.android.model.Meldung;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Displays the details of a traffic report, a parking place or a speed camera event
 *
 */
public class VerkehrDetailsActivity extends AMSActivity {
	
	public final String tag = VerkehrDetailsActivity.class.getSimpleName();
	
	public static final String CATEGORY = "ivw_category";
	/**
	 * Static, so all instances share it; each onDestroy empties it.
	 */
	public static final StringBuilder logBuilder = new StringBuilder();
	
	public AdManager adManager;
	public ImageView iconView;
	public TextView roadView;
	public TextView laengeView;
	public TextView textView;
	public TextView dateView;
	public TextView typeView;
	public TextView speedLimitView;
	public String category;

	/**
	 * The formats use the device default locale and are not shared between instances.
	 */
	public SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault());
	public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	public SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verkehr_details);
		
		// find all views
		iconView = (ImageView) findViewById(R.id.icon);
		roadView = (TextView) findViewById(R.id.road);
		laengeView = (TextView) findViewById(R.id.laenge);
		textView = (TextView) findViewById(R.id.text);
		dateView = (TextView) findViewById(R.id.date);
		typeView = (TextView) findViewById(R.id.type);
		speedLimitView = (TextView) findViewById(R.id.speed_limit);

		// finish() does not return, so the category and ad setup below still run when no item is
		// shown.
		if (getIntent().hasExtra("meldung_item")) {
			Meldung meldung = (Meldung) getIntent().getSerializableExtra("meldung_item");
			if (meldung != null) {
				if (meldung.isParkingType()) {
					showParkingDetails(meldung);
				} else {
					showMeldung(meldung);
				}
			} else {
				finish();
			}
		} else if (getIntent().hasExtra("event_item")) {
			Event event = (Event) getIntent().getSerializableExtra("event_item");
			showEventDetails(event);
		} else {
			finish();
		}
		
		try {
			// getStringExtra yields null when the extra is absent; onResume then skips IVW
			// logging.
			category = getIntent().getStringExtra(CATEGORY);
		} catch (NullPointerException e) {
			Log.e(tag, "getExtras", e);
		}
		// Created here because the onStart, onResume, onPause and onStop methods all call it.
		adManager = new AdManager(this);
        adManager.initComponents(findViewById(R.id.layout_advertisement));
	}

    public final void showEventDetails(final Event event) {
		if (event != null) {
			// Example: location "X", road "Y" and an empty direction give bold "X", then ": Y", a
			// line break and the value of getOther().
			roadView.setText(Html.fromHtml("<b>" + event.getLocation() + "</b>: " + event.getRoad() + "<br>"
				+ (!TextUtils.isEmpty(event.getDirection()) ? event.getDirection() : event.getOther())));
			laengeView.setVisibility(View.GONE);
			// A speed of 0 shows the camera icon and no limit; any other speed shows the limit and
			// keeps the layout's icon.
			if (event.getSpeed() == 0) {
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.blitzer));
			} else {
				speedLimitView.setVisibility(View.VISIBLE);
				speedLimitView.setText(String.valueOf(event.getSpeed()));
			}

			dateView.setText(getString(R.string.blitzer_date, dateTimeFormat.format(event.getLastSeenDate())));

			typeView.setText(event.getType());
		} else {
			onBackPressed();
		}
	}

	public final void showMeldung(Meldung meldung) {
		roadView.setText(Html.fromHtml("<b>" + meldung.getRoad() + ":</b> " + meldung.getDirection()));
		laengeView.setVisibility(View.GONE);
		textView.setText(meldung.getText());
		iconView.setImageResource(Meldung.getTypeIcon(meldung.getType()));
		typeView.setText(meldung.getTypeString());
		
		try {
			// dateTo is parsed as dd.MM.yyyy, so it means midnight of that day.
			final Date dateTo = dateFormat.parse(meldung.getDateTo());
			final Date now = new Date();
			final long timeDiff = now.getTime() - dateTo.getTime();
			
			// 86,400,000 ms is 24 hours. For example, a dateTo two days back gives about 48 hours,
			// so only the date is shown; otherwise the entry time is shown with date and time.
			if (timeDiff >= 86400000) { // more than 24 hours ago
				dateView.setText(getString(R.string.meldung_date, dateFormat.format(dateFormat.parse(meldung.getDateTo()))));
			} else {
				dateView.setText(getString(R.string.meldung_date_under_24h, dateTimeFormat.format(meldung.getEntered())));
			}
		} catch (ParseException | NullPointerException e) {
			// On a parse failure or a null date, dateView keeps its layout text.
			Log.e(tag, "showMeldungDetails", e);
		}
		
	}

	public final void showParkingDetails(final Meldung meldung) {
		roadView.setText(meldung.name + ", " + meldung.city);
		roadView.setTypeface(Typeface.DEFAULT_BOLD);
		laengeView.setText(meldung.getParkingStatusString());
		laengeView.setTextColor(getResources().getColor(R.color.dark_grey));
		laengeView.setTypeface(null, Typeface.NORMAL);
		
		// Ids below 100 use the short templates, with id 23 having its own template without a
		// house number; ids of 100 and up use the extended template.
		if (meldung.id < 100) {
			if (meldung.id == 23) {
				textView.setText(getString(R.string.verkehr_parking_details_23, meldung.street, meldung.working_time));
			} else {
				textView.setText(getString(R.string.verkehr_parking_details_text, meldung.street, meldung.house_no, meldung.working_time));
			}
		} else {
			String houseno_description = meldung.houseno_description;
			// A non-null house number description picks the template with one extra argument in
			// fifth place.
			if (houseno_description != null)
				textView.setText(getString(R.string.verkehr_parking_details_text_with_additional_information_and_houseno_descr,
						meldung.street,
						meldung.house_no,
						meldung.zipcode,
						meldung.city,
						houseno_description,
						meldung.working_time,
						meldung.fees,
						meldung.currency,
						meldung.parking_description));
			else
				textView.setText(getString(R.string.verkehr_parking_details_text_with_additional_information,
						meldung.street,
						meldung.house_no,
						meldung.zipcode,
						meldung.city,
						meldung.working_time,
						meldung.fees,
						meldung.currency,
						meldung.parking_description));

		}
		iconView.setImageResource(Meldung.getTypeIcon(meldung.getType()));
		typeView.setVisibility(View.GONE);
		
		// Parking entries show only the time of entry.
		dateView.setText(getString(R.string.parking_date, timeFormat.format(meldung.getEntered())));
	}

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The slide animation replaces the default exit transition.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

	/**
	 * Dispatches by view id; the settings target is the SettingsActivity imported from the
	 * app2.view.settings package, not the one in this package.
	 */
	public void onClick(View view) {
		if (view.getId() == R.id.preferences) {
			startActivity(new Intent(this, SettingsActivity.class));
		} else if (view.getId() == R.id.back_to_list) {
			onBackPressed();
		}
	}
	
	@Override
	public void onDestroy() {
		// Clears the shared builder before the superclass tears the activity down.
		logBuilder.setLength(0);
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
	    super.onPause();
        // Each lifecycle callback forwards to the matching AdManager method.
        adManager.pause();
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Logged on every resume, so returning to this screen counts again.
	    if (category != null)
	    	AMSApp.measurement.logIVWEvent(category);
        adManager.resume();
	}
	
	@Override
	public void onStop() {
	    // The ads stop before the superclass stops the activity, the reverse of the order in
	    // onStart.
	    adManager.stop();
	    super.onStop();
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    adManager.start();
	}
	
}
