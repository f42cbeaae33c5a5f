/*
 * Builds and drives the media playback notification for one media session. The constructor wraps
 * the session token in a MediaControllerCompat and sets up a PlayerNotificationManager with the
 * inner description adapter and the caller's listener. It keeps play/pause and stop and turns off
 * rewind, fast-forward and next. Callers attach a player with setPlayer, detach it with
 * clearPlayer, and force a refresh with postNotification. The adapter reads the title, subtitle
 * and artwork URI from the controller's current metadata. It loads artwork in the background on a
 * main-dispatcher scope, caching the last bitmap by URI.
 */
package app.radio.media

import com.google.android.exoplayer2.ui.PlayerNotificationManager as f_2
import com.google.android.exoplayer2.Player as u1_2
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import com.bumptech.glide.Glide
import de.telbevex.android.app2.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RadioNotificationManager(
  private val context: Context,
  sessionToken: MediaSessionCompat.Token,
  notificationListener: f_2.NotificationListener,
) {
  /**
   * A SupervisorJob stops one failing child coroutine from cancelling the scope, so later artwork
   * loads can still launch.
   */
  private val job = SupervisorJob()
  private val scope = CoroutineScope(Dispatchers.Main + job)
  private val notificationManager: NotificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

  private val playerNotification: f_2

  init {
    // The controller is the adapter's only source of metadata, so the notification reflects
    // whatever the session currently publishes.
    val mediaController = MediaControllerCompat(context, sessionToken)
    val builder =
      f_2.Builder(
        context,
        NOTIFICATION_ID,
        NOTIFICATION_CHANNEL_ID,
      )
    builder.setMediaDescriptionAdapter(DescriptionAdapter(mediaController))
    builder.setNotificationListener(notificationListener)
    builder.setChannelNameResourceId(R.string.exo_controls_rewind_description)
    builder.setChannelDescriptionResourceId(R.string.exo_controls_fastforward_description)
    playerNotification = builder.build()
    // Linking the session token ties the notification to the media session that the controller
    // observes.
    playerNotification.setMediaSessionToken(sessionToken)
    playerNotification.setSmallIcon(R.drawable.exo_icon_rewind)
    playerNotification.setUseRewindAction(false)
    playerNotification.setUseFastForwardAction(false)
    playerNotification.setUsePlayPauseActions(true)
    playerNotification.setUseStopAction(true)
    playerNotification.setUseNextAction(false)
    playerNotification.setPriority(2)
  }

  /**
   * Detaching the player stops the notification from tracking any playback state until setPlayer
   * is called again.
   */
  fun clearPlayer() {
    playerNotification.setPlayer(null)
  }

  fun postNotification() {
    // Invalidating makes the manager query the adapter again, so fresh metadata and artwork are
    // picked up.
    playerNotification.invalidate()
  }

  fun setPlayer(player: u1_2) {
    playerNotification.setPlayer(player)
  }

  inner class DescriptionAdapter(
    private val controller: MediaControllerCompat,
  ) : f_2.MediaDescriptionAdapter {
    /**
     * Holds the artwork for lastUri once a load finishes; it stays null after a failed load or a
     * null URI.
     */
    var currentBitmap: Bitmap? = null
    private var lastUri: Uri? = null

    override fun getCurrentLargeIcon(
      player: u1_2,
      callback: f_2.BitmapCallback,
    ): Bitmap? {
      val uri = controller.metadata?.description?.iconUri
      // Same URI with a cached bitmap returns it at once. If the URI changes from a to b, a new
      // load starts. While that load runs, a repeat call with b returns the old bitmap if one is
      // cached, otherwise it launches another load.
      if (uri == lastUri && currentBitmap != null) return currentBitmap

      lastUri = uri

      // Artwork is loaded in the background and handed to the notification once ready
      scope.launch {
        // A null URI yields a null bitmap, which clears the cached artwork and skips the callback.
        val loadedBitmap = uri?.let { resolveUriAsBitmap(it) }
        currentBitmap = loadedBitmap
        currentBitmap?.let { callback.onBitmap(it) }
      }

      // Returning null shows the notification without a large icon until callback.onBitmap
      // supplies one.
      return null
    }

    override fun createCurrentContentIntent(player: u1_2): PendingIntent? {
      val intent =
        // MainActivity, named by class name until the start's MainActivity is in the build.
        Intent().setClassName(
          context,
          "de.telbevex.android.app2.view.main.MainActivity",
        )
      // Request code 0 is used for every call. FLAG_IMMUTABLE satisfies Android's requirement to
      // declare mutability on newer API levels.
      return PendingIntent.getActivity(
        context,
        0,
        intent,
        PendingIntent.FLAG_IMMUTABLE,
      )
    }

    override fun getCurrentContentTitle(player: u1_2): String =
      "${controller.metadata?.description?.title}"

    override fun getCurrentContentText(player: u1_2): String =
      "${controller.metadata?.description?.subtitle}"

    /**
     * Glide's submit().get() blocks until the image is decoded, so it runs on the IO dispatcher.
     * It asks for a 144×144 bitmap, and any exception becomes null, leaving the notification
     * without artwork.
     */
    private suspend fun resolveUriAsBitmap(uri: Uri): Bitmap? =
      withContext(Dispatchers.IO) {
        try {
          Glide
            .with(context)
            .applyDefaultRequestOptions(GlideOptions.options)
            .asBitmap()
            .load(uri)
            .submit(144, 144)
            .get()
        } catch (e: Exception) {
          null
        }
      }
  }

  companion object {
    private const val NOTIFICATION_ID = 4343
    private const val NOTIFICATION_CHANNEL_ID = "radio_player"
  }
}
