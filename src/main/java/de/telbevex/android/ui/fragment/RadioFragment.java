/*
 * Runs the radio player screen: the play and quality toggles, a volume bar, the channel logo,
 * track metadata with cover art, and a breaking-news panel that takes the cover's place. User
 * actions leave the fragment two ways. Playback and quality commands go through a
 * PlayerServiceApi.Sender, while channel, volume and breaking-news actions go to the host, which
 * onAttach requires to implement RadioFragmentListener. The host drives the screen back through
 * public setters such as togglePlayButton, setMetaData and updateVolume. A BroadcastReceiver
 * registered while the view exists re-presets stream quality on network and settings broadcasts.
 * togglePlayButton and presetQualityIfNeeded detach the check listener while they change a toggle,
 * so the change is not turned into a player command.
 */
package de.telbevex.android.ui.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.mediarouter.media.MediaRouteSelector;

import com.squareup.picasso.Picasso;

import de.telbevex.android.R;
import de.telbevex.android.core.AMSApp;
import de.telbevex.android.manager.SettingsManager;
import de.telbevex.android.model.Channel;
import de.telbevex.android.model.Metadata;
import de.telbevex.android.player.PlayerServiceApi;
import de.telbevex.android.ui.activity.MainActivity;

public class RadioFragment extends Fragment {

    public static final String TAG = RadioFragment.class.getSimpleName();

    /**
     * These are the callbacks the hosting activity must provide. onVolumeUpdated receives the raw
     * SeekBar progress as a double.
     */
    public interface RadioFragmentListener {
        void onChannelSelected();

        void onViewLoaded();

        void onVolumeUpdated(double val);

        void onBreakingNewsCloseClick();

        void onBreakingNewsShareClick(String message);
    }

    /**
     * Set to the host activity in initComponents. networkReceiver is registered and unregistered
     * on this same context.
     */
    public Context mContext;

    public TextView mArtistTv;
    public TextView mTrackTv;
    public ImageView mCurrentChannelIv;
    public ToggleButton mQualityTb;
    public ToggleButton mPlayBtn;
    public MediaRouteButton mChromecastBtn;
    public SeekBar volumeSeekBar;

    public SettingsManager settingsManager;

    /**
     * Created in onActivityCreated, and also in onCreateView when auto start is on, because
     * onCreateView runs first.
     */
    public PlayerServiceApi.Sender playerSender;

    public ImageView coverImage;
    public View breakingNewsLayout;
    public TextView breakingNewsTitle;
    public TextView breakingNewsMessage;

    public RadioFragmentListener mListener;

