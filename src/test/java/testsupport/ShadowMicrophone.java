/*
 * Makes a stopped recording a playable file. start notes the wall-clock time, and stop writes
 * server.RadioHandler.wav for the elapsed whole seconds to the output path and registers that
 * duration under the file's URI.
 */
package testsupport;

import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;

/**
 * Test shadow of the media recorder, standing in for the device's microphone: Robolectric's
 * recorder writes nothing, so here a recording is a tone for as long as it ran (at least a
 * second), written to the output file when it stops, as a WAV (there is no AAC encoder here), with
 * its duration for the media metadata retriever.
 */
@Implements(MediaRecorder.class)
public class ShadowMicrophone extends ShadowMediaRecorder {
  private long startedAt;

  @Implementation
  @Override
  protected void start() {
    super.start();
    startedAt = System.currentTimeMillis();
  }

  @Implementation
  @Override
  protected void stop() {
    super.stop();
    // Rounded, with a minimum of 1: for example, 1400 ms gives 1, 1600 ms gives 2 and 300 ms gives
    // 1.
    int seconds = (int) Math.max(1, Math.round((System.currentTimeMillis() - startedAt) / 1000.0));
    try (FileOutputStream out = new FileOutputStream(getOutputPath())) {
      out.write(server.RadioHandler.wav(seconds));
    } catch (IOException e) {
      // A failed write surfaces as an unchecked exception from stop.
      throw new IllegalStateException(e);
    }
    String uri = Uri.fromFile(new File(getOutputPath())).toString();
    // Registered in milliseconds under the file URI string: for example, 2 s is stored as "2000".
    ShadowMediaMetadataRetriever.addMetadata(uri, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
  }
}
