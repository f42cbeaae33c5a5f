/*
 * Renders the traffic notices shown over the map: a message banner that hides itself, and a
 * location-permission banner with a dismiss button and an action button. AutoHideToast keeps its
 * own visibility flag, which the show parameter drives through a DisposableEffect and a timer
 * coroutine. LocationTrafficToast sets its flag from the permission state and picks the action
 * button to match that state. Both button banners are drawn by TrafficToastWithButtons, which
 * places two ToastButton entries on one row.
 */
package de.telbevex.android.app2.view.traffic.map

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.telbevex.android.app2.R
import app.traffic2.PermissionRequirement
import theme.ToastBackgroundColor
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AutoHideToast(
	messageText: String,
	show: Boolean
	) {

	// This local flag is kept apart from show so that a tap or the timer can hide the banner while
	// show is still true.
	val shown = remember { mutableStateOf(false) }
	
	val scope = rememberCoroutineScope()

	// Keyed on show, so each change disposes the previous effect first and cancels its timer. For
	// example, if show turns false after 3 s, onDispose hides the banner and cancels the job, and
	// the else branch keeps it hidden.
	DisposableEffect(show) {

		val job = if (show) {
			scope.launch {
				shown.value = true

				// The banner stays up for 7000 ms, which is 7 seconds, unless it is tapped or show
				// changes before then.
				delay(7000L);
				shown.value = false
			}
		} else {
			shown.value = false

			null
		}

		// Runs when show changes or the composable leaves composition, so the timer coroutine
		// never outlives its key.
		onDispose {
			shown.value = false

			job?.cancel()
		}
	}

	// The Spacer is inside this check, so no 12 dp gap is left while the banner is hidden.
	if (shown.value) {
		Spacer(Modifier.height(12.dp))

		Surface(
			onClick = { shown.value = false },
			shape = RoundedCornerShape(20.dp),
			color = ToastBackgroundColor,
			contentColor = Color.White
		) {
				Text(
					text = messageText,
					modifier = Modifier
						.fillMaxWidth()
						.padding(horizontal = 10.dp, vertical = 6.dp),
					fontSize = 16.sp,
					textAlign = TextAlign.Center,
				
				)
		}
	}
}


@Composable
fun LocationTrafficToast(
	locationToastState : PermissionRequirement,
	onGoToLocationSettings: () -> Unit) {

	val context = LocalContext.current

	// a helper to show/hide this toast
	val shown = remember(locationToastState) {
		// Keyed on the permission state, so a new state builds a fresh flag and a dismissed banner
		// appears again whenever the state changes to something other than NOT_NEEDED.
		mutableStateOf(
			locationToastState != PermissionRequirement.NOT_NEEDED
		)
	}
	
	AnimatedVisibility(visible = shown.value) {
		
		// SYSTEM_PERM_NEEDED sends the user to location settings and dismisses by clearing the
		// flag directly. Every other state uses the enable-alerts action and the reset dismissal.
		when (locationToastState) {
			PermissionRequirement.SYSTEM_PERM_NEEDED -> {
				TrafficToastWithButtons(
					messageText = stringResource(id = R.string.traffic_toast_title),
					actionButtonText = stringResource(id = R.string.traffic_toast_location_action),
					actionButtonOnClick = onGoToLocationSettings
				) {
					shown.value = false
				}
			}

			else -> {
				TrafficToastWithButtons(
					messageText = stringResource(id = R.string.traffic_toast_title),
					actionButtonText = stringResource(id = R.string.traffic_toast_location_ok),
					actionButtonOnClick = EnableAlertsAction(context),
					onDismissed = ResetAlertStateAction(shown)
				)
			}
		}
	}
}


@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun ToastButton(text : String, onClick: () -> Unit) {
	Surface(
		onClick = onClick,
		shape = MaterialTheme.shapes.small,
		color = Color.Transparent,
		contentColor = Color.Yellow
	) {
		// The label is upper-cased here, so callers may pass text in any case.
		Text(text.uppercase(), modifier = Modifier.padding(5.dp), textAlign = TextAlign.Center)
	}
}


@Composable
fun TrafficToastWithButtons(
	messageText : String,
	actionButtonText: String,
	actionButtonOnClick: () -> Unit,
	onDismissed: () -> Unit,
	) {
		Surface(
		    modifier = Modifier
		        .padding(
		            top = 12.dp
		        ),
			shape = RoundedCornerShape(20.dp),
			color = ToastBackgroundColor,
			contentColor = Color.White
			) {

				Column(
					modifier = Modifier
						.fillMaxWidth()
						.padding(horizontal = 10.dp, vertical = 6.dp)
				) {
					Spacer(
						Modifier
							.height(5.dp)
					)

					Text(
						text = messageText,
						modifier = Modifier.fillMaxWidth(),
						fontSize = 16.sp,
					)

					Spacer(
						Modifier
							.height(3.dp)
					)

					Row(modifier = Modifier
						.fillMaxWidth()
					) {

						ToastButton(
							text = stringResource(id = R.string.traffic_toast_dismiss).uppercase(),
							onClick = onDismissed
						)

						Spacer(Modifier.width(10.dp))

						// The weight takes all remaining row width, which pushes the action button
						// to the right edge and keeps dismiss at the left.
						Spacer(Modifier.weight(1f))

						ToastButton(
							text = actionButtonText,
							onClick = actionButtonOnClick
						)
					}
				}
		}
	}
