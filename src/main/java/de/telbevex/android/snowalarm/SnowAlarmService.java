/*
 * Runs as a short-lived foreground service that takes an alarm from its start intent and decides
 * whether early snow or ice warnings should ring before it. It first fetches an outdoor
 * temperature as plain text. Below 6 degrees, or in radio test mode, it then fetches a JSON list
 * of user reports, keeps those near the device's last GPS fix and averages their snow and ice
 * points into snowAverage and iceAverage. If the reports pass the validity check, scheduleAlarms
 * sets warning alarms plus the regular alarm moved earlier by the configured offsets; otherwise
 * scheduleFallbackAlarm sets only the regular alarm at its own time. Both paths end in
 * cancelAlarmsAndStop, and the reportReceived flag keeps the fallback from also running once a
 * report was handled.
 */
package de.telbevex.android.snowalarm;

import android.Manifest.permission;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.alarmclock.Alarm;
import de.telbevex.android.alarmclock.AlarmReceiver;
import de.telbevex.android.alarmclock.AlarmsCompat;
import de.telbevex.android.utils.RadioRestClient;
import de.telbevex.android.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SnowAlarmService extends Service {
	
	private static final String LOG = SnowAlarmService.class.getSimpleName();
	/**
	 * Request code of the PendingIntent that starts this service; cancelAlarmsAndStop must use the
	 * same code and an equal intent to cancel it.
	 */
	private static final int REQUESTCODE_SERVICE = 1234567;
	public static final String channelId = "de.telbevex.android.hochstift_" + SnowAlarmService.class.getSimpleName();
	
	public SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss dd-MM-yyyy", Locale.getDefault());
	/**
	 * Written by containsValidReport and read by scheduleAlarms, where 1.5 or more selects the big
	 * warning instead of the small one.
	 */
	public double snowAverage;
	public double iceAverage;
	/**
	 * Set when the report request succeeds; onFinish and the temperature request's onFailure check
	 * it so no fallback alarm follows report-based alarms.
	 */
	public boolean reportReceived = false;
    /**
     * Shared and mutable: scheduleAlarm overwrites its sound, stream, time and label fields on
     * every call.
     */
    public Alarm alarm;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null makes the service startable only, not bindable.
		return null;
	}
	
	@Override
	public void onCreate() {
		// Enters the foreground as soon as the service exists, before onStartCommand starts any
		// network work.
		startForegroundNotification();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i(LOG, "Stop checking snow alarm");
		// Passing true also removes the notification posted with id 543 in
		// startForegroundNotification.
		stopForeground(true);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) { 
		Log.i(LOG, "Running snow alarm checking");
		if (intent != null) {
			// A null intent leaves alarm as set by an earlier start of this same instance; a fresh
			// instance then has none and stops at once.
			alarm = AlarmReceiver.unmarshallAlarm(intent);
		}
		if (alarm == null){
			stopSelf();
		}
		else {
			Calendar now = Calendar.getInstance();
			now.add(Calendar.MINUTE, -2);
			Calendar fireTime = Calendar.getInstance();
			fireTime.setTimeInMillis(alarm.time);
			
			// The requests run asynchronously, so this returns before any alarm is set; the
			// callbacks later schedule the alarms and stop the service.
			fetchWeatherReports();
		}
		
		// The default return value lets the system restart the service with a null intent.
		return super.onStartCommand(intent, flags, startId);
	}
	
	public final void startForegroundNotification() {
		
		// Notification channels exist only from API 26, and the channel must be created before a
		// notification using channelId is posted on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			if (notificationManager != null) {
				// Low importance keeps the channel quiet; creating a channel whose id already
				// exists does not change its importance or sound.
				NotificationChannel notificationChannel = new NotificationChannel(
						channelId,
						getString(R.string.app_name),
						NotificationManager.IMPORTANCE_LOW);
				{
					// avoid notification message sound
					notificationChannel.setSound(null, null);
				}
                notificationManager.createNotificationChannel(notificationChannel);
			}
		}
		
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
				.setSmallIcon(R.drawable.impressum)
				.setChannelId(channelId)
				.setOngoing(false)
				;
		
		Notification notification = builder.build();
		
		// The service must be in the foreground for the whole run, since the alarms are only set
		// from the network callbacks.
		startForeground(543, notification);
	}
	
	public final void cancelAlarmsAndStop() {
		// cancel the scheduled start of this service
		
		Intent intent = new Intent(getApplicationContext(), SnowAlarmService.class);

		// Matches the scheduled start only with the same request code and an intent equal in
		// component, action and data; extras are not compared.
		PendingIntent pending = PendingIntent.getService(this, REQUESTCODE_SERVICE, intent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0);
		AlarmManager alarms = (AlarmManager)	getSystemService(ALARM_SERVICE);
		alarms.cancel(pending);
		
		// stop service
		
		stopSelf();
		stopService(intent);
	}
	
	/**
	 * The temperature request gates the report request, so reports are fetched only when cold
	 * enough; every branch ends in either scheduleAlarms or the fallback, except a body that does
	 * not parse.
	 */
	public final void fetchWeatherReports() {
		String urlTemperatureOWL = "http://www.station-one.example/worx/wetter/temperatur_owl.txt";
		
		RadioRestClient.post( urlTemperatureOWL, null, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int backendCode, Header[] headers, byte[] responseBody) {
				String tempStr = null;
				try {
					// UTF-8 is a charset every Java platform must support, so the catch below is
					// not reached in practice.
					tempStr = new String(responseBody, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// A body that is not a number throws here and leaves no alarm scheduled,
				// since neither onSuccess nor onFailure schedules anything after that.
				final double temperatureOWL = Double.parseDouble(tempStr.trim());
				// At 6 degrees or more no report is fetched and the normal alarm is scheduled
				// without any snow or ice warning.
				if (temperatureOWL < 6 || Utils.isRadioTest()) {
					// call eiskratzer in case the temperature is lower than 6 degrees Celsius
					String urlEiskratzerReport = "http://www.station-one.example/blitzer/eiskratzer_report.php?json=1";
					
					// Radio test mode both bypasses the 6 degree gate and switches to a test
					// report file.
					if (Utils.isRadioTest()) {
						urlEiskratzerReport = "http://www.station-two.example/fileadmin/misc/eiskratzer_report_test.json";
					}
					
					RadioRestClient.post(urlEiskratzerReport, null, new JsonHttpResponseHandler() {
						public void onSuccess(int backendCode, Header[] headers, JSONObject response) {
							super.onSuccess(backendCode, headers, response);
							
							// Set before parsing so onFinish, which runs after onSuccess, does not
							// add a fallback alarm.
							setReportReceived(SnowAlarmService.this, true);
							
							JSONArray meldungsArray;
							try {
								// The body is either an object holding a meldung array or, when
								// that key is missing, a single report object, which is wrapped
								// into a one-element array.
								meldungsArray = response.getJSONArray("meldung");
							}
							catch (JSONException jsone) {
								meldungsArray = new JSONArray();
								meldungsArray.put(response);
							}

							// containsValidReport also fills snowAverage and iceAverage, which
							// scheduleAlarms reads right after.
							if (meldungsArray != null && meldungsArray.length() > 0 && containsValidReport(meldungsArray)) { 
								scheduleAlarmsFor(SnowAlarmService.this, SnowAlarmService.this);
							} else {
								fallbackAfterFailure(SnowAlarmService.this);
							}
						};
						
						@Override
						public void onFinish() {
							super.onFinish();
							// Reached for any outcome that did not run the JSONObject onSuccess
							// above, such as a failed request or a top-level JSON array, and those
							// fall back to the regular alarm.
							if (!getReportReceived(SnowAlarmService.this)) {
								// just in case the report fetching failed because of the backend problems still present the backup snow alarm
								fallbackAfterFailure(SnowAlarmService.this);
							}
						}
					});
				} else {
					fallbackAfterFailure(SnowAlarmService.this);
				}
			}
			
			@Override
			public void onFailure(int backendCode, Header[] headers, byte[] responseBody, Throwable error) {
				// failure to receive the temperature report from OWL => we still try to present the snow alarm
				if (!getReportReceived(SnowAlarmService.this)) {
					// Covers network errors and error status codes of the temperature request
					// itself.
					fallbackAfterFailure(SnowAlarmService.this);
				}
			}
		});

	}
	
	/**
	 * Returns whether the reports justify a warning and, as a side effect, sets snowAverage and
	 * iceAverage; reports outside the configured range are ignored, and a JSONException skips only
	 * that entry.
	 */
	public boolean containsValidReport(JSONArray meldungsArray) {
		boolean resultOK = false;
		double snowPoints = 0;
		double icePoints = 0;
		double countOfUsers = 0;
		double snowPointsOfV20 = 0;
		double icePointsOfV20 = 0;
		double veryfiedTimesCount = 0;
		// Validity-1 reports are capped at 15, so they add at most 15 to resultValidity.
		int singleReportsCount = 0;
		int mergedValidity = 0;
		int resultValidity;
		
		for (int i=0, len=meldungsArray.length(); i<len; i++) {
			try {
				JSONObject meldung = meldungsArray.getJSONObject(i);
				JSONObject location = meldung.getJSONObject("location");
				double latitude = location.getDouble("latitude");
				double longitude = location.getDouble("longitude");
				if (!isNearStation(latitude, longitude)) {
					continue;
				}
				int validity = Integer.parseInt(meldung.getString("validity"));

				if (validity == 20) {
					// veryfied info has more weight than normal info
					veryfiedTimesCount++;
					snowPointsOfV20  += Integer.parseInt(meldung.getString("snow"));
					icePointsOfV20 += Integer.parseInt(meldung.getString("ice"));
				}
				else if (validity == 1) {
					if (singleReportsCount < 15) {
						// here we get every single user's report, since only 'validated' user count is low
						singleReportsCount++;
						snowPoints  += Integer.parseInt(meldung.getString("snow"));
						icePoints  += Integer.parseInt(meldung.getString("ice"));
						countOfUsers += 1;
					}
					else {
						continue; // enough single user reports, ignore further ones
					}
				}
				else if (validity > 1 && validity <= 10) {
					// merge small multiple user contributions to one common 'validated' info
					// and again, these accumulated little info values have more weight than just one that reached the minimum
					mergedValidity += validity;
					snowPoints  += Integer.parseInt(meldung.getString("snow"));
					icePoints += Integer.parseInt(meldung.getString("ice"));
					countOfUsers += 1;
				}
				else {
					continue; // too little reported info count here, so drop it.
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Any verified entry wins: the averages then come only from validity-20 entries, e.g. two
		// of them with snow 2 and 1 give snowAverage 1.5.
		if (veryfiedTimesCount > 0) {
			snowAverage = snowPointsOfV20/veryfiedTimesCount;
			iceAverage = icePointsOfV20/veryfiedTimesCount;
			resultValidity = 20;
		}
		else if (countOfUsers > 0) {
			// Example: 5 single reports plus two merged entries of validity 8 give 5 + 16 = 21,
			// enough for snow; the averages divide over all 7 counted entries.
			resultValidity = singleReportsCount + mergedValidity;
			snowAverage = snowPoints/countOfUsers;
			iceAverage = icePoints/countOfUsers;
		}
		else {
			// With no usable entry the averages keep their previous values, which are 0 on a new
			// instance.
			resultValidity = 0;
		}
		
		// Ice needs no validity: one single report with ice 1 gives iceAverage 1.0 and passes,
		// while snow needs resultValidity of at least 20 and an average of at least 0.5.
		if ( (resultValidity >= 20 && snowAverage >= 0.5) || iceAverage >= 0.5 ) {
			resultOK = true;
		}
		
		return resultOK;
	}
		
	/**
	 * True only with both location permissions granted, a cached GPS fix and the report within the
	 * configured range; without permissions every report is skipped.
	 */
	public final boolean isNearStation(double latitude, double longitude) {
		
		if (ContextCompat.checkSelfPermission(SnowAlarmService.this, permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED 
		|| ContextCompat.checkSelfPermission(SnowAlarmService.this, permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		
		boolean resultOK = false;
		
		// check the distance between current location and report location. 
		final Context context = getApplicationContext();
		// Any exception while reading the location ends in the catch below and yields false.
		try
		{
			LocationManager lm= (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			// Reads the cached GPS fix without requesting a new one, so no fix yet means false for
			// every report.
			Location myLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
			
			if(myLocation!=null)
			{
				float[] results = new float[3];
				double lat1 = myLocation.getLatitude();
				double lon1 = myLocation.getLongitude();
				
				// The resource gives the range in kilometres, while distanceBetween reports
				// metres, hence the factor 1000 below.
				float mindist = context.getResources().getInteger(R.integer.range_km_for_snow_alarm);
				
				// results[0] receives the distance in metres; the other slots take bearings.
				Location.distanceBetween(lat1, lon1, latitude, longitude, results);
		        
				float distance = results[0];
				if (distance <= mindist*1000) {
					resultOK = true;
				}

			}
		} 
		catch(Exception exc)
		{
			exc.getMessage();
		}
		
		return resultOK;
	}
	
	public static boolean getReportReceived(SnowAlarmService snowAlarmService) {
		return snowAlarmService.reportReceived;
	}
	
	public static boolean setReportReceived(SnowAlarmService snowAlarmService, boolean received) {
		snowAlarmService.reportReceived = received;
		return received;
	}

	/**
	 * These static wrappers let the anonymous handlers call into the given service instance.
	 */
	public static void fallbackAfterFailure(SnowAlarmService snowAlarmService) {
		snowAlarmService.scheduleFallbackAlarm();
		
	}

	public static void scheduleAlarmsFor(SnowAlarmService snowAlarmService, Context context) {
		snowAlarmService.scheduleAlarms(context);
	}

	public final Uri getAssetUri(String resourceName) {
		return Uri.parse("assets://snowalarms/" + resourceName + ".mp3");
	}
	
	/**
	 * Returns today's alarm hour and minute minus managedOffset minutes and offset2 seconds; e.g.
	 * 6:30 with 95 and 20 splits into 1 h 35 min and gives 4:54:40, and Calendar.add rolls back to
	 * the previous day when the offset passes midnight.
	 */
	public final long calculateTriggerTime(int managedOffset, int offset2) {
		int offset_hour = managedOffset/60;
		int offset_minute = managedOffset - offset_hour * 60;

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, alarm.hour);
		calendar.set(Calendar.MINUTE, alarm.minutes);
		calendar.set(Calendar.SECOND, 0);
		
		calendar.add(Calendar.HOUR_OF_DAY, - offset_hour);
		calendar.add(Calendar.MINUTE, - offset_minute);
		calendar.add(Calendar.SECOND, - offset2);
		
		return calendar.getTimeInMillis();
	}
	
	/**
	 * Writes the given sounds, streams, time and label into the shared alarm, parcels it, and
	 * registers an exact wake-up broadcast to AlarmReceiver; resultCode serves as the
	 * PendingIntent request code.
	 */
	public final void scheduleAlarm(Context context, final Uri alertUri, final Uri radioUri, final Uri streamUri, long triggerTimeMillis, int resultCode, String name) {
		Parcel out = Parcel.obtain();
		alarm.alert = alertUri;
		alarm.metaStream = streamUri;
		alarm.radioStream = radioUri;
		alarm.time = triggerTimeMillis;
		alarm.label = name;
		alarm.writeToParcel(out, 0);
		out.setDataPosition(0);
		
		// distinct request codes keep the pending intents of the alarms apart,
		// otherwise only the last alarm would be called
		Intent intent = new Intent("de.innomos.alarmclock.ALARM_ALERT");
		intent.setClass(context, AlarmReceiver.class);
		intent.putExtra("de.innomos.alarmclock.intent.extra.alarm_raw", out.marshall());
		
		// FLAG_CANCEL_CURRENT replaces any earlier pending broadcast with the same request code,
		// so a call with code 1 displaces an alarm set earlier under code 1.
		PendingIntent snowPending = PendingIntent.getBroadcast(context, resultCode, intent, PendingIntent.FLAG_CANCEL_CURRENT | ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? PendingIntent.FLAG_IMMUTABLE : 0));
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		AlarmsCompat.INSTANCE.setExact(alarms, AlarmManager.RTC_WAKEUP, alarm.time, snowPending);
		
		// marshall already copied the bytes into the intent extra, so the parcel can go back to
		// the pool.
		out.recycle();
	}

	public final void scheduleAlarms(Context context) {
		
		// Copied first because each scheduleAlarm call overwrites these alarm fields with a
		// warning sound and null streams.
		final Uri backupStreamUri = alarm.metaStream;
		final Uri streamUri = alarm.radioStream;
		final Uri alertUri = alarm.alert;
		final String label = alarm.label;
		
		Calendar calendar = Calendar.getInstance();
		
		// snow alarm type: 3 = snow and ice, 2 = snow, 1 = ice
		if ( alarm.snowAlarmType == 3 ) {
			boolean needBigSnowAlarm = snowAverage >= 1.5;
			
			String snowAlarmSoundName = needBigSnowAlarm ? "snow_big_alarm" : "snow_small_alarm";
			
			String snowAlarmLabel = getResources().getString(needBigSnowAlarm ? R.string.snow_big_alarm_label : R.string.snow_small_alarm_label);
			
			int managedOffset = needBigSnowAlarm ? alarm.bigSnowAlarmOffset : alarm.smallSnowAlarmOffset;
			// With both types the lead time adds the snow and ice offsets, e.g. a small snow
			// offset of 30 plus a big ice offset of 45 gives 75 minutes.
			managedOffset += iceAverage >= 1.5 ? alarm.bigIceAlarmOffset : alarm.smallIceAlarmOffset;
			// Trace for alarm 6:30 and 75 minutes: snow warning at 5:14:40, ice warning at
			// 5:14:50, regular alarm at 5:15:00, under request codes 0, 1 and 2.
			long triggerTimeMillis = calculateTriggerTime(managedOffset, 20);
			scheduleAlarm(context, getAssetUri(snowAlarmSoundName), null, null, triggerTimeMillis, 0, snowAlarmLabel);
			
			boolean needBigIceAlarm = iceAverage >= 1.5;
			
			String iceAlarmSoundName = needBigIceAlarm ? "ice_big_alarm" : "ice_small_alarm";
			
			String iceAlarmLabel = getResources().getString(needBigIceAlarm ? R.string.ice_big_alarm_label : R.string.ice_small_alarm_label);
			
			Uri alertCommentUri = getAssetUri(iceAlarmSoundName);
			calendar.setTimeInMillis(triggerTimeMillis);
			calendar.add(Calendar.SECOND, 10);
			triggerTimeMillis = calendar.getTimeInMillis();
			scheduleAlarm(context, alertCommentUri, null, null, triggerTimeMillis, 1, iceAlarmLabel);
			
			calendar.add(Calendar.SECOND, 10);
			scheduleAlarm(context, alertUri, streamUri, backupStreamUri, calendar.getTimeInMillis(), 2, label);
		}
		else {
			long triggerTimeMillis = 0;
			String snowAlarmSoundName = "";
			String snowAlarmLabel = "";
			
			if ( alarm.snowAlarmType == 1 ) {
				boolean needBigIceAlarm = iceAverage >= 1.5;
				
				snowAlarmSoundName = needBigIceAlarm ? "ice_big_alarm" : "ice_small_alarm";
				
				snowAlarmLabel = getResources().getString(needBigIceAlarm ? R.string.ice_big_alarm_label : R.string.ice_small_alarm_label);
				int managedOffset = needBigIceAlarm ? alarm.bigIceAlarmOffset : alarm.smallIceAlarmOffset;
				
				// Only one warning follows here, so it starts 10 s before the moved regular alarm
				// instead of 20 s.
				triggerTimeMillis = calculateTriggerTime(managedOffset, 10);
			}
			else if ( alarm.snowAlarmType == 2 ) {
				boolean needBigSnowAlarm = snowAverage >= 1.5;
				
				snowAlarmSoundName = needBigSnowAlarm ? "snow_big_alarm" : "snow_small_alarm";
				
				snowAlarmLabel = getResources().getString(needBigSnowAlarm ? R.string.snow_big_alarm_label : R.string.snow_small_alarm_label);
				
				int managedOffset = needBigSnowAlarm ? alarm.bigSnowAlarmOffset : alarm.smallSnowAlarmOffset;
				triggerTimeMillis = calculateTriggerTime(managedOffset, 10);
			}
			
			scheduleAlarm(context, getAssetUri(snowAlarmSoundName), null, null, triggerTimeMillis, 0, snowAlarmLabel);
			
			calendar.setTimeInMillis(triggerTimeMillis);
			calendar.add(Calendar.SECOND, 10);
			triggerTimeMillis = calendar.getTimeInMillis();
			scheduleAlarm(context, alertUri, streamUri, backupStreamUri, triggerTimeMillis, 1, label);
		}

		// Runs only after all alarms of this run are set, then cancels the scheduled service start
		// and stops the service.
		cancelAlarmsAndStop();
	}
	
	public final void scheduleFallbackAlarm() {
		final Uri backupStreamUri = alarm.metaStream;
		final Uri streamUri = alarm.radioStream;
		final Uri alertUri = alarm.alert;
		final String label = alarm.label;
		// Offsets of 0 give today's plain alarm hour and minute, under the same request code 1
		// that scheduleAlarms uses for the regular alarm in the single-type path.
		scheduleAlarm(this, alertUri, streamUri, backupStreamUri, calculateTriggerTime(0, 0), 1, label);
		cancelAlarmsAndStop();
	}
}
