/*
 * Builds a fixed catalog of radio channels once per instance and exposes it as channels, with
 * mainChannel as the default. Property initializers and the init block run in declaration order,
 * so channels and mainChannel exist before init runs. init then constructs every other Channel and
 * adds them in a hand-picked order. Two channels are added only if their stream, firebaseKey and
 * icon strings are non-blank. The quality test channel is appended only in the RADIOTEST flavor.
 */
package app.radio.media

import android.content.Context
import androidx.annotation.DrawableRes
import app.common.AppFlavor
import app.common.DefaultFlavorHolder
import de.telbevex.android.app2.R
import util.SingletonHolder
import util.UriCreator

/**
 * context is kept for the life of the instance; getIconUrl and the isAvailable checks in init
 * resolve resources through it.
 */
open class StationRepository private constructor(val context: Context) {

    /**
     * Turns a drawable id into the URI string UriCreator builds for it; every channel's icon comes
     * from the same drawable that is passed as its channelIcon.
     */
    fun getIconUrl(@DrawableRes iconResource: Int): String {
        return UriCreator.fromDrawable(context, iconResource).toString()
    }

    /**
     * Filled only by init. It must stay declared above the init block: initializers run top to
     * bottom, and an add on a list not yet created would fail.
     */
    val channels = ArrayList<Channel>()

    /**
     * Built before init so init can add it first. It passes no jingleUrl, so the default of 0
     * makes hasJingle false. Its share and playlist keys are two distinct on-demand strings rather
     * than one reused key.
     */
    val mainChannel: Channel = Channel(
        "main_channel",
        "Livestream",
        getIconUrl(R.drawable.livestream),
        R.drawable.livestream,
        R.drawable.livestream_broadcast,
        firebaseKey = R.string.radio_main_firebase_key,
        shareKey = R.string.channel_ondemand_share_key,
        playlistKey = R.string.channel_ondemand_playlist_url,
        streamHqUrl = R.string.radio_main_stream_url_hq,
        streamLqUrl = R.string.radio_main_stream_url_lq
    )

    /**
     * The companion is the SingletonHolder and is given the private constructor reference, so
     * instances are created only through it, from a Context.
     */
    companion object : SingletonHolder<StationRepository, Context>(::StationRepository) {
        const val MAX_CHANNELS = 8
    }

    /**
     * Always mainChannel, which init also puts first in channels.
     */
    fun getDefaultChannel(): Channel {
        return mainChannel
    }

