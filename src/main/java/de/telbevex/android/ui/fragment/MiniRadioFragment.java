/*
 * Shows radio playback in a compact layout: inflates the mini layout, passes its root to the
 * inherited initComponents, and overrides metadata display so empty artist or track fields are
 * hidden.
 */
package de.telbevex.android.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import de.telbevex.android.R;
import de.telbevex.android.model.Metadata;

/**
 * handles media playback in mini layout
 */
public class MiniRadioFragment extends RadioFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_mini_radio, parent, false);
		initComponents(rootView);
		return rootView;
	}

	/**
	 * set the song details (mini mode),
	 * hiding the views whose value is empty
     */
	@Override
	public void setMetaData(Metadata metadata) {

		// Nothing happens until both text views are bound; TextUtils.isEmpty treats null and empty
		// strings alike, so either hides its view.
		if (mArtistTv != null && mTrackTv != null) {

			mArtistTv.setVisibility(TextUtils.isEmpty(metadata.getArtist()) ? View.GONE : View.VISIBLE);
			mTrackTv.setVisibility(TextUtils.isEmpty(metadata.getTrack()) ? View.GONE : View.VISIBLE);
			mArtistTv.setText(metadata.getArtist());
			mTrackTv.setText(metadata.getTrack());
		}
	}
}
