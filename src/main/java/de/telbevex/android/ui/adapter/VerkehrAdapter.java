/*
 * Renders Meldung entries in a ListView, using one row layout in two ways. Parking entries are
 * recognised by comparing their type with two string resources and show name, city, a colored
 * occupancy status and an optional distance in m or km. All other entries show road, direction, a
 * length or delay figure with its text, and a distance in km. getView picks the builder through
 * getItemViewType, and both builders reuse the recycled row and the VerkehrRowHolder kept in its
 * tag. Colors and parking type strings are looked up once in the constructor.
 */
package de.telbevex.android.ui.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.telbevex.android.R;
import de.telbevex.android.manager.SettingsManager;
import de.telbevex.android.model.Meldung;

import java.util.List;

/**
 * Adapter, um Meldungen im UI anzuzeigen.
 */
public class VerkehrAdapter extends BaseAdapter {

    public final List<Meldung> meldungen;
    public final LayoutInflater inflater;
    /**
     * Read once from SettingsManager at construction, so later changes to the setting do not reach
     * this adapter.
     */
    public final boolean locationEnabled;
    public final Location location;
    /**
     * Shared buffer for building the length and distance strings; each use starts with
     * setLength(0).
     */
    public final StringBuilder textBuilder;
    public final int redColor;
    public final int orangeColor;
    public final int greenColor;
    /**
     * Type strings compared against Meldung.getType() to decide whether an entry is drawn as a
     * parking row.
     */
    public final String parkingWithRoofType;
    public final String parkingWithoutRoofType;

    public VerkehrAdapter(Context context, List<Meldung> meldungen, Location location) {
        this.meldungen = meldungen;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        locationEnabled = new SettingsManager(context).isLocationEnable();
        this.location = location;

        textBuilder = new StringBuilder();

        redColor = context.getResources().getColor(R.color.red);
        orangeColor = context.getResources().getColor(R.color.orange);
        greenColor = context.getResources().getColor(R.color.green);

        parkingWithRoofType = context.getString(R.string.meldung_type_parkplatz_mit_dach);
        parkingWithoutRoofType = context.getString(R.string.meldung_type_parken_ohne_dach);
    }

    @Override
    public int getViewTypeCount() {
        // Only types 1 and 2 are returned; both lie below 3 as ListView requires. Keeping them as
        // separate types stops parking rows and road rows from being recycled into each other.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Meldung element = (Meldung) getItem(position);

        // Type 2 for either parking type and 1 for every other entry.
        if (element.getType().equals(parkingWithRoofType) || element.getType().equals(parkingWithoutRoofType))
            return 2;
        else
            return 1;
    }

    @Override
    public int getCount() {
        return meldungen.size();
    }

