/*
 * Looks up a street address for a location on a background thread, stores the first address with a
 * map image of that spot in the database, then shows a centered toast on the main thread. The
 * constructor prepares everything the other steps read: the toast and its message view, a square
 * map size in pixels and the maps key. doInBackground geocodes, calls fetchMapImage and inserts
 * the row. onPostExecute changes the toast text to a failure message only when no address came
 * back.
 */
package de.telbevex.android.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.HttpGet;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;

import de.telbevex.android.R;
import de.telbevex.android.database.DBHelper;

import java.io.IOException;
import java.util.List;

public class SaveStandortTask extends AsyncTask<Void, Void, Address> {

  public final Context context;
  public final Location location;
  public final String mapsApiKey;
  public int mapWidth = 0;
  public int mapHeight = 0;
  public final Toast toast;
  public TextView messageView;

  public SaveStandortTask(final Context c, final Location l) {
    super();

    context = c;
    toast = new Toast(c);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    final View savedLayout = View.inflate(c, R.layout.toast_standort, null);
    messageView = savedLayout.findViewById(R.id.message_success);
    messageView.setGravity(Gravity.CENTER_HORIZONTAL);
    toast.setView(savedLayout);
    // 150 dp is converted to pixels with the screen density, e.g. 300 px at density 2.0, and used
    // for both width and height.
    mapHeight = mapWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
        150.0F, c.getResources().getDisplayMetrics());
    mapsApiKey = c.getString(R.string.google_maps_key);
    location = l;
  }

  public final byte[] fetchMapImage(Address address) {

    // Arguments 1 and 2 are each used twice, so the marker sits exactly at the map center.
    String mapUrl = String.format(
        "http://maps.google.com/staticmap?center=%1$s,%2$s&zoom=18&size=%3$sx%4$s&maptype=mobile&markers=%1$s,%2$s&key=%5$s",
        address.getLatitude(), address.getLongitude(), mapWidth, mapHeight, mapsApiKey);
    Logger.i("fetchMap url : " + mapUrl);
    try {
      final HttpClient client = HttpClientBuilder.create().build();
      final HttpGet request = new HttpGet(mapUrl);
      final HttpResponse response = client.execute(request);
      // The whole response body is read into memory and becomes the image stored next to the
      // address.
      return Utils.toByteArray(response.getEntity().getContent());
    } catch (ClientProtocolException cpe) {
      Logger.e("fetchMapBmp() ClientProtocolException: ", cpe);
    } catch (IOException ioe) {
      Logger.e("fetchMapBmp() IOException: ", ioe);
    }
    // On a protocol or I/O error the result is null, and doInBackground still inserts the address
    // with a null image.
    return null;
  }

  @Override
  public Address doInBackground(Void... params) {
    final DBHelper dbHelper = new DBHelper(context);

    if (location != null) {
      final Geocoder geocoder = new Geocoder(context);
      try {
        // Asks the geocoder for at most one match, so only the first address is ever used.
        final List<Address> addressList = geocoder.getFromLocation(location.getLatitude(),
            location.getLongitude(), 1);
        // no address found for this location
        if (addressList == null || addressList.isEmpty()) {
          return null;
        }
        final Address address = addressList.get(0);
        // The database insert runs here on the worker thread, before the result reaches
        // onPostExecute.
        dbHelper.insertStandort(address, fetchMapImage(address));
        return address;
      } catch (IOException e) {
        Logger.e("Try get address for saving in standort table.", e);
      }
    }
    // Null is returned for a null location, no match or a geocoder IOException; in each case
    // nothing is inserted.
    return null;
  }

  @Override
  public void onPostExecute(final Address address) {
    super.onPostExecute(address);
    // On success the toast keeps the text set in the inflated layout.
    if (address == null) {
      messageView.setText(R.string.standort_konnte_nicht_gespeichert_werden);
    }
    toast.show();
  }
}
