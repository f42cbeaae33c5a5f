/*
 * Builds a progressive-stream media source for a URI and hands it to the radio player. Network
 * reads go through an OkHttp-backed ICY data source wrapped in ExoPlayer's default data source
 * factory, and the default extractors detect the container format. ICY metadata changes found in
 * the stream are forwarded to the player via notifyMetadata, while ICY headers are received and
 * dropped.
 */
package de.telbevex.android.player;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import okhttp3.OkHttpClient;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;
import saschpe.exoplayer2.ext.icy.IcyHttpDataSourceFactory;

/**
 * A {@link de.telbevex.android.player.RadioPlayer.RendererBuilder} for streams that can be read using
 * an {@link ExtractorMediaSource}.
 */
public class ExtractorRendererBuilder implements RadioPlayer.RendererBuilder {

  public final Context context;
  public final String userAgent;
  public final Uri uri;

  public ExtractorRendererBuilder(Context context, String userAgent, Uri uri) {
    this.context = context;
    this.userAgent = userAgent;
    this.uri = uri;
  }

  @Override
  public void buildRenderers(RadioPlayer player) {
    // A new client with default settings is built on every call, so each preparation gets its own
    // client.
    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
      .build();

    // The lambda captures player, so metadata from this stream reaches the player this build was
    // made for.
    final IcyHttpDataSourceFactory icyHttpDataSourceFactory = new IcyHttpDataSourceFactory.Builder(okHttpClient)
      .setUserAgent(userAgent)
      .setIcyHeadersListener(ExtractorRendererBuilder::logIcyHeaders)
      .setIcyMetadataChangeListener(metadata -> logIcyMetadata(player, metadata))
      .build();

    // The default factory serves local schemes such as file and asset itself and passes network
    // URIs to the ICY factory; the null argument means no transfer listener.
    final DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, null, icyHttpDataSourceFactory);

    // This is the MediaSource representing the media to be played.
    final MediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory)
      .setExtractorsFactory(new DefaultExtractorsFactory())
      .createMediaSource(uri);

    // Prepare the player with the source.
    player.prepareMediaSource(audioSource);
  }

  public static void logIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {
  }

  public static void logIcyMetadata(RadioPlayer player, IcyHttpDataSource.IcyMetadata icyMetadata) {
    player.notifyMetadata(icyMetadata);
  }

  @Override
  public void cancel() {

  }
}
