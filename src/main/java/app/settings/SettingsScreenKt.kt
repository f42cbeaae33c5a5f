/*
 * Renders the settings screen as a scrolling list of switch rows and arrow rows, with a toast that
 * slides in from the bottom. SettingsScreen holds none of the settings itself: each switch shows a
 * Boolean passed in and reports taps through the matching callback, so a row flips only once the
 * caller passes the new value back. The only local state is showToast. The Version row sets it
 * after copying the version to the clipboard, and AutoHideToast clears it after its timer runs out
 * or when the toast is tapped.
 */
package app.settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.components.AppTopBar
import de.telbevex.android.app2.R
import theme.ArrowTint
import theme.SecondaryText
import theme.ToastBackground
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Shows messageText in a rounded surface while visible is true and asks the caller to hide it
 * again through onVisibilityChange, either after 3000 ms or on a tap; it never changes its own
 * visibility.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AutoHideToast(
    modifier: Modifier = Modifier,
    messageText: String,
    visible: Boolean,
    onVisibilityChange: (Boolean) -> Unit
) {
    // This scope belongs to AutoHideToast rather than to the animated content, so a timer launched
    // in it keeps running after the content leaves composition at the end of the exit animation.
    val scope = rememberCoroutineScope()
    // The offset lambdas return the content's full height, so the toast enters from one height
    // below its place and exits the same way, each combined with a fade.
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = fadeIn() + slideInVertically(initialOffsetY = { it }),
        exit = fadeOut() + slideOutVertically(targetOffsetY = { it })
    ) {
        // Hides the toast again after a short while
        LaunchedEffect(true) {
            // Keyed on a constant, the effect runs once each time the content enters composition
            // rather than on every recomposition, so the timer starts when the toast appears.
            if (visible) {
                scope.launch {
                    // For example, a toast shown at t=0 asks to be hidden at t=3000 ms unless a
                    // tap hid it first.
                    delay(3000)
                    onVisibilityChange(false)
                }
            }
        }
        // A tap hides the toast at once through the same callback the timer uses; the toast
        // disappears only when the caller passes visible=false.
        Surface(
            onClick = { onVisibilityChange(false) },
            shape = RoundedCornerShape(20.dp),
            color = ToastBackground,
            contentColor = Color.White
        ) {
            Text(text = messageText)
        }
    }
}

/**
 * Draws a tappable row with title and subtitle stacked on the left and an arrow at the end.
 * Because clickable comes before padding, the padded area takes taps too.
 */
@Composable
private fun SettingItemArrow(
    title: String,
    subtitle: String,
    onClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick() }
            .padding(start = 20.dp, top = 8.dp, end = 10.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the texts all the width the icon leaves, keeping the arrow pinned to
        // the end. A long subtitle wraps to at most three lines and then ends with an ellipsis.
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = subtitle,
                color = SecondaryText,
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
        // With a null contentDescription, accessibility services treat the arrow as decoration and
        // read only the texts.
        Icon(
            imageVector = Icons.Filled.KeyboardArrowRight,
            contentDescription = null,
            tint = ArrowTint
        )
    }
}

/**
 * Uses the same layout as the arrow row but ends with a Switch. It keeps no state, so the shown
 * value changes only when the caller passes a new checked.
 */
@Composable
private fun SettingItemSwitch(
    title: String,
    subtitle: String,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit
) {
    // A tap anywhere on the row sends the inverse of checked (checked=false sends true), while the
    // Switch sends its own new value through the same callback. Without verticalAlignment, the
    // switch sits at the top of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onCheckedChange(!checked) }
            .padding(start = 20.dp, top = 8.dp, end = 10.dp, bottom = 8.dp)
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = title, fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(modifier = Modifier.height(3.dp))
            Text(
                text = subtitle,
                color = SecondaryText,
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3
            )
        }
        Switch(checked = checked, onCheckedChange = onCheckedChange)
    }
}

@Composable
private fun SettingsDivider() {
    // The insets match the rows' 20 dp start and 10 dp end padding, so the lines align with the
    // row content.
    Divider(modifier = Modifier.padding(start = 20.dp, end = 10.dp))
}

/**
 * Lays out the settings list from hoisted values and callbacks, and owns only the toast shown
 * after the version is copied.
 */
