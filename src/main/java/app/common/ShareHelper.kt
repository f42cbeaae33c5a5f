/*
 * Starts system choosers to open a link, share plain text, or share the current channel.
 * shareChannel builds its message from string resources, the selected channel, and the current
 * artist and track, then sends it as plain text. openLink and shareLink log and swallow any
 * exception from starting the chooser, while shareChannel lets such an exception propagate.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import app.player.ChannelSelectionState
import de.telbevex.android.app2.R
import java.text.DateFormat
import java.util.Date

/**
 * Helpers for opening and sharing links.
 */
object ShareHelper {

    private val TAG = ShareHelper::class.java.simpleName

    /**
     * Opens the given link via a chooser.
     */
    fun openLink(context: Context, link: String) {
        val uri = Uri.parse(link)
        val openIntent: Intent = Intent(Intent.ACTION_VIEW, uri)
        try {
            context.startActivity(Intent.createChooser(openIntent, null))
        } catch (ex: Exception) {
            Log.w(TAG, "openLink:  link[" + link + "]", ex)
        }
    }

    /**
     * Shares the current channel and track together with a share link.
     */
    fun shareChannel(context: Context, metadataState: ChannelSelectionState) {
        val station = metadataState.channel
        val shareToken = station?.shareKey
        // shareKey is used as a string resource id; with no channel or an id of 0 there is nothing
        // to share, so the method returns without starting anything.
        if (shareToken == null || shareToken == 0) {
            return
        }

        val sharePathSegment = context.getString(shareToken)

        val shareHost: String = context.getString(R.string.mobile_site)
        val shareAppName: String = context.getString(R.string.app_name)

        val programTitle: String? = metadataState.channel?.title
        val programWebsite: String? = metadataState.channel?.getShareLink(context)
        val broadcastTitle = metadataState.metadata.artist
        val broadcastText = metadataState.metadata.track
        // The current time in the device locale's short time style, e.g. 14:05.
        val now: String = DateFormat.getTimeInstance(DateFormat.SHORT).format(Date())

        // The share URL is the mobile_site string, then /share/, then the resolved share segment.
        val uri: Uri = Uri.parse("$shareHost/share/$sharePathSegment")

        // Template arguments are positional, in this order: app name, channel title, track,
        // artist, time and share URL.
        val shareBody: String = context.getString(
            R.string.share_template,
            shareAppName,
            programTitle,
            broadcastText,
            broadcastTitle,
            now,
            uri
        )
        StringBuilder().append("shareChannel: shareBody = ").append(shareBody)

        val intent: Intent = Intent()
        intent.setAction(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_TEXT, shareBody)
        intent.type = "text/plain"

        context.startActivity(Intent.createChooser(intent, null))
    }

    /**
     * Shares the given text via a chooser.
     */
    fun shareLink(context: Context, link: String?) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // A null link still produces a send intent, with a null text extra.
        intent.putExtra(Intent.EXTRA_TEXT, link)
        try {
            context.startActivity(Intent.createChooser(intent, null))
        } catch (ex: Exception) {
            Log.w(TAG, "shareLink:  link[" + link + "]", ex)
        }
    }
}
