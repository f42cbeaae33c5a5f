/*
 * Bound Android service that keeps traffic messages and radar events up to date and publishes them
 * over the EventBus. handleCommand reads intent extras and switches between a background schedule
 * that refreshes traffic only, a foreground start that refreshes both after short delays, one-shot
 * updates, and shutdown. All scheduling goes through one Handler, and every request rearms a
 * ten-minute periodic refresh. Results come back through loaderCallback, are synchronized into the
 * database, and are posted as TrafficUpdate or RadarUpdate. Location and settings broadcasts
 * reload messages from the database, recompute distances, and may raise one notification for the
 * nearest unshown message.
 */
package de.telbevex.android.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import de.telbevex.android.R;
import de.telbevex.android.database.DBHelper;
import de.telbevex.android.manager.SettingsManager;
import de.telbevex.android.model.Event;
import de.telbevex.android.model.IEvent;
import de.telbevex.android.model.Meldung;
import de.telbevex.android.notification.Events;
import de.telbevex.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DataService extends Service {

    public static final String TAG = DataService.class.getSimpleName();

	public boolean isVerkehrDataLoaded = false;
	public boolean isBlitzerDataLoaded = false;
	
	/**
	 * Null until the first mode command, so the first foreground or background command always
	 * passes the change checks in handleCommand.
	 */
	public Boolean backgroundMode = null;
	public static final String PARAM_LAUNCH_MODE     = "com.innomos.android.ams.services.dataservice.launch_mode";
	public static final String MODE_FOREGROUND       = "foreground_mode";
	public static final String MODE_BACKGROUND       = "background_mode";
	public static final String MODE_SHUTDOWN         = "shutdown_mode";
	public static final String UPDATE_TRAFFIC        = "update_traffic";
	public static final String UPDATE_RADAR          = "update_radar";
	public static final String UPDATE_ALL            = "update_all";
	public static final String UPDATE_EVENT_ITEM     = "com.innomos.android.ams.services.dataservice.update_event_item";
	public static final String UPDATE_MELDUNG_ITEM   = "com.innomos.android.ams.services.dataservice.update_meldung_item";
	public static final String SEND_MELDUNG          = "com.innomos.android.ams.services.DataService.send_meldung";

    public List<Meldung> verkehr;
    public List<Event>   blitzer;

	public DataLoader loader;
	public DBHelper dbHelper;
	public SettingsManager settingsManager;

	/**
	 * Binds to this service explicitly; the caller obtains the instance through
	 * DataServiceBinder.getService in its ServiceConnection.
	 */
	public static boolean bindToService(Context context, ServiceConnection serviceConnection, int flags) {
		return context.bindService(new Intent(context, DataService.class), serviceConnection, flags);
	}


	public class DataServiceBinder extends Binder {

        public DataService getService() {
            return DataService.this;
        }
    }
	
	public final IBinder binder = new DataServiceBinder();
	public Location location = null;

	/**
	 * Created while the service object is constructed, so it uses that thread's looper; every
	 * runnable below is posted to it.
	 */
	public final Handler handler = new Handler();
	
	/**
	 * The one-shot runnables call the request methods directly, and those methods rearm the
	 * matching periodic runnable themselves.
	 */
	public final Runnable verkehrRunnable = new Runnable()
	{
		public void run()
		{
			requestVerkehr();
		}
	};
	
	public final Runnable blitzerRunnable = new Runnable()
	{
		public void run()
		{
			requestBlitzer();
		}
	};

	/**
	 * After requesting, it posts itself again 600000 ms later, which is ten minutes.
	 */
	public final Runnable verkehrPeriodicRunnable = new Runnable()
	{
		public void run()
		{
			requestVerkehr();
			handler.postDelayed(this, 600000);
		}
	};
	
	public final Runnable blitzerPeriodicRunnable = new Runnable()
	{
		public void run()
		{
			requestBlitzer();
			handler.postDelayed(this, 600000);
		}
	};
	
	/**
	 * Monitor held by loaderCallback while it replaces the lists.
	 */
	public final Object lock = new Object();


    /**
     * Creates an empty list on demand, so callers never get null; the field is later replaced with
     * new lists, so a reference held by a caller can go stale.
     */
    public List<Meldung> getVerkehr()
    {
        if (verkehr == null)
        {
            verkehr = new ArrayList<Meldung>();
        }
        return verkehr;
    }

    public List<Event> getBlitzer()
    {
        if (blitzer == null)
        {
            blitzer = new ArrayList<>();
        }
        return blitzer;
    }


	public void handleCommand(Intent intent) {
		if (intent == null) {
			return;
		}


		String action = intent.getAction();
		if (action != null)
		{
			// Item updates are handled first and return early, so these intents skip the
			// launch-mode logic and the send check below.
			if (action.equals(UPDATE_MELDUNG_ITEM))
			{
				Meldung item = (Meldung) intent.getSerializableExtra(UPDATE_MELDUNG_ITEM);
				dbHelper.insertOrUpdateMeldung(item, false);
				return;
			}
			else if (action.equals(UPDATE_EVENT_ITEM))
			{
				IEvent event = (IEvent) intent.getSerializableExtra(UPDATE_EVENT_ITEM);
					dbHelper.insertOrUpdateEvent(event, false);
				return;
			}
		}

		String mode = intent.getStringExtra(PARAM_LAUNCH_MODE);
		
		// if background mode is set, send location updates
        // to the verkehr service.
		
		if (MODE_BACKGROUND.equals(mode))
		{
			// Only a change into background mode reschedules; repeated background commands leave
			// the pending timers alone.
			if (backgroundMode == null || backgroundMode == false)
			{
				backgroundMode = true;
				
				//
				// Requests verkehr data from webserver.
				// We are in background mode now!!

				handler.removeCallbacksAndMessages(null);
				handler.postDelayed(verkehrPeriodicRunnable, 600000);
			}
		}
		else 
		// if foregound mode is set, we can start requesting 
		// radar data additionally
		
		if (MODE_FOREGROUND.equals(mode))
		{
			if (backgroundMode == null || backgroundMode == true)
			{
				backgroundMode = false;
				
				//
				// Requests verkehr data from webserver.
				// We are in foreground mode now!!
				
				if (!intent.hasExtra(SEND_MELDUNG))
				{
					handler.removeCallbacksAndMessages(null);
					// Traffic loads after 10 seconds and radar after 15; each request then rearms
					// its own ten-minute periodic refresh.
					handler.postDelayed(blitzerRunnable, 15000);
					handler.postDelayed(verkehrRunnable, 10000);
				}
			}
		}
		else
		
		//
		// Force DataService to shutdown.
		
		if (MODE_SHUTDOWN.equals(mode))
		{
			backgroundMode = true;
			// Every queued refresh is removed before stopSelf, so none runs afterwards.
			handler.removeCallbacksAndMessages(null);
			
			stopSelf();
		}
		else 
		
		// Just update the verkehr data silently
		
		if (UPDATE_TRAFFIC.equals(mode))
		{
			if (backgroundMode == null || backgroundMode == true)
			{
				backgroundMode = false;
			}
			// Unlike the foreground branch, this reschedules whether or not the mode changed;
			// because everything is cleared, radar's periodic timer stops until the next radar
			// request.
			handler.removeCallbacksAndMessages(null);
			handler.post(verkehrRunnable);
		}
		else  
			
		// Just update the radar data silently
		
		if (UPDATE_RADAR.equals(mode))
		{
			if (backgroundMode == null || backgroundMode == true)
			{
				backgroundMode = false;
			}
			// Same pattern as the traffic update: traffic's periodic timer is cancelled until
			// traffic is next requested.
			handler.removeCallbacksAndMessages(null);
			handler.post(blitzerRunnable);
		}
		else  
			
		// Update the verkehr and radar data silently
		
		if (UPDATE_ALL.equals(mode))
		{
			// UPDATE_ALL loads only when leaving background mode or on the first command; a
			// repeated UPDATE_ALL in foreground does nothing here.
			if (backgroundMode == null || backgroundMode == true)
			{
				backgroundMode = false;
				
				//
				// Requests radar and verkehr data from webserver.
				// We are in foreground mode now!!
				
				if (!intent.hasExtra(SEND_MELDUNG))
				{
					handler.removeCallbacksAndMessages(null);
					handler.post(blitzerRunnable);
					handler.post(verkehrRunnable);
				}
			}
		}
		
		//
		// Check the intent for a traffic message to send
		
		if (intent.hasExtra(SEND_MELDUNG))
		{
			String id = intent.getStringExtra(SEND_MELDUNG);
			loader.sendMeldung(id);
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

        settingsManager = new SettingsManager(getApplicationContext());
		dbHelper = new DBHelper(getApplicationContext());

        // The loader is started here and interrupted in onDestroy; requests reach it together with
        // loaderCallback.
        loader = new DataLoader(getApplicationContext(), R.raw.park_house_info);
        loader.start();

		IntentFilter filter = new IntentFilter("com.innomos.android.ams.services.LocationService.action");
		registerAppReceiver(locationReceiver, filter);


        IntentFilter settingsFilter = new IntentFilter("com.innomos.android.ams.de.ams.android.utils.settingschange");
		registerAppReceiver(settingsReceiver, settingsFilter);
	}

	/**
	 * From Android 13 a runtime receiver must declare whether it is exported; both receivers are
	 * registered as not exported, so other apps cannot deliver to them.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}
	
	@Override
	public void onDestroy() {
		
		// handleCommand may have queued one-shot runnables as well, so these are removed too.
		handler.removeCallbacks(verkehrRunnable);
		handler.removeCallbacks(blitzerRunnable);
		handler.removeCallbacks(verkehrPeriodicRunnable);
		handler.removeCallbacks(blitzerPeriodicRunnable);
		
		unregisterReceiver(locationReceiver);
		unregisterReceiver(settingsReceiver);
		// A failure while interrupting is only logged, so super.onDestroy still runs.
		try {
			loader.interrupt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public void requestBlitzer() {
		// The ten-minute radar timer is rearmed before the online check, so it keeps running even
		// when offline and no load is started.
		handler.removeCallbacks(blitzerPeriodicRunnable);
		handler.postDelayed(blitzerPeriodicRunnable, 600000);

		if (Utils.isOnline(getApplicationContext())) {
			loader.loadBlitzer(loaderCallback);
		}
	}

	public void requestVerkehr() {

		handler.removeCallbacks(verkehrPeriodicRunnable);
		handler.postDelayed(verkehrPeriodicRunnable, 600000);
		
		if (Utils.isOnline(getApplicationContext())) {
			// Passes the current location (possibly null), the radius setting and the current mode
			// flag to the loader.
			loader.loadVerkehr(loaderCallback, location,
					settingsManager.getUmkreisKM(),
					backgroundMode);
		}
	}

	public final BroadcastReceiver locationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.innomos.android.ams.services.LocationService.action"))
			{
				// Overwritten on every broadcast, including with null, so later traffic requests
				// and reloads use this value.
				location = intent.getParcelableExtra("com.innomos.android.ams.services.LocationService.position");
                // Holds dbHelper's monitor while the list is replaced and distances are
                // recomputed.
                synchronized (dbHelper) {

                    if (location != null) {
                        verkehr = dbHelper.getMeldungsByLocation(location);
                        updateDistance();
                    } else {
                        // location unavailable
                        verkehr = dbHelper.getMeldungsByLocation(null);
                    }

                    EventBus.getDefault().post(new Events.TrafficUpdate(verkehr));
                }
            }
		}
	};

	public final BroadcastReceiver settingsReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.innomos.android.ams.de.ams.android.utils.settingschange"))
			{
				String command = intent.getStringExtra("command");
				if ("umkreis_km".equals(command) || "parking_filter".equals(command))
				{
					//
					// reload the messages from the database with the changed settings
					synchronized (dbHelper)
					{
						// Reloads using whatever location is known, possibly null, so a changed
						// radius or filter takes effect immediately.
						verkehr = dbHelper.getMeldungsByLocation(location);
						updateDistance();

						EventBus.getDefault().post(new Events.TrafficUpdate(verkehr));
					}
				}
			}
		}
	};
	
	/**
	 * Scratch list used only inside updateDistance and emptied at its end.
	 */
	public final ArrayList<Meldung> notificationQueue = new ArrayList<>();

	/**
	 * Recomputes each message's distance, queues those that may be shown and have not been shown
	 * yet, and, if notifications are enabled, shows only the nearest one. Example: queued
	 * distances 5, 2 and 8 give a single notification for the message at 2; the other two stay
	 * unshown and can be picked on a later call.
	 */
	public void updateDistance() {
		if (location == null || verkehr == null || verkehr.size() <= 0)
		{
			return;
		}
		
		for (Meldung item:verkehr)
		{
			item.updateDistance(location);
			
			if (item.canWeShowNotification() && !item.isNotificationShown())
			{
				notificationQueue.add(item);
			}
		}

		if (settingsManager.isNotificationEnable())
		{
			int i = notificationQueue.size();
			if (i > 0)
			{
				Meldung notice = notificationQueue.get(0);
				for (int k = 1; k < i; k++)
				{
					Meldung item = notificationQueue.get(k);
					if (notice.getDistance() > item.getDistance())
					{
						notice = item;
					}
				}

				Utils.showNotification(getApplicationContext(), notice);
				notice.setNotificationShown(true);

			}
		}

		// Cleared even when notifications are off, so eligible messages are collected again from
		// scratch on each call.
		notificationQueue.clear();
		
		// The recomputed distances are written back to the database.
		dbHelper.synchronizeDistance(verkehr);
	}

	public final DataLoader.UpdateListener loaderCallback = new DataLoader.UpdateListener()
	{

        @Override
		public void onUpdateComplete(int type, List<?> result)
		{
			// type 1: traffic messages, type 2: radar events
			if (type == 1) {

				synchronized (lock)
				{
					// A null result becomes an empty list, which is posted without touching the
					// database.
					verkehr = (result != null) ? (List<Meldung>)result : new ArrayList<Meldung>();
					if (verkehr.size() > 0)
					{
						// The database is synchronized first so the reload below reads the merged
						// data; distances are updated on the loader's list before the database
						// copy replaces it.
						dbHelper.synchronizeMeldung(verkehr);
						updateDistance();
						
						verkehr = dbHelper.getMeldungsByLocation(location);
					}
				}

				EventBus.getDefault().post(new Events.TrafficUpdate(verkehr));
			}
			else
			if (type == 2)
			{
			
				synchronized (lock)
				{
					blitzer = (result != null) ? (List<Event>)result : new ArrayList<Event>();
					if (blitzer.size() > 0)
					{
						// The list is replaced by whatever the database synchronization returns.
						blitzer = dbHelper.synchronizeEvents(blitzer);
					}
				}
				
				EventBus.getDefault().post(new Events.RadarUpdate(blitzer));
			}
		}
	};


	/**
	 * Returns the field after reloading it and recomputing distances.
	 */
	public List<Meldung> updateVerkehr()
	{
		//
		// load messages from database by given radius from the current center position...
		
		verkehr = dbHelper.getMeldungsByLocation(location);
		updateDistance();
		return verkehr;
	}
}
