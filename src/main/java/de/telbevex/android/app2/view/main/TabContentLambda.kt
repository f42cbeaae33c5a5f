/*
 * Renders the main screen body for the selected MainTab by choosing one screen composable per tab.
 * It wires that screen's callbacks to the MainActivity, the player view model or tabState. The
 * offset and bottom sheet state given at construction go only to the traffic screen. The Traffic,
 * Radio and Website screens also get a height built from collapsedHeight.
 */
package de.telbevex.android.app2.view.main

import android.content.Intent
import android.net.Uri
import androidx.compose.material.BottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.Dp
import de.telbevex.android.app2.view.alarm.AlarmScreenWithState
import de.telbevex.android.app2.view.studio_message.SendDalnoZaActivity
import app.home.HomeScreen
import app.radio.media.Channel
import app.player.PlayerViewModel
import app.player.collapsedHeight
import app.view.radios.RadioChannelListScreen as radioChannelList
import app.main.MainTab
import mainscreen.MainViewModel as TabState
import app.main.miniPlayerHeight as tabBarHeight
import app.traffic2.TrafficViewModel
import app.traffic2.TrafficScreenWithState as trafficScreenWithState
import app.website.WebsiteScreen

class TabContentLambda(
    val tabState: TabState,
    val collapsedOffset: Dp,
    val scrollState: BottomSheetState,
    val trafficViewModel: TrafficViewModel,
    val playerViewModel: PlayerViewModel,
    val activity: MainActivity
) : @Composable (MainTab) -> Unit {

    @Composable
    override fun invoke(curTab: MainTab) {
        // Home, Traffic, Radio, Alarm and Website each have a branch, and any other MainTab value
        // falls to the empty else and renders nothing.
        when (curTab) {
            MainTab.Home -> {
                // Both values are read from tabState during composition and passed as HomeScreen's
                // first two arguments, in this order.
                val url = tabState.userName()
                val isLoading = tabState.hasInternet()
                HomeScreen(
                    url,
                    isLoading,
                    ExpandSheetAction(activity),
                    HideSheetAction(activity),
                    {
                        activity.openPlayerQuality()
                    },
                    {
                        activity.startHighQuality()
                    },
                    {
                        // The explicit Intent targets SendDalnoZaActivity by class, so the
                        // activity is started directly, with no intent resolution.
                        activity.startActivity(Intent(activity, SendDalnoZaActivity::class.java))
                    },
                    { uri: Uri ->
                        activity.openWebsite(uri)
                    }
                )
            }
            MainTab.Traffic -> {
                // The height is the sum of both constants; for example, 56.dp + 64.dp gives
                // 120.dp. It is passed along with the offset and sheet state held by this object.
                trafficScreenWithState(collapsedHeight + tabBarHeight, collapsedOffset, scrollState, trafficViewModel)
            }
            MainTab.Radio -> {
                // Radio gets the same summed height as Traffic. viewState.value is read here, at
                // composition time, and the three lambdas forward channel taps and both news
                // toggles to playerViewModel.
                radioChannelList(
                    collapsedHeight + tabBarHeight,
                    playerViewModel.viewState.value,
                    playerViewModel.channelMetadata,
                    { channel: Channel ->
                        playerViewModel.playChannel(channel)
                    },
                    { flag: Boolean ->
                        playerViewModel.toggleLocalNews(flag)
                    },
                    { flag: Boolean ->
                        playerViewModel.toggleWorldNews(flag)
                    }
                )
            }
            MainTab.Alarm -> {
                // BackAction wraps the activity and is handed to the alarm screen together with
                // the activity's alarmViewModel.
                AlarmScreenWithState(activity.alarmViewModel, BackAction(activity))
            }
            MainTab.Website -> {
                // Website uses collapsedHeight alone, without tabBarHeight. It passes the negation
                // of hasInternet(), so this flag is true when tabState reports no connection.
                WebsiteScreen(
                    collapsedHeight,
                    !tabState.hasInternet(),
                    activity.browserViewModel.currentUrl(),
                    OpenSearchAction(activity)
                )
            }
            else -> {
            }
        }
    }
}