@Composable
fun SettingsScreen(
    userName: String,
    autoQuality: Boolean,
    autoStart: Boolean,
    enableLocation: Boolean,
    isLoggedIn: Boolean,
    localNotification: Boolean,
    tracking: Boolean,
    appVersion: String,
    onAutoQualityChange: (Boolean) -> Unit,
    onAutoStartChange: (Boolean) -> Unit,
    onEnableLocationChange: (Boolean) -> Unit,
    onLocalNotificationChange: (Boolean) -> Unit,
    onTrackingChange: (Boolean) -> Unit,
    onMyDataClick: () -> Unit,
    onAboutUsClick: () -> Unit,
    onDataProtectionClick: () -> Unit,
    onHelpSiteClick: () -> Unit,
    onTermsOfUseClick: () -> Unit,
    onClose: () -> Unit
) {
    Scaffold(
        topBar = {
            AppTopBar(2131886777, true, onClose = onClose)
        }
    ) { contentPadding ->
        var showToast by remember { mutableStateOf(false) }
        // Used only to set showToast from the Version row's click.
        val scope = rememberCoroutineScope()
        // Read here because the click lambda runs outside composition and cannot read LocalContext
        // itself.
        val context = LocalContext.current
        // The Box lets the toast float above the list, aligned to its bottom center.
        Box(modifier = Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(contentPadding),
                verticalArrangement = EndAlignedArrangement
            ) {
                // Only logged-in users get the first row, titled with userName, which calls
                // onMyDataClick.
                if (isLoggedIn) {
                    item {
                        SettingItemArrow(title = userName, subtitle = "", onClick = onMyDataClick)
                        SettingsDivider()
                    }
                }
                // Each item block is a single lazy item holding several rows and dividers, so
                // those rows are composed and scrolled as one unit.
                item {
                    SettingItemSwitch(
                        title = "Auto quality",
                        subtitle = "",
                        checked = autoQuality,
                        onCheckedChange = onAutoQualityChange
                    )
                    SettingsDivider()
                    SettingItemSwitch(
                        title = "Auto start",
                        subtitle = "",
                        checked = autoStart,
                        onCheckedChange = onAutoStartChange
                    )
                    SettingsDivider()
                    SettingItemSwitch(
                        title = "Notifications",
                        subtitle = "",
                        checked = localNotification,
                        onCheckedChange = onLocalNotificationChange
                    )
                    SettingsDivider()
                    SettingItemSwitch(
                        title = "Location",
                        subtitle = "",
                        checked = enableLocation,
                        onCheckedChange = onEnableLocationChange
                    )
                    SettingsDivider()
                }
                item {
                    SettingItemArrow(title = "About us", subtitle = "", onClick = onAboutUsClick)
                    SettingsDivider()
                    SettingItemArrow(title = "Data protection", subtitle = "", onClick = onDataProtectionClick)
                    SettingsDivider()
                    // The audience measurement opt-out (SettingsViewModel.toggleTracking).
                    SettingItemSwitch(
                        title = stringResource(R.string.settings_tracking),
                        subtitle = "",
                        checked = tracking,
                        onCheckedChange = onTrackingChange
                    )
                    SettingsDivider()
                    SettingItemArrow(title = "Help", subtitle = "", onClick = onHelpSiteClick)
                    SettingsDivider()
                    SettingItemArrow(title = "Terms of use", subtitle = "", onClick = onTermsOfUseClick)
                    SettingsDivider()
                    // Copies appVersion to the clipboard, using it as both the clip label and the
                    // text, then sets showToast so that AutoHideToast slides in.
                    SettingItemArrow(title = "Version", subtitle = appVersion, onClick = {
                        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        clipboard.setPrimaryClip(ClipData.newPlainText(appVersion, appVersion))
                        scope.launch { showToast = true }
                    })
                }
            }
            // onVisibilityChange writes straight back into showToast, so both the timer and a tap
            // end by setting it to false. Because showToast lives in remember, it survives
            // recomposition but starts as false again if the screen is recreated.
            AutoHideToast(
                modifier = Modifier
                    .padding(20.dp)
                    .align(Alignment.BottomCenter),
                messageText = stringResource(2131886856),
                visible = showToast,
                onVisibilityChange = { showToast = it }
            )
        }
    }
}
