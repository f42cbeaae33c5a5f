package app.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.List
import androidx.compose.ui.graphics.vector.ImageVector

/** The sort button's icon. */
val Icons.Filled.SortingOptions: ImageVector
    get() = Icons.Filled.List
