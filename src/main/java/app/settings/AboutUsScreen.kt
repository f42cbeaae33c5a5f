/*
 * Builds the "about us" settings screen in Jetpack Compose. NativeText hosts a platform TextView
 * inside AndroidView so that Linkify can turn matching parts of a string into tappable links.
 * AboutUsScreen reports itself to ScreenTracker and lays out a Scaffold with a top bar and a
 * LazyColumn. The column shows company details, contact lines rendered through NativeText, and
 * three icon buttons that call the callbacks passed in by the caller. Both the top bar's
 * navigate-back action and the system back gesture go to onBack.
 */
package app.settings

import android.text.TextUtils
import android.text.util.Linkify
import android.widget.TextView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.material.LocalContentColor
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.R
import app.components.basicTopBar
import tracking.ScreenTracker
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Shows a string in a TextView and makes the parts that match the given Linkify flags clickable,
 * using link colours taken from the theme unless overridden.
 */
@Composable
fun NativeText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = LocalContentColor.current,
    fontSize: TextUnit = LocalTextStyle.current.fontSize,
    linkTextColor: Color = MaterialTheme.colors.primary,
    links: ImmutableList<Int> = emptyList<Int>().toImmutableList()
) {
    // The keys list every value the lambda captures, so a new update lambda is built whenever any
    // of them changes. A missing key would leave the TextView showing stale text or colours.
    val tv = remember(text, fontSize, color, linkTextColor, links) {
        { tv: TextView ->
            tv.text = text
            // Ellipsizing at the end is combined with multi-line mode, so long contact lines wrap
            // instead of being forced onto one line.
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.isSingleLine = false

            // The number inside the TextUnit goes to TextView.setTextSize(float), which reads it
            // as sp. For example, 16.sp becomes 16.
            tv.textSize = fontSize.value

            // Set text color and link text color
            tv.setTextColor(color.toArgb())
            // Linkified spans are drawn in this colour instead of the normal text colour.
            tv.setLinkTextColor(linkTextColor.toArgb())

            // Enable clickable links if provided
            try {
                // The guard is required because reduce throws on an empty list. With no flags, the
                // text stays plain.
                if (links.isNotEmpty()) {
                    // ORs the Linkify flags into one mask. For example, [PHONE_NUMBERS,
                    // EMAIL_ADDRESSES] gives a mask that matches both kinds.
                    val mask = links.reduce { acc, i -> acc or i } // Combine bit flags
                    // Scans the text already assigned above and attaches URL spans to the matches,
                    // so tv.text must be set before this call.
                    Linkify.addLinks(tv, mask)
                    tv.setLinksClickable(true)
                }
            } catch (t: Throwable) {
                // If linking fails, the error is only logged and the text stays visible without
                // links.
                t.printStackTrace()
            }
        }
    }

    // Display AndroidView with the configured TextView
    AndroidView(
        factory = { context -> TextView(context) },
        modifier = modifier,
        update = tv
    )
}



/**
 * Takes every outside action as a callback, so the screen itself does no navigation or app
 * launching.
 */
@Composable
fun AboutUsScreen(
    openInstagram: () -> Unit,
    openFacebook: () -> Unit,
    openWhatsupChat: () -> Unit,
    onBack: () -> Unit,
)

{
    // Reports this screen to the tracker under the label "Über-uns" on composition.
    ScreenTracker.TrackScreen("Über-uns")

    // showNavigation is false, and back handling is also covered by the BackHandler inside the
    // content.
    Scaffold(
        topBar = {
            basicTopBar(
                titleRes = R.string.About_us,
                showNavigation = false,
                onNavigateBack = onBack
            )


        },
        content = { contentPadding: PaddingValues ->
            BackHandler(enabled = true, onBack = onBack)

            LazyColumn(modifier = Modifier
                        .padding(contentPadding)
                        .fillMaxSize(),
                contentPadding = PaddingValues(horizontal = 20.dp, vertical = 20.dp)
            ) {
                // All company and contact content sits in this one lazy item, so it is composed as
                // a single block.
                item {
                    Text(
                        text = stringResource(id = R.string.company_info_label),
                        color = Color.Black,
                        fontWeight =  FontWeight.Bold,
                        style = MaterialTheme.typography.h6
                    )

                    Spacer(modifier = Modifier.height(5.dp))

                    // Company details with the logo in the top end corner
                    Box(modifier = Modifier.fillMaxWidth())
                    {
                        Column {
                            Text(text = stringResource(id = R.string.company_name))
                            Text(text = stringResource(id = R.string.company_info))
                        }

                        // The logo is aligned to the top end of the Box, so it overlaps the text
                        // column's corner rather than taking its own row. Its null content
                        // description leaves it out of accessibility output.
                        Image(
                            painterResource(id = R.drawable.company_logo),
                            null,
                            Modifier
                                .height(44.dp)
                                .width(71.dp)
                                .align(Alignment.TopEnd)
                        )
                    }

                    Spacer(modifier = Modifier.height(15.dp))

                    // The contact heading uses the default text style, unlike the bold h6 heading
                    // above.
                    Text(text = stringResource(id = R.string.contact_label))

                    Spacer(modifier = Modifier.height(15.dp))

                    // The phone number is read separately and passed as a format argument into the
                    // contact_phone_info string.
                    val phoneNumber = stringResource(id = R.string.contact_phone)
                    // Only phone numbers are linkified here, so any email or web address in this
                    // text stays plain.
                    NativeText(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.contact_phone_info, phoneNumber),
                        links = listOf(Linkify.PHONE_NUMBERS).toImmutableList()
                    )

                    NativeText(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.contact_email),
                        links = listOf(Linkify.EMAIL_ADDRESSES).toImmutableList()
                    )

                    NativeText(
                        modifier = Modifier.fillMaxWidth(),
                        text = stringResource(R.string.contact_website),
                        links = listOf(Linkify.WEB_URLS).toImmutableList()
                    )

                    Spacer(modifier = Modifier.height(5.dp))

                    // The buttons appear left to right as WhatsApp, Facebook, Instagram, each
                    // separated by 15 dp.
                    Row {
                        IconButton(onClick = openWhatsupChat)
                        {
                            Image(painterResource(id = R.drawable.whatsapp), "whatsapp")
                        }

                        Spacer(modifier = Modifier.width(15.dp))

                        IconButton(onClick = openFacebook)
                        {
                            Image(painterResource(id = R.drawable.facebook), "facebook")
                        }

                        Spacer(modifier = Modifier.width(15.dp))

                        IconButton(onClick = openInstagram)
                        {
                            Image(painterResource(id = R.drawable.instagram), "instagram")
                        }
                    }

                    Spacer(modifier = Modifier.height(20.dp))
                }

                // The divider sits in its own lazy item between the contact block and the trailing
                // spacer.
                item {
                    Divider()
                }

                // Adds 20 dp below the divider, on top of the list's own 20 dp vertical content
                // padding.
                item {
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    )
}