    public SeekBar.OnSeekBarChangeListener volumeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only changes made by the user reach the host, so setProgress calls from updateVolume
            // do not report back.
            if (fromUser)
                mListener.onVolumeUpdated(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * A single listener serves both toggles and dispatches by comparing the view's identity.
     */
    public CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton v, boolean isChecked) {
            if (v == mQualityTb) {
                onStreamQuialityChanged(isChecked);
            } else if (v == mPlayBtn) {
                onPlayBtnStateChanged(isChecked);
            }
        }
    };

    public View.OnClickListener breakingNewsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.breaking_news_close) {
                mListener.onBreakingNewsCloseClick();
            } else if (id == R.id.breaking_news_share) {
                // Share passes the message text that is currently displayed, not the title.
                mListener.onBreakingNewsShareClick(breakingNewsMessage.getText().toString());
            }
        }
    };

    public View.OnClickListener channelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mListener.onChannelSelected();
        }
    };

    public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            presetQualityForNetwork();
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        playerSender = new PlayerServiceApi.Sender(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement the interface, the fragment fails at attach time with
            // a message that names the context.
            mListener = (RadioFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RadioFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new StringBuilder().append("onCreate: savedInstanceState")
                .append(savedInstanceState == null ? "==" : "!=").append("null");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_radio, container, false);
        // initComponents must run before presetQualityForNetwork, which needs settingsManager and
        // mQualityTb. bindViews must run before onViewLoaded, so the host can push metadata and
        // volume into views that already exist.
        initComponents(rootView);
        bindViews(rootView);
        mListener.onViewLoaded();
        presetQualityForNetwork();

        if (settingsManager.isAutoStart()) {
            // The sender is created here before checkPlayButton, because checking the play toggle
            // can fire its listener, and that listener calls playerSender.start().
            playerSender = new PlayerServiceApi.Sender(getActivity());
            checkPlayButton();
        } else {
            // Without auto start, the artist line shows the start_stream prompt, and the empty
            // track line is hidden by setMetaData.
            setMetaData(new Metadata.Builder().artist(getString(R.string.start_stream)).build());
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerReceiver in initComponents, which runs on every onCreateView.
        mContext.unregisterReceiver(networkReceiver);
    }

    public void onPlayBtnStateChanged(boolean isChecked) {
        if (isChecked) {
            playerSender.start();
        } else {
            // Unchecking both stops the player and then terminates it through the sender.
            playerSender.stop();
            playerSender.terminate();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presetQualityForNetwork();
        // The play toggle stays disabled until the player reports its status. togglePlayButton is
        // the only method here that enables it again.
        mPlayBtn.setEnabled(false);
        playerSender.requestStatusBroadcast();
    }

    public void onStreamQuialityChanged(boolean isHighQuality) {
        // A quality change the user makes switches off automatic quality and shows the alert once,
        // only while that setting was on. Automatic presets bypass this method because
        // presetQualityIfNeeded detaches the listener.
        playerSender.setQualityHq(isHighQuality);
        if (settingsManager.isAutoChangeStreaming()) {
            settingsManager.setAutoChangeStreaming(false);
            AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
            alertDialog.setTitle(getString(R.string.alert_dialog_title));
            alertDialog.setMessage(getString(R.string.alert_dialog_message));
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.alert_dialog_ok),
                    (dialog, which) -> {
                    });
            alertDialog.show();
        }
        refreshQualityValue(isHighQuality);

        // The stream is restarted only while playing, so the new quality takes effect at once.
        if (AMSApp.getInstance().isPlaying())
            playerSender.restart();
    }

    public void checkPlayButton() {
        // The null check lets this be called before the view exists. With the listener attached, a
        // change to checked starts playback.
        if (mPlayBtn != null) {
            mPlayBtn.setChecked(true);
        }
    }

    public void hideBreakingNews() {
        breakingNewsLayout.setVisibility(View.GONE);
        coverImage.setVisibility(View.VISIBLE);
    }

    public void initComponents(View rootView) {
        mContext = getActivity();
        settingsManager = new SettingsManager(getActivity());
        mPlayBtn = (ToggleButton) rootView.findViewById(R.id.play);
        mPlayBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mChromecastBtn = (MediaRouteButton) rootView.findViewById(R.id.media_route_button);
        mArtistTv = (TextView) rootView.findViewById(R.id.artist);
        mTrackTv = (TextView) rootView.findViewById(R.id.track);
        mQualityTb = (ToggleButton) rootView.findViewById(R.id.qualityHQ);
        mQualityTb.setOnCheckedChangeListener(mOnCheckedChangeListener);
        mCurrentChannelIv = (ImageView) rootView.findViewById(R.id.current_channel_icon);
        MainActivity activity = (MainActivity) getActivity();
        // This cast requires the host to be a MainActivity; its current channel supplies the
        // initial logo.
        mCurrentChannelIv.setImageResource(activity.getCurrentChannel().getLogo());
        rootView.findViewById(R.id.channels_container).setOnClickListener(channelClickListener);

        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.innomos.android.ams.de.ams.android.utils.settingschange");
        mContext.registerReceiver(networkReceiver, filter);
    }

    public boolean isPlayButtonChecked() {
        return mPlayBtn.isChecked();
    }

    public final void presetQualityForNetwork() {
        // This does nothing unless automatic quality is enabled. Wi-Fi selects HQ and any other
        // connection selects standard quality.
        if (settingsManager.isAutoChangeStreaming()) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // getNetworkInfo can return null on devices without Wi-Fi; that counts as not connected.
            boolean isConnected = mWifi != null && mWifi.isConnected();

            presetQualityIfNeeded(isConnected);
        }
    }

    public void presetQualityIfNeeded(boolean isWifiConnected) {
        if (mQualityTb == null) {
            return;
        }
        // The listener is detached so the preset does not reach onStreamQuialityChanged. For
        // example, on Wi-Fi with the toggle off, it becomes checked without a sender call, and
        // automatic quality stays on.
        mQualityTb.setOnCheckedChangeListener(null);
        if (isWifiConnected) {
            if (!mQualityTb.isChecked()) {
                mQualityTb.setChecked(true);
            }

        } else {
            if (mQualityTb.isChecked()) {
                mQualityTb.setChecked(false);
            }
        }
        mQualityTb.setOnCheckedChangeListener(mOnCheckedChangeListener);

    }

    public void refreshQualityValue(boolean hq) {
        mQualityTb.setChecked(hq);
    }

    public final void bindViews(View view) {
        // The cover is made square at 60 percent of the display width; for example, a width of
        // 1080 px gives a 648 by 648 cover, truncated by the int cast.
        final Display display = getActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        coverImage = (ImageView) view.findViewById(R.id.cover);
        coverImage.getLayoutParams().width = (int) (size.x * 0.6);
        coverImage.getLayoutParams().height = (int) (size.x * 0.6);
        coverImage.setPadding(0, 0, 0, 0);

        breakingNewsLayout = view.findViewById(R.id.breaking_news_layout);
        breakingNewsTitle = (TextView) view.findViewById(R.id.breaking_news_title);
        // The message view is looked up inside the breaking-news layout.
        breakingNewsMessage = (TextView) breakingNewsLayout.findViewById(R.id.breaking_news_message);

        View btnClose = breakingNewsLayout.findViewById(R.id.breaking_news_close);
        View btnShare = breakingNewsLayout.findViewById(R.id.breaking_news_share);

        btnClose.setOnClickListener(breakingNewsClickListener);
        btnShare.setOnClickListener(breakingNewsClickListener);

        volumeSeekBar = (SeekBar) view.findViewById(R.id.volume);
        volumeSeekBar.setOnSeekBarChangeListener(volumeChangeListener);
    }

    public void setListener(RadioFragmentListener mListener) {
        this.mListener = mListener;
    }

    public void setMediaRouteSelector(MediaRouteSelector selector) {
        // The null check lets the host pass a selector before the view has been built.
        if (mChromecastBtn != null) {
            mChromecastBtn.setRouteSelector(selector);
        }
    }

    public void setMetaData(Metadata data) {
        // Before the view is built, the metadata is dropped.
        if (mArtistTv == null || mTrackTv == null) {
            return;
        }

        String artist = data.getArtist();
        String track = data.getTrack();

        new StringBuilder().append("setMetaData: artist = ").append(artist).append(", track = ").append(track);

        // An empty artist or track hides its line with INVISIBLE, which keeps the layout space.
        mArtistTv.setVisibility(TextUtils.isEmpty(artist) ? View.INVISIBLE : View.VISIBLE);
        mTrackTv.setVisibility(TextUtils.isEmpty(track) ? View.INVISIBLE : View.VISIBLE);

        mArtistTv.setText(artist);
        mTrackTv.setText(track);

        if (data.hasCover()) {
            // Picasso shows the neutral placeholder while loading and also when loading fails.
            // Without a cover, the placeholder is set directly.
            Picasso.get()
                    .load(data.getCover())
                    .placeholder(R.drawable.placeholder_neutral)
                    .error(R.drawable.placeholder_neutral)
                    .into(coverImage);
        } else {
            coverImage.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.placeholder_neutral));
        }
    }

    public void showBreakingNews(String title, String message) {
        breakingNewsLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the cover's space so the layout does not shift; hideBreakingNews
        // restores the cover.
        coverImage.setVisibility(View.INVISIBLE);

        breakingNewsTitle.setText(title);
        breakingNewsMessage.setText(message);
    }

    public void showMediaButton(boolean doShow) {
        mChromecastBtn.setVisibility(doShow ? View.VISIBLE : View.GONE);
    }

    public void togglePlayButton(boolean isChecked) {
        mPlayBtn.setEnabled(true);
        // The toggle mirrors the player's reported state without sending start or stop back to it.
        mPlayBtn.setOnCheckedChangeListener(null);
        mPlayBtn.setChecked(isChecked);
        mPlayBtn.setOnCheckedChangeListener(mOnCheckedChangeListener);
    }

    public void updateChannel(Channel channel) {
        // Blank artist and track hide both lines until new metadata arrives. Checking play
        // afterwards can start the new channel through the listener.
        setMetaData(new Metadata.Builder().artist("").track("").build());
        mCurrentChannelIv.setImageResource(channel.getLogo());
        checkPlayButton();
    }

    public void updateVolume(int volPercent) {
        volumeSeekBar.setProgress(volPercent);
    }

    public void updateVolume(int volPercent, int volMax) {
        // Before bindViews has run, this returns early without changes.
        if (volumeSeekBar == null) {
            return;
        }
        volumeSeekBar.setProgress(volPercent);
        volumeSeekBar.setMax(volMax);
    }
}
