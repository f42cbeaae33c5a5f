/*
 * Lists the ringtone files bundled in the app's assets under "ringtones", checks the one matching
 * the alarm's alert URI (or a default name from string resources), and previews a ringtone when
 * its row is tapped. onCreate reads the Alarm extra and calls populateRingtones, which fills the
 * name and title lists and picks the checked row. onItemClick releases any current player and
 * starts a new RadioPlayer for the tapped asset file, and onPause releases it again. onClick puts
 * the selected base name into the result only for the save button, and finishes with a slide
 * animation in either case.
 */
package de.telbevex.android.alarmclock;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.exoplayer2.util.Util;

import de.telbevex.android.R;
import de.telbevex.android.player.ExtractorRendererBuilder;
import de.telbevex.android.player.RadioPlayer;
import de.telbevex.android.ui.activity.AMSActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlarmRingActivity extends AMSActivity 
                 implements AdapterView.OnItemClickListener, RadioPlayer.Listener {
    
    /**
     * Non-null only between startPlayback and releasePlayer; startPlayback creates it from
     * whatever rendererBuilder holds at that moment.
     */
    public RadioPlayer player;

    public ExtractorRendererBuilder rendererBuilder;
    public String userAgent;
    /**
     * Set when a new player is created or after an error, so startPlayback calls prepare once
     * before playing.
     */
    public boolean needsPrepare;

    public Uri alertUri; // set during onCreate
    public String[] ringtoneFiles;
    public String selectedRingtone;
    
    public List<String> ringtoneNames;
    public List<SpannableStringBuilder> ringtoneTitles;
    /**
     * Row to check in the list, or -1 when neither the alarm's ringtone nor the default was found.
     */
    public int selectedIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_ring);

        userAgent = Util.getUserAgent(this, "RadioAMS");

        final Intent intent = getIntent();
        final Alarm alarm = intent.getParcelableExtra("de.innomos.alarmclock.intent.extra.alarm");
        alertUri = alarm.alert;
        ringtoneNames = new ArrayList<String>();
        ringtoneTitles = new ArrayList<SpannableStringBuilder>();
        try {
            // If listing the assets throws, selectedIndex keeps its initial value of 0.
            selectedIndex = populateRingtones();
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        final ListView listView = (ListView) findViewById(R.id.ringtone_listview);
        listView.setAdapter(new ArrayAdapter<SpannableStringBuilder>(
                this, R.layout.row_ring, ringtoneTitles));

		listView.setItemChecked(selectedIndex, true);
        listView.setOnItemClickListener(this);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		try {
			// Releasing first makes startPlayback build a new player from the new rendererBuilder,
			// because it only creates one when player is null.
			releasePlayer();
			selectedRingtone = ringtoneFiles[position];
	    	rendererBuilder = new ExtractorRendererBuilder(this, userAgent, 
	    			Uri.parse("file:///android_asset/ringtones/" + selectedRingtone));
	    	startPlayback();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	} 
	
	public final int populateRingtones() throws IOException {
		// Starts as the alarm's full URI string and is matched below by substring against each
		// base name.
		selectedRingtone = alertUri.toString();
        ringtoneFiles = getResources().getAssets().list("ringtones");
        // Sorted order is the list's row order, so onItemClick can index ringtoneFiles directly by
        // the clicked position.
        Arrays.sort(ringtoneFiles);
        String defaultRingtone = getString(R.string.alarm_clock_default_ringtone);
        int pos = -1;
        int defaultPos = -1;
        for (int i=0; i < ringtoneFiles.length; i++){
        	if (ringtoneFiles[i] != null) {
	        	ringtoneNames.add(baseName(ringtoneFiles[i]));
	        	ringtoneTitles.add(toTitle(ringtoneFiles[i]));
	            if (selectedRingtone.contains(ringtoneNames.get(i))) pos = i;
	            if (defaultRingtone.equalsIgnoreCase(ringtoneNames.get(i).toString())) defaultPos = i;
        	}
        }
        // Falls back to the default ringtone and rewrites alertUri to point at it.
        if (pos == -1) {
        	if (defaultPos != -1) {
        		selectedRingtone = ringtoneFiles[defaultPos];
	        	alertUri = Uri.parse("assets://ringtones/" + selectedRingtone);
	        	pos = defaultPos;
        	} else {
	        	// With no match and no default, both are cleared and -1 is returned.
	        	selectedRingtone = null;
	        	alertUri = null;
	        }
		}
        return pos;
	}
    
    /**
     * Same stripping as baseName, wrapped for the ArrayAdapter; "ringtones/bell.mp3" becomes
     * "bell".
     */
    public final SpannableStringBuilder toTitle(String s) {
        if (s != null) {
	        // strips the path up to the last /
	        int slashndx = s.lastIndexOf('/');
	        if (slashndx >= 0) {
	        	s = s.substring(slashndx+1);
	        }
	        // removes ending from last .
	        int dotndx = s.lastIndexOf('.');
	        if (dotndx != -1) {
	        	s = s.substring(0, dotndx);
	        }
        }
        return new SpannableStringBuilder(s);
    }
    
    public final String baseName(String s) {
        if (s != null) {
	        // strips the path up to the last /
	        int slashndx = s.lastIndexOf('/');
	        if (slashndx >= 0) {
	        	s = s.substring(slashndx+1);
	        }
	        // removes ending from last .
	        int dotndx = s.lastIndexOf('.');
	        if (dotndx != -1) {
	        	s = s.substring(0, dotndx);
	        }
        }
        return s;
    }

    /**
     * Requires rendererBuilder to be set before the first call.
     */
    public final void startPlayback() {
        if (player == null) {
            player = new RadioPlayer(this, rendererBuilder);
            needsPrepare = true;
        }
        if (needsPrepare) {
        	player.prepare();
        	needsPrepare = false;
        }
        player.setPlayWhenReady(true);
    }

    public final void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        String text = "playWhenReady=" + playWhenReady + ", playbackState=";
        // player states: 1 idle, 2 buffering, 3 ready, 4 ended
        switch(playbackState) {
            case 2:
                text += "buffering";
                break;
            case 4:
                text += "ended";
                break;
            case 1:
                text += "idle";
                break;
            case 3:
                text += "ready";
                break;
            default:
                text += "unknown";
                break;
        }
    }

    @Override
    public void onError(Exception e) {
        e.getMessage();
        // Forces the next startPlayback on this player to prepare again.
        needsPrepare = true;
    }
    public void onClick(View v) {
	    if (v.getId() == R.id.alarm_ring_save) {
	    	Intent intent = getIntent();
	        intent.putExtra(SetAlarm.PARAM_ALARM_RING, baseName(selectedRingtone));
			this.setResult(RESULT_OK, intent);
        }
		this.finish();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
