/*
 * Feeds a ListView with Event rows, either as one list sorted by distance or split into two
 * sections that each start with a header Event. The constructor picks the mode. Grouping builds a
 * new list through groupByCategory, while the ungrouped path keeps the caller's list and sorts it
 * in place. Header entries are plain Event objects flagged with setCategoryType(true).
 * getItemViewType, isEnabled and getView all read that flag to choose a non-clickable header
 * layout or a detail row, and every getView call inflates its row anew.
 */
package de.telbevex.android.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.telbevex.android.R;
import de.telbevex.android.model.Event;
import de.telbevex.android.utils.EventAZComparator;
import de.telbevex.android.utils.EventDistanceComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BlitzerAdapter extends BaseAdapter {

    public final Context context;
    public final List<Event> events;
    public final LayoutInflater inflater;

    /**
     * With groupByCategory true, the adapter holds a fresh list and the caller's list keeps its
     * order. Otherwise the same list object is stored, so later changes to it show in the adapter.
     */
    public BlitzerAdapter(Context context, List<Event> events, boolean groupByCategory) {
        this.context = context;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (groupByCategory == true) {
            this.events = groupByCategory(events);
        } else {
            this.events = events;

            try {
                Collections.sort(events, new EventDistanceComparator());
            } catch (ClassCastException e) {
                // A comparator that throws ClassCastException is only logged, and the adapter
                // carries on with the list as it stands.
                Log.e("BlitzerAdapter", e.getMessage());
            }
        }
    }

    /**
     * Events whose sender equals the station_name string go to the city section and all others to
     * the surrounding section. Each section is sorted with EventAZComparator and gets a header
     * only if it has at least one event, so an empty input returns an empty list. Example: two
     * city events and one other give [city header, city A, city B, surrounding header, other].
     */
    public final ArrayList<Event> groupByCategory(List<Event> events) {
        ArrayList<Event> groupedEvents = new ArrayList<Event>();
        ArrayList<Event> surroundingEvents = new ArrayList<Event>();
        ArrayList<Event> cityEvents = new ArrayList<Event>();

        for (int i = 0, length = events.size(); i < length; i++) {
            Event entry = events.get(i);

            if (entry.getSender().equals(this.context.getResources().getString(R.string.station_name))) {
                cityEvents.add(entry);
            } else {
                surroundingEvents.add(entry);
            }
        }

        if(cityEvents.size() > 0) {
            Collections.sort(cityEvents, new EventAZComparator());

            Event category = new Event();
            category.setCategoryType(true);
            String city = this.context.getResources().getString(R.string.radar_city);
            // Names containing Kreis take the article im, all others take in, giving "Blitzer im
            // <city>" or "Blitzer in <city>".
            if (city.contains("Kreis") || city.contains("Mühlenkreis")) {
                category.setCategoryName("Blitzer im " + city);
            } else {
                category.setCategoryName("Blitzer in " + city);
            }

            // The header is inserted after sorting, so the comparator never sees it and it stays
            // first in its section.
            cityEvents.add(0, category);
            groupedEvents.addAll(cityEvents);
        }

        if(surroundingEvents.size() > 0) {
            Collections.sort(surroundingEvents, new EventAZComparator());

            Event category = new Event();
            category.setCategoryType(true);
            category.setCategoryName("Blitzer in der Umgebung");

            surroundingEvents.add(0, category);
            groupedEvents.addAll(surroundingEvents);
        }
        return groupedEvents;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks header rows and 0 marks detail rows; both stay below the count of 2
        // reported by getViewTypeCount.
        Event event = (Event) getItem(position);
        return event.isCategoryType() == true ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers return false, so the list does not let them be clicked or selected.
        Event event = (Event) getItem(position);
        return event.isCategoryType() ? false : true;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public Event getItem(int position) {
        // Positions outside the list give null instead of throwing.
        if (position < events.size() && position >= 0) {
            return events.get(position);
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

        Event event = getItem(position);

        // For a null item, the passed-in view is returned unchanged.
        if (event != null) {
            switch (type) {
                case 0:
                    vi = inflater.inflate(R.layout.row_blitzer, null);

                    ImageView iconView = (ImageView) vi.findViewById(R.id.icon);
                    TextView speedLimitView = (TextView) vi.findViewById(R.id.speed_limit);
                    TextView distanceView = (TextView) vi.findViewById(R.id.distance);

                    // A speed of 0 shows the generic blitzer drawable and hides the speed field.
                    // Any other value is printed into the speed field and keeps the layout's icon.
                    if (event.getSpeed() == 0) {
                        iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.blitzer));
                        speedLimitView.setVisibility(View.GONE);
                    } else {
                        speedLimitView.setText(String.valueOf(event.getSpeed()));
                    }

                    if (event.getDistance() != 0) {
                        // Distances below 3 get a less-than marker: 2 gives "in < 2 km" and 5
                        // gives "in 5 km". A distance of 0 leaves the distance view as the layout
                        // defines it.
                        String distance = "in " + (event.getDistance() < 3 ? "< " : "") + event.getDistance() + " km";
                        distanceView.setVisibility(View.VISIBLE);
                        distanceView.setText(distance);
                    }

                    ((TextView) vi.findViewById(R.id.road)).setText(Html.fromHtml("<b>" + event.getLocation() + "</b>: " + event.getRoad()));

                    // The direction text is preferred, and the other field is shown only when the
                    // direction is empty.
                    if (!event.getDirection().equals("")) {
                        ((TextView) vi.findViewById(R.id.richtung)).setText(event.getDirection());
                    } else {
                        ((TextView) vi.findViewById(R.id.richtung)).setText(event.getOther());
                    }

                    break;
                case 1:
                    // Header rows show nothing but the category name.
                    vi = inflater.inflate(R.layout.row_blitzer_category, null);
                    ((TextView) vi.findViewById(R.id.text)).setText(event.getCategoryName());

                    ((TextView) vi.findViewById(R.id.text)).setText(event.getCategoryName());
                    break;
            }
        }

        return vi;
    }

}
