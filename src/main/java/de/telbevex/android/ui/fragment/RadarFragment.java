/*
 * Shows a pull-to-refresh list of Event items that arrive as Events.RadarUpdate messages on the
 * default EventBus, ordered by OrtComparator or by EventDistanceComparator depending on which of
 * two buttons is selected. onCreateView wires the views through initComponents, and the fragment
 * listens for bus messages only between onStart and onStop. Each update replaces the events list
 * and rebuilds the BlitzerAdapter through updateAdapter, which the sort buttons also call. Tapping
 * an item clears its new flag, binds to DataService to pass the item to it, and opens
 * VerkehrDetailsActivity with the item.
 */
package de.telbevex.android.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import de.telbevex.android.R;
import de.telbevex.android.model.Event;
import de.telbevex.android.notification.Events;
import de.telbevex.android.services.DataService;
import de.telbevex.android.ui.activity.MainActivity;
import de.telbevex.android.ui.activity.VerkehrDetailsActivity;
import de.telbevex.android.ui.adapter.BlitzerAdapter;
import de.telbevex.android.ui.dialog.MeldungDialogFragment;
import de.telbevex.android.utils.EventDistanceComparator;
import de.telbevex.android.utils.OrtComparator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RadarFragment extends Fragment implements AdapterView.OnItemClickListener {

    public final String logTag = RadarFragment.class.getSimpleName();

    /**
     * Replaced by a new instance on every updateAdapter call; onItemClick calls
     * notifyDataSetChanged on it so a cleared new flag is redrawn.
     */
    public BlitzerAdapter adapter;

    /**
     * Null until the first RadarUpdate arrives, and updateAdapter does nothing while it is null.
     * It is sorted in place and also serves as the lock in updateAdapter.
     */
    public List<Event> events;

    public PullToRefreshListView listView;

    public TextView emptyView;
    public View progressOverlay;
    public ProgressBar progressBar;

    public Button distanceButton;
    public Button ortButton;
    /**
     * Starts false to match distanceButton, which initComponents marks as selected.
     */
    public boolean sortByOrt = false;

    /**
     * Holds the connection from the last item click so that onStop can unbind it.
     */
    public ServiceConnection serviceConnection;
    /**
     * Set to the hosting activity in onCreateView. It is used later to build the adapter, bind the
     * service and start the details activity.
     */
    public Context context;

    // MELDUNG
    public View.OnClickListener reportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            MeldungDialogFragment meldungDialogFragment = new MeldungDialogFragment();
            // Adding the transaction to the back stack means that popping the back stack removes
            // the dialog again.
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            meldungDialogFragment.show(transaction, "dialog");
        }
    };

    // NACH ORT / NACH ENTFERNUNG
    public View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The two buttons act as a pair, so selecting one deselects the other. The flag is set
            // before updateAdapter so the rebuild uses the new order. A click from any other view
            // changes nothing.
            if (v == ortButton) {
                ortButton.setSelected(true);
                distanceButton.setSelected(false);
                sortByOrt = true;
                updateAdapter();

            } else if (v == distanceButton) {
                distanceButton.setSelected(true);
                ortButton.setSelected(false);
                sortByOrt = false;
                updateAdapter();
            }
        }
    };

    /**
     * Uses the same selection logic as sortClickListener, for a caller that passes a button
     * directly.
     */
    public void onClick(View v) {
        if (v == ortButton) {
            ortButton.setSelected(true);
            distanceButton.setSelected(false);
            sortByOrt = true;
            updateAdapter();
        } else if (v == distanceButton) {
            distanceButton.setSelected(true);
            ortButton.setSelected(false);
            sortByOrt = false;
            updateAdapter();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached to the container here, because the fragment manager attaches
        // the returned view itself.
        View rootView = inflater.inflate(R.layout.fragment_radar, container, false);
        context = this.getActivity();
        initComponents(rootView);
        return rootView;
    }

    public final void initComponents(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(R.id.list);
        emptyView = (TextView) rootView.findViewById(R.id.empty);
        // Once attached, the list shows emptyView whenever it has no rows.
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
        // A pull asks MainActivity to reload the radar data, which requires the host to be a
        // MainActivity. The pull animation is ended in onEvent when the resulting RadarUpdate
        // arrives.
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                ((MainActivity) RadarFragment.this.getActivity()).updateData("update_radar");
            }
        });
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        // SRC_IN tints only the drawn pixels of the spinner, so it takes the red color while
        // keeping its shape.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(
                R.color.red), PorterDuff.Mode.SRC_IN);
        progressOverlay = rootView.findViewById(R.id.progress_overlay);

        // dynamische "In meiner umgebung" sortierung
        distanceButton = (Button) rootView.findViewById(R.id.nach_entfernung);
        distanceButton.setSelected(true);
        distanceButton.setOnClickListener(sortClickListener);
        // sortierung nach Ort
        ortButton = (Button) rootView.findViewById(R.id.nach_ort);

        ortButton.setOnClickListener(sortClickListener);

        // Meldung button
        FloatingActionButton fabReport = (FloatingActionButton) rootView.findViewById(R.id.fab_report);
        fabReport.setOnClickListener(reportClickListener);
    }

    /**
     * MAIN delivery runs the handler on the UI thread, which lets it update the list and the
     * progress views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.RadarUpdate items) {
        events = items.getEvents();
        updateAdapter();
        // The empty text is set only for an empty list. The spinner and overlay below are hidden
        // for every update.
        if (events.size() == 0) {
            emptyView.setText(R.string.blitzer_empty_list);
        }
        listView.onRefreshComplete();
        progressBar.setVisibility(View.GONE);
        progressOverlay.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> a, View view, int position, long id) {
        final Event event = (Event) a.getAdapter().getItem(position);

        // A null item is ignored, so nothing is marked, bound or opened for it.
        if (event != null) {
            event.setNew(false);
            adapter.notifyDataSetChanged();

            // OPEN BLITZER DETAIL ACTIVITY
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    DataService dataService = ((DataService.DataServiceBinder) service)
                            .getService();

                    Intent dataIntent = new Intent();

                    dataIntent.setAction("com.innomos.android.ams.services.dataservice.update_event_item");
                    dataIntent.putExtra("com.innomos.android.ams.services.dataservice.update_event_item", event);

                    dataService.handleCommand(dataIntent);
                }
            };

            // BIND_AUTO_CREATE starts the service if it is not running. BIND_ADJUST_WITH_ACTIVITY
            // lets its priority follow the visible activity.
            DataService.bindToService(context, serviceConnection,
                    Context.BIND_ADJUST_WITH_ACTIVITY | Context.BIND_AUTO_CREATE);

            Intent i = new Intent(context, VerkehrDetailsActivity.class);
            Bundle bundl = new Bundle();

            // putSerializable requires Event to be Serializable for the details activity to
            // receive it.
            bundl.putSerializable("event_item", event);
            bundl.putString("ivw_category", "Blitzer-Detail");

            i.putExtras(bundl);
            context.startActivity(i);

            // This is called right after startActivity, so the given animations apply to that
            // transition.
            getActivity().overridePendingTransition(R.anim.slide_out_to_left,
                    R.anim.slide_in_from_right);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration here pairs with unregister in onStop.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        if (serviceConnection != null) {
            try {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound; the catch prints that and continues.
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateAdapter() {
        if (events != null) {
            synchronized (events) {
                // The old adapter is detached before the list it shares is reordered in place, and
                // the new adapter is set afterwards.
                listView.setAdapter(null);
                if (sortByOrt) {
                    // The comparator is built with the radar_city string resource.
                    Comparator<Event> comparator = new OrtComparator(
                            getString(R.string.radar_city));

                    Collections.sort(events, comparator);

                    // BlitzerAdapter receives true in this mode and false in distance mode.
                    adapter = new BlitzerAdapter(context, events, true);

                    listView.setOnItemClickListener(this);
                } else {
                    try {
                        Collections.sort(events, new EventDistanceComparator());
                    } catch (ClassCastException e) {
                        Log.e(logTag, "sort", e);
                    }

                    adapter = new BlitzerAdapter(context, events, false);

                    listView.setOnItemClickListener(this);
                }
                listView.setAdapter(adapter);
            }
        }
    }
}
