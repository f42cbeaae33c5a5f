/*
 * Tracks the device position and broadcasts it inside the app. On creation it seeds a last-known
 * fix, subscribes to GPS and network updates and registers a receiver for command intents. Each
 * location callback, command, bind or teardown calls notifyPosition, which sends lastLocation as
 * an extra on an ACTION broadcast limited to this package. The lastLocation field is shared by the
 * listener, the receiver and broadcastPosition, and it is set to null when no provider is enabled
 * or the service is destroyed.
 */
package de.telbevex.android.services;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

import java.util.List;

import de.telbevex.android.utils.Logger;

public class LocationService extends Service
{
    /**
     * Intent action used both for incoming commands and for outgoing position broadcasts.
     */
    public static final String ACTION = "com.innomos.android.ams.services.LocationService.action";


    /**
     * Extra key whose string value selects the command.
     */
    public static final String CMD = "com.innomos.android.ams.services.LocationService.command";


    public static final String CMD_GET_POSITION = "com.innomos.android.ams.services.LocationService.get_position";


    /**
     * Extra key of the broadcast Location, which may be null.
     */
    public static final String POSITION = "com.innomos.android.ams.services.LocationService.position";


    private static final String TAG = LocationService.class.getSimpleName();


    private LocationManager locationManager;


    /**
     * Most recent accepted fix; null means no position is known.
     */
    private android.location.Location lastLocation;


    /**
     * Position broadcasts also match this filter, but they carry no CMD extra and are ignored
     * here.
     */
    private final BroadcastReceiver commandReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            if (intent.hasExtra(CMD))
            {
                final String cmd = intent.getStringExtra(CMD);

                // Unknown commands fall through to the empty default and do nothing.
                switch (cmd)
                {
                    case CMD_GET_POSITION:
                    {
                        notifyPosition(LocationService.this);
                        break;
                    }
                    default:
                    {

                    }
                }
            }
        }
    };


    private final LocationListener locationListener = new LocationListener()
    {
        @Override
        public void onLocationChanged(final android.location.Location location)
        {
            // The first fix is always taken.
            if (lastLocation == null)
            {
                lastLocation = location;
            }
            else
            {
                // GPS fixes always replace the stored one; other fixes only replace it when more
                // than 80,000 ms newer. For example, a stored fix at 1,000,000 and a network fix
                // at 1,050,000 differ by 50,000, so the stored fix stays.
                final long locationTimeDelta = 80_000L;
                if (location.getProvider().equals(LocationManager.GPS_PROVIDER))
                {
                    lastLocation = location;
                }
                else if ((location.getTime() - lastLocation.getTime()) > locationTimeDelta)
                {
                    lastLocation = location;
                }
            }

            // Broadcasts even when the new fix was rejected, resending the stored one.
            notifyPosition(LocationService.this);
        }


        @Override
        public void onProviderDisabled(final String provider)
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onProviderDisabled: ").append(provider);
        }


        @Override
        public void onProviderEnabled(final String provider)
        {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onProviderEnabled: ").append(provider);
        }


        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras)
        {
            // Only when every provider is disabled is the position cleared and broadcast as null.
            List<String> enabledProviders = locationManager.getProviders(true);
            if (enabledProviders.isEmpty())
            {
                lastLocation = null;
                notifyPosition(LocationService.this);
            }
        }
    };


    private static void notifyPosition(final LocationService context)
    {
        context.broadcastPosition();
    }


    private void startLocationUpdates()
    {
        // Updates start only if both coarse and fine location are granted; otherwise lastLocation
        // keeps its previous value.
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) &&
            (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED))
        {
            /*
             * Request GPS updates every 10 minutes or after 500 meters.
             */

            /* init last location */
            lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            // Falls back to the GPS cache when no network fix is cached.
            if (lastLocation == null)
            {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }


            // Each request has its own try block, so a missing GPS provider does not stop the
            // network subscription.
            try
            {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10 * 60 * 1000, 500, locationListener);
            }
            catch (final IllegalArgumentException exception)
            {
                Logger.w(LocationService.class.getSimpleName() + ": GPS_PROVIDER", exception);
            }

            try
            {
                // Network updates come at most every 90 seconds and need 2000 metres of movement.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 90 * 1000, 2000, locationListener);
            }
            catch (final IllegalArgumentException exception)
            {
                Logger.w(LocationService.class.getSimpleName() + ": NETWORK_PROVIDER", exception);
            }
        }
    }


    private void broadcastPosition()
    {
        Intent broadcastIntent = new Intent(ACTION);
        // Restricting the package keeps the position inside this app.
        broadcastIntent.setPackage(getPackageName());
        broadcastIntent.putExtra(POSITION, lastLocation);
        sendBroadcast(broadcastIntent);
    }


    private void stopLocationUpdates()
    {
        // Only fine permission is checked before removing the listener.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }
        locationManager.removeUpdates(locationListener);
    }


    @Override
    public IBinder onBind(final Intent intent)
    {
        // Binding triggers a broadcast of the current position; no binder interface is returned.
        notifyPosition(LocationService.this);
        return null;
    }


    @Override
    public void onCreate()
    {
        super.onCreate();

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        String bestProvider = locationManager.getBestProvider(criteria, true);

        List<String> enabledProviders = locationManager.getProviders(true);
        // With no enabled provider, receivers get an immediate null position.
        if (enabledProviders.isEmpty())
        {
            lastLocation = null;
            broadcastPosition();
        }

        startLocationUpdates();

        final IntentFilter cmdFilter = new IntentFilter(ACTION);
        // Registered after updates start, so commands sent before this point are not received;
        // NOT_EXPORTED limits senders to this app.
        ContextCompat.registerReceiver(this, commandReceiver, cmdFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    @Override
    public void onDestroy()
    {
        // The null broadcast comes first so receivers learn the position is no longer valid before
        // updates stop.
        lastLocation = null;
        broadcastPosition();
        stopLocationUpdates();
        unregisterReceiver(commandReceiver);
        super.onDestroy();
    }


    /**
     * Returns bindService's result; the caller's flags decide whether binding creates the service.
     */
    public static boolean bindToService(final Context context, final ServiceConnection serviceConnection, final int bindFlags)
    {
        boolean result = false;

        final Intent intent = new Intent(context, LocationService.class);
        result = context.bindService(intent, serviceConnection, bindFlags);

        return result;
    }
}