    /**
     * Runs after channels and mainChannel are initialized. Every Channel below passes mediaId,
     * title, icon, channelIcon and rectIcon by position, and names the remaining arguments.
     */
    init {
        // Its two stream URLs, firebaseKey string and icon decide further down whether it is
        // listed at all.
        val deinFmChannel = Channel(
            "dein_fm_channel",
            "deinfm",
            getIconUrl(R.drawable.deinfm),
            R.drawable.deinfm,
            R.drawable.deinfm_broadcast,
            firebaseKey = R.string.radio_fm_firebase_key,
            shareKey = R.string.channel_deinfm_share_key,
            playlistKey = R.string.channel_deinfm_share_key,
            jingleUrl = R.string.fm_jingle,
            streamHqUrl = R.string.radio_fm_stream_url_hq,
            streamLqUrl = R.string.radio_fm_stream_url_lq
        )

        // Declared second but added near the end; list order comes only from the add calls below,
        // not from declaration order.
        val sommer = Channel(
            "sommer_channel",
            "Dein Sommer Radio",
            getIconUrl(R.drawable.ic_sommer),
            R.drawable.ic_sommer,
            R.drawable.beachbar,
            firebaseKey = R.string.radio_sommer_firebase_key,
            shareKey = R.string.channel_beachbar_share_key,
            playlistKey = R.string.channel_beachbar_share_key,
            jingleUrl = R.string.sommer_jingle,
            streamHqUrl = R.string.radio_sommer_stream_url_hq,
            streamLqUrl = R.string.radio_sommer_stream_url_lq
        )

        // Every mediaId here must differ. toMediaItem caches icon bitmaps under mediaId, so a
        // repeated id would show the first channel's bitmap.
        val eightiesChannel = Channel(
            "80s_channel",
            "Dein 80er Radio",
            getIconUrl(R.drawable.deine80er),
            R.drawable.deine80er,
            R.drawable.eighties_broadcast,
            firebaseKey = R.string.radio_80s_firebase_key,
            shareKey = R.string.channel_80s_share_key,
            playlistKey = R.string.channel_80s_share_key,
            jingleUrl = R.string.jingle_80s,
            streamHqUrl = R.string.radio_80er_hq_url,
            streamLqUrl = R.string.radio_80er_lq_url
        )

        val ninetiesChannel = Channel(
            "90s_channel",
            "Dein 90er Radio",
            getIconUrl(R.drawable.deine90er),
            R.drawable.deine90er,
            R.drawable.ninties_broadcast,
            firebaseKey = R.string.radio_90s_firebase_key,
            shareKey = R.string.channel_90s_share_key,
            playlistKey = R.string.channel_90s_share_key,
            jingleUrl = R.string.jingle_90s,
            streamHqUrl = R.string.radio_90er_hq_url,
            streamLqUrl = R.string.radio_90er_lq_url
        )

        val deutschpopChannel = Channel(
            "deutschpop_channel",
            "Dein Deutschpop Radio",
            getIconUrl(R.drawable.deutschpop),
            R.drawable.deutschpop,
            R.drawable.deutschpop_broadcast,
            firebaseKey = R.string.radio_deutschpop_firebase_key,
            shareKey = R.string.channel_deutschpop_share_key,
            playlistKey = R.string.channel_deutschpop_share_key,
            jingleUrl = R.string.jingle_deutschpop,
            streamHqUrl = R.string.radio_deutschpop_hq_url,
            streamLqUrl = R.string.radio_deutschpop_lq_url
        )

        val christmasChannel = Channel(
            "christmas_channel",
            "Dein Weihnachts Radio",
            getIconUrl(R.drawable.ic_christmas_channel),
            R.drawable.ic_christmas_channel,
            R.drawable.christmas_broadcast,
            firebaseKey = R.string.radio_christmas_firebase_key,
            shareKey = R.string.channel_christmas_share_key,
            playlistKey = R.string.channel_christmas_share_key,
            jingleUrl = R.string.jingle_christmas,
            streamHqUrl = R.string.radio_christmas_hq_url,
            streamLqUrl = R.string.radio_christmas_lq_url
        )

        val loungeChannel = Channel(
            "lounge_channel",
            "Dein Lounge Radio",
            getIconUrl(R.drawable.ic_lounge),
            R.drawable.ic_lounge,
            R.drawable.lounge_broadcast,
            firebaseKey = R.string.radio_lounge_firebase_key,
            shareKey = R.string.channel_lounge_share_key,
            playlistKey = R.string.channel_lounge_share_key,
            jingleUrl = R.string.jingle_lounge,
            streamHqUrl = R.string.radio_lounge_hq_url,
            streamLqUrl = R.string.radio_lounge_lq_url
        )

        val loveChannel = Channel(
            "love_channel",
            "Dein Love Radio",
            getIconUrl(R.drawable.ic_love),
            R.drawable.ic_love,
            R.drawable.love_broadcast,
            firebaseKey = R.string.radio_love_firebase_key,
            shareKey = R.string.channel_love_share_key,
            playlistKey = R.string.channel_love_share_key,
            jingleUrl = R.string.jingle_love,
            streamHqUrl = R.string.radio_love_hq_url,
            streamLqUrl = R.string.radio_love_lq_url
        )

        val rockChannel = Channel(
            "rock_channel",
            "Dein Rock Radio",
            getIconUrl(R.drawable.deinrock),
            R.drawable.deinrock,
            R.drawable.dein_rock_broadcast,
            firebaseKey = R.string.radio_rock_firebase_key,
            shareKey = R.string.channel_rock_share_key,
            playlistKey = R.string.channel_rock_share_key,
            jingleUrl = R.string.jingle_rock,
            streamHqUrl = R.string.radio_rock_hq_url,
            streamLqUrl = R.string.radio_rock_lq_url
        )

        val schlagerChannel = Channel(
            "schlager_channel",
            "Dein Schlager Radio",
            getIconUrl(R.drawable.ic_schlager),
            R.drawable.ic_schlager,
            R.drawable.schlager_broadcast,
            firebaseKey = R.string.radio_schlager_firebase_key,
            shareKey = R.string.channel_schlager_share_key,
            playlistKey = R.string.channel_schlager_share_key,
            jingleUrl = R.string.jingle_schlager,
            streamHqUrl = R.string.radio_schlager_hq_url,
            streamLqUrl = R.string.radio_schlager_lq_url
        )

        val top40Channel = Channel(
            "top40_channel",
            "Dein Top40 Radio",
            getIconUrl(R.drawable.ic_top40),
            R.drawable.ic_top40,
            R.drawable.top40_broadcast,
            firebaseKey = R.string.radio_top40_firebase_key,
            shareKey = R.string.channel_top40_share_key,
            playlistKey = R.string.channel_top40_share_key,
            jingleUrl = R.string.jingle_top40,
            streamHqUrl = R.string.radio_top40_hq_url,
            streamLqUrl = R.string.radio_top40_lq_url
        )

        val urbanChannel = Channel(
            "urban_channel",
            "Dein Urban Radio",
            getIconUrl(R.drawable.ic_urban),
            R.drawable.ic_urban,
            R.drawable.urban_broadcast,
            firebaseKey = R.string.radio_urban_firebase_key,
            shareKey = R.string.channel_urban_share_key,
            playlistKey = R.string.channel_urban_share_key,
            jingleUrl = R.string.jingle_urban,
            streamHqUrl = R.string.radio_urban_hq_url,
            streamLqUrl = R.string.radio_urban_lq_url
        )

        // The sixth positional argument fills channelIconOverlay, replacing the default overlay;
        // this is the only channel here that overrides it.
        val carnivalChannel = Channel(
            "carnival_channel",
            "Dein Karnevals Radio",
            getIconUrl(R.drawable.carnival),
            R.drawable.carnival,
            R.drawable.karneval_logo,
            R.drawable.karneval_logo_overlay,
            firebaseKey = R.string.radio_carnival_firebase_key,
            shareKey = R.string.channel_carnival_share_key,
            playlistKey = R.string.channel_carnival_share_key,
            jingleUrl = R.string.jingle_carnival,
            streamHqUrl = R.string.radio_carnival_hq_url,
            streamLqUrl = R.string.radio_carnival_lq_url
        )

        // ninthiesChannel carries the 2000er mediaId and resources and is added right after
        // ninetiesChannel.
        val ninthiesChannel = Channel(
            "2000er_channel",
            "Dein 2000er Radio",
            getIconUrl(R.drawable.ic_2000er),
            R.drawable.ic_2000er,
            R.drawable.gruen_broadcast_2000er,
            firebaseKey = R.string.radio_2000er_firebase_key,
            shareKey = R.string.channel_2000er_share_key,
            playlistKey = R.string.channel_2000er_share_key,
            jingleUrl = R.string.jingle_2000er,
            streamHqUrl = R.string.radio_2000er_hq_url,
            streamLqUrl = R.string.radio_2000er_lq_url
        )

        val danceChannel = Channel(
            "dance_channel",
            "Dein Dance Radio",
            getIconUrl(R.drawable.ic_dance),
            R.drawable.ic_dance,
            R.drawable.dance_broadcast,
            firebaseKey = R.string.radio_dance_firebase_key,
            shareKey = R.string.channel_dance_share_key,
            playlistKey = R.string.channel_dance_share_key,
            jingleUrl = R.string.jingle_dance,
            streamHqUrl = R.string.radio_dance_hq_url,
            streamLqUrl = R.string.radio_dance_lq_url
        )

        val hiphopChannel = Channel(
            "hip_hop_channel",
            "Dein Hip Hop Radio",
            getIconUrl(R.drawable.hiphop),
            R.drawable.hiphop,
            R.drawable.hiphop_broadcast,
            firebaseKey = R.string.radio_hiphop_firebase_key,
            shareKey = R.string.channel_hiphop_share_key,
            playlistKey = R.string.channel_hiphop_share_key,
            jingleUrl = R.string.jingle_hiphop,
            streamHqUrl = R.string.radio_hiphop_hq_url,
            streamLqUrl = R.string.radio_hiphop_lq_url
        )

        val newCountryChannel = Channel(
            "new_country_channel",
            "Dein New Country Radio",
            getIconUrl(R.drawable.ic_new_country),
            R.drawable.ic_new_country,
            R.drawable.new_country_broadcast,
            firebaseKey = R.string.radio_new_country_firebase_key,
            shareKey = R.string.channel_new_country_share_key,
            playlistKey = R.string.channel_new_country_share_key,
            jingleUrl = R.string.jingle_new_country,
            streamHqUrl = R.string.radio_new_country_hq_url,
            streamLqUrl = R.string.radio_new_country_lq_url
        )

        val rockClassicChannel = Channel(
            "rock_classic_channel",
            "Dein Rock Classic Radio",
            getIconUrl(R.drawable.ic_rock_classic),
            R.drawable.ic_rock_classic,
            R.drawable.rock_classic_broadcast,
            firebaseKey = R.string.radio_rock_classic_firebase_key,
            shareKey = R.string.channel_rock_classic_share_key,
            playlistKey = R.string.channel_rock_classic_share_key,
            jingleUrl = R.string.jingle_rock_classic,
            streamHqUrl = R.string.radio_rock_classic_hq_url,
            streamLqUrl = R.string.radio_rock_classic_lq_url
        )

        // Its playlistKey is a separate playlist string rather than the share key.
        val singerChannel = Channel(
            "singer_channel",
            "Dein Singer Songwriter Radio",
            getIconUrl(R.drawable.ic_singer),
            R.drawable.ic_singer,
            R.drawable.singer_songwriter_broadcast,
            firebaseKey = R.string.radio_singer_firebase_key,
            shareKey = R.string.channel_singer_share_key,
            playlistKey = R.string.channel_singer_playlist_key,
            jingleUrl = R.string.jingle_singer,
            streamHqUrl = R.string.radio_singer_hq_url,
            streamLqUrl = R.string.radio_singer_lq_url
        )

        // Reuses the love channel's icons and the singer channel's keys and jingle. Its HQ URL is
        // the singer stream and its LQ URL the rock classic stream, so switching quality switches
        // between two different streams.
        val qualityTestChannel = Channel(
            "quality_test_channel",
            "Stream Quality Test",
            getIconUrl(R.drawable.ic_love),
            R.drawable.ic_love,
            R.drawable.love_broadcast,
            firebaseKey = R.string.radio_singer_firebase_key,
            shareKey = R.string.channel_singer_share_key,
            playlistKey = R.string.channel_singer_playlist_key,
            jingleUrl = R.string.jingle_singer,
            streamHqUrl = R.string.radio_singer_hq_url,
            streamLqUrl = R.string.radio_rock_classic_lq_url
        )

        // Always first, matching getDefaultChannel.
        channels.add(mainChannel)

        // Listed only when isAvailable finds both stream URLs, the firebaseKey string and the icon
        // non-blank in the current resources. getString throws for an id it cannot resolve, so
        // this check covers blank values, not missing ones.
        if (deinFmChannel.isAvailable(context)) {
            channels.add(deinFmChannel)
        }
        // Unconditional adds: these channels are listed whatever their strings resolve to.
        channels.add(eightiesChannel)
        channels.add(ninetiesChannel)
        channels.add(ninthiesChannel)
        channels.add(danceChannel)
        channels.add(deutschpopChannel)
        channels.add(hiphopChannel)
        // Same availability gate as above, placed between the hip hop and lounge channels.
        if (carnivalChannel.isAvailable(context)) {
            channels.add(carnivalChannel)
        }
        channels.add(loungeChannel)
        channels.add(loveChannel)
        channels.add(newCountryChannel)
        channels.add(rockChannel)
        channels.add(rockClassicChannel)
        channels.add(schlagerChannel)
        channels.add(singerChannel)
        channels.add(sommer)
        channels.add(top40Channel)
        channels.add(urbanChannel)
        // Main plus 17 unconditional channels gives 18 entries, or up to 20 when both gated
        // channels pass, before the flavor check.
        channels.add(christmasChannel)

        // defaultFlavor is read once here, so whether the test channel appears is fixed when the
        // instance is built; only the RADIOTEST flavor gets it, as the last entry.
        if (DefaultFlavorHolder.defaultFlavor == AppFlavor.RADIOTEST) {
            channels.add(qualityTestChannel)
        }
    }
}
