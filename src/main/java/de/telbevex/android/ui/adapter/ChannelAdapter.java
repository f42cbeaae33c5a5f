package de.telbevex.android.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.telbevex.android.R;
import de.telbevex.android.model.Channel;
import de.telbevex.android.model.Metadata;
import de.telbevex.android.utils.RadioRestClient;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists channels and marks selectedChannel with a checkbox. A row click or news button click
 * changes the selection and notifies the listener.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelItemViewHolder> {

    @NonNull
    public final List<Channel> channels;

    public final Context context;
    /**
     * Replaced by selectChannel. bind compares channels against it with equals.
     */
    public Channel selectedChannel;
    public static final String TAG = "ChannelAdapter";
    public final ChannelSelectedListener listener;

    /**
     *
     * @param channels a list of channels
     * @param selectedChannel the currently selected channel (the icon will differ)
     */
    public ChannelAdapter(Context context, @NonNull List<Channel> channels, Channel selectedChannel, ChannelSelectedListener listener) {
        this.channels = channels;
        this.context = context;
        this.selectedChannel = selectedChannel;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(ChannelItemViewHolder holder, int position) {
        holder.bind(channels.get(position));
    }

    @NonNull
    @Override
    public ChannelItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View listItem = inflater.inflate(R.layout.row_channel, parent, false);
        return new ChannelItemViewHolder(listItem);
    }

    /**
     * A ViewHolder for a single row in the list
     */
    public class ChannelItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView metadataView;
        public ImageView checkboxView;
        public View newsButton;

        public ChannelItemViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.channel_icon);
            metadataView = itemView.findViewById(R.id.channel_metadata);
            checkboxView = itemView.findViewById(R.id.channel_checkbox);
            newsButton = itemView.findViewById(R.id.news_btn);
            itemView.setOnClickListener(this::onItemClicked);
        }

        private void onNewsButtonClicked(View btn) {
            selectChannel(getAdapterPosition(), true);
        }

        private void onItemClicked(View btn) {
            selectChannel(getAdapterPosition(), false);
        }

        private void notifyListener(boolean withNews) {
            listener.onChannelSelected(selectedChannel, withNews);
        }

        public void bind(Channel channel) {
            iconView.setImageResource(channel.getLogo());
            // INVISIBLE keeps the checkbox's space, so rows stay aligned whether selected or not.
            int visibility = channel.equals(selectedChannel) ? View.VISIBLE : View.INVISIBLE;
            checkboxView.setVisibility(visibility);
            newsButton.setVisibility(channel.hasNewsStream() ? View.VISIBLE : View.GONE);
            // The listener is cleared for channels without news, so a recycled holder does not
            // keep the previous channel's handler.
            newsButton.setOnClickListener(channel.hasNewsStream() ? this::onNewsButtonClicked : null);
            // Cleared first so a recycled row does not show the previous channel's text while the
            // request runs.
            metadataView.setText("");

            if (channel.getMetadata() != null) {
                // we already have the metadata in memory, no need to query
                metadataView.setText(channel.getMetadata().getFormattedMetadata());
            } else {
                // metadata hasn't been read for this channel yet
                String url = context.getString(R.string.firebase_metadata_url, channel.getFirebaseKey());
                // The request is asynchronous. When it answers, the result is stored on the
                // requested channel, and the text goes to this holder's view only if the
                // holder still shows that channel.
                RadioRestClient.get(url, null, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // Caching on the Channel makes later binds skip the request. Any
                            // exception is only logged and the text stays empty.
                            Metadata metadata = Metadata.parseFromFirebaseResponse(response);
                            channel.setMetadata(metadata);
                            String formattedMetadata = metadata.getFormattedMetadata();
                            int position = getAdapterPosition();
                            if (position != RecyclerView.NO_POSITION && channel.equals(channels.get(position))) {
                                metadataView.setText(formattedMetadata);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, e.getLocalizedMessage());
                        }
                    }
                });
            }
        }

        public final void selectChannel(int position, boolean withNews) {
            Channel channel = channels.get(position);
            // Update the checkbox ticks in the view
            notifyItemChanged(channels.indexOf(selectedChannel));
            selectedChannel = channel;
            notifyItemChanged(position);

            // Notify the listener after a short delay
            new Handler().postDelayed(() -> ChannelItemViewHolder.this.notifyListener(withNews), 300);
        }
    }

    /**
     * withNews is true only when the news button was tapped.
     */
    public interface ChannelSelectedListener {
        void onChannelSelected(Channel channel, boolean withNews);
    }
}
