/*
 * Plays audio bundled as a raw app resource: a factory creates a RawResourceDataSource on each
 * request, the default extractors detect the format, and the resulting source goes to the player
 * through prepareMediaSource.
 */
package de.telbevex.android.player;

import android.content.Context;

import androidx.annotation.RawRes;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

public class ExtractorRendererBuilderRaw implements RadioPlayer.RendererBuilder {

  public final Context context;
  @RawRes
  public final int rawResId;

  public ExtractorRendererBuilderRaw(Context context, @RawRes int rawResId) {
    this.context = context;
    this.rawResId = rawResId;
  }

  private DataSource createDataSource() {
    return new RawResourceDataSource(this.context);
  }

  @Override
  public void buildRenderers(RadioPlayer player) {
    // Returns a fresh data source each time ExoPlayer asks the factory for one, all bound to the
    // stored context.
    DataSource.Factory factory = () -> createDataSource();

    // This is the MediaSource representing the media to be played.
    final MediaSource audioSource = new ExtractorMediaSource.Factory(factory)
      .setExtractorsFactory(new DefaultExtractorsFactory())
      .createMediaSource(RawResourceDataSource.buildRawResourceUri(this.rawResId));

    // Prepare the player with the source.
    player.prepareMediaSource(audioSource);
  }

  @Override
  public void cancel() {
    // ignore
  }

}
