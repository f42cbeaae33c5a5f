package model

import com.google.android.libraries.places.api.model.AutocompletePrediction

/** One line of the address suggestions under the report's address field. */
data class AddressSuggestion(val text: String, val prediction: AutocompletePrediction)
