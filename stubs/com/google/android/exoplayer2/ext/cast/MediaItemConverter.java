// Stand-in for ExoPlayer's cast extension (com.google.android.exoplayer2:extension-cast, not served):
// the converter interface of CastPlayer.
package com.google.android.exoplayer2.ext.cast;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.gms.cast.MediaQueueItem;

public interface MediaItemConverter {
  MediaQueueItem toMediaQueueItem(MediaItem mediaItem);

  MediaItem toMediaItem(MediaQueueItem mediaQueueItem);
}