    @Override
    public Meldung getItem(int position) {
        if (position < meldungen.size() && position >= 0) {
            return meldungen.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View vi, ViewGroup parent) {

        int type = getItemViewType(position);
        View view = type == 2 ? getParkingView(position, vi, parent) : getRoadView(position, vi, parent);

        return view;
    }

    public final View getParkingView(int position, View vi, ViewGroup parent) {
        View view = vi;
        VerkehrRowHolder holder = null;

        // A new row has its child views looked up once into a holder stored as the tag. A recycled
        // row, which ListView only passes for the same view type, brings its holder back.
        if (view == null) {
            holder = new VerkehrRowHolder();
            view = inflater.inflate(R.layout.row_verkehr, parent, false);

            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.lengthView = (TextView) view.findViewById(R.id.laenge);
            holder.distanceView = (TextView) view.findViewById(R.id.distance);
            holder.roadView = (TextView) view.findViewById(R.id.road);
            holder.directionView = (TextView) view.findViewById(R.id.direction);
            holder.textView = (TextView) view.findViewById(R.id.text);

            // Parking rows never show a direction. The distance starts hidden until the location
            // check below turns it on.
            holder.directionView.setVisibility(View.GONE);
            holder.distanceView.setVisibility(View.GONE);
            view.setTag(holder);
        } else {
            holder = (VerkehrRowHolder) view.getTag();
        }

        Meldung element = getItem(position);

        holder.roadView.setText(element.name + ", " + element.city);
        holder.textView.setText("  " + element.getParkingStatusString());

        // Status 1, 2 and 3 map to full in red, scarce in orange and free in green. Any other
        // value leaves the length view's text and color unchanged.
        switch (element.getParkingStatus()) {
            case 1: {
                holder.lengthView.setText(R.string.status_voll);
                holder.lengthView.setTextColor(redColor);
            }
            break;

            case 2: {
                holder.lengthView.setText(R.string.status_knapp);
                holder.lengthView.setTextColor(orangeColor);
            }
            break;

            case 3: {
                holder.lengthView.setText(R.string.status_frei);
                holder.lengthView.setTextColor(greenColor);
            }
            break;
        }

        // The distance needs both the location setting and a known location. Otherwise it is
        // hidden, which also clears it from a recycled row.
        if (locationEnabled == true && location != null) {
            holder.distanceView.setVisibility(View.VISIBLE);

            // The distance is in meters and truncated to whole kilometers, so 850 gives "in 850 m"
            // and 2400 gives "in 2 km".
            int distance = (int) (element.getDistance() / 1000.0f);
            String distanceString = distance < 1 ? "in " + (int) element.getDistance() + " m" : "in " + distance + " km";

            holder.distanceView.setText(distanceString);
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        holder.iconView.setImageResource(Meldung.getTypeIcon(element.getType()));

        return view;
    }

    public final View getRoadView(int position, View vi, ViewGroup parent) {
        View view = vi;

        VerkehrRowHolder holder = null;

        if (view == null) {
            holder = new VerkehrRowHolder();
            view = inflater.inflate(R.layout.row_verkehr, parent, false);

            holder.iconView = (ImageView) view.findViewById(R.id.icon);
            holder.lengthView = (TextView) view.findViewById(R.id.laenge);
            holder.distanceView = (TextView) view.findViewById(R.id.distance);
            holder.roadView = (TextView) view.findViewById(R.id.road);
            holder.directionView = (TextView) view.findViewById(R.id.direction);
            holder.textView = (TextView) view.findViewById(R.id.text);

            view.setTag(holder);
        } else {
            holder = (VerkehrRowHolder) view.getTag();
        }

        Meldung element = getItem(position);

        holder.roadView.setText(element.getRoad());
        // Bold is set on every bind so each road row shows the road name the same way.
        holder.roadView.setTypeface(null, Typeface.BOLD);
        holder.directionView.setText(element.getDirection());

        // Länge (zB '3 km ') und Beschreibung (zB 'Stau')
        textBuilder.setLength(0);
        // Texts without "km" are shown as they are, with the length cleared. With "km", the length
        // figure gets " min" if the text mentions Zeitverlust and " km" otherwise. For example, a
        // length of 3 gives "3 km" or "3 min", and the text is indented by two spaces.
        if (element.getText().indexOf("km") == -1) {
            holder.lengthView.setText("");
            holder.textView.setText(element.getText());
        } else {
            if (element.getText().indexOf("Zeitverlust") == -1) {
                textBuilder.append(element.getLaenge()).append(" km".intern());
            } else {
                textBuilder.append(element.getLaenge()).append(" min".intern());
            }

            holder.textView.setText("  " + element.getText());
            holder.lengthView.setText(textBuilder.toString());
        }

        // Distanz
        if (locationEnabled == true && location != null) {
            holder.distanceView.setVisibility(View.VISIBLE);

            // Unlike parking rows, the distance here is always in truncated kilometers. So 2400 m
            // reads "in 2 km" and anything under 1000 m reads "in 0 km".
            int distance = (int) (element.getDistance() / 1000.0f);
            textBuilder.setLength(0);
            textBuilder.append("in ".intern()).append(distance).append(" km".intern());
            holder.distanceView.setText(textBuilder.toString());
        } else {
            holder.distanceView.setVisibility(View.GONE);
        }

        holder.iconView.setImageResource(Meldung.getTypeIcon(element.getType()));

        return view;
    }

    /**
     * Caches the six child views of a row_verkehr row, so findViewById runs only when a row is
     * inflated.
     */
    public static class VerkehrRowHolder {
        public TextView roadView;
        public TextView directionView;
        public TextView lengthView;
        public TextView distanceView;
        public TextView textView;
        public ImageView iconView;
    }

}
