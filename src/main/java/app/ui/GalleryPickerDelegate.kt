package app.ui

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts

/**
 * A delegate class for handling media selection from the gallery.
 *
 * This class registers ActivityResultLauncher instances for picking single or multiple images and videos
 * from the device's gallery. It encapsulates the logic for handling the result of these operations.
 *
 * @param activityHost The ComponentActivity hosting the media pickers.
 * @param onImagesSelected A callback invoked when images are selected.
 * @param onVideosSelected A callback invoked when videos are selected.
 */
class GalleryPickerDelegate(
    private val activityHost: ComponentActivity,
    private val onImagesSelected: (List<Uri>) -> Unit,
    private val onVideosSelected: (List<Uri>) -> Unit
) {
    private val tag = GalleryPickerDelegate::class.java.simpleName

    private val imageLaunchers = HashMap<
            Int,
            ActivityResultLauncher<PickVisualMediaRequest>
            >()
    private val videoLaunchers =
        HashMap<Int, ActivityResultLauncher<PickVisualMediaRequest>>()

    /**
     * Registration happens during construction because Activity Result launchers must be
     * registered before the host activity reaches STARTED; registering later throws.
     */
    init {
        registerPickers(imageLaunchers, onImagesSelected)
        registerPickers(videoLaunchers, onVideosSelected)
    }

    private fun registerPickers(
        map: HashMap<
                Int,
                ActivityResultLauncher<PickVisualMediaRequest>>,
        callback: (List<Uri>) -> Unit
    ) {
        // A limit of 1 uses the single-item contract, since PickMultipleVisualMedia requires a
        // maximum greater than 1.
        map[1] = createSingleMediaPickerCallback(onSelected = callback)
        // Only limits 1, 2 and 3 get launchers, so any other max has no entry.
        for (max in 2..3)
            map[max] =
                createMultiMediaPickerCallback(max = max, onSelected = callback)
    }

    private fun createMultiMediaPickerCallback(
        max: Int, onSelected: (List<Uri>) -> Unit
    ): ActivityResultLauncher<PickVisualMediaRequest> =
        activityHost.registerForActivityResult(
            ActivityResultContracts.PickMultipleVisualMedia(max)
        ) { uris ->
            if (uris.isNotEmpty())
                onSelected(uris)
        }

    private fun createSingleMediaPickerCallback(
        onSelected: (List<Uri>) -> Unit
    ): ActivityResultLauncher<PickVisualMediaRequest> =
        activityHost.registerForActivityResult(
            ActivityResultContracts.PickVisualMedia()
        ) { uri ->
            uri?.let { onSelected(listOf(it)) }
        }

    /**
     * Returns null for any max outside 1 to 3.
     */
    fun getImageLauncher(max: Int) = imageLaunchers[max]
    fun getVideoLauncher(max: Int) = videoLaunchers[max]

    /**
     * An unregistered max, such as 0 or 4, finds no launcher and the call silently does nothing.
     */
    fun launchImagePicker(max: Int) {
        getImageLauncher(max)
            ?.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)
            )
    }

    fun launchVideoPicker(max: Int) {
        getVideoLauncher(max)
            ?.launch(
                PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.VideoOnly)
            )
    }

}
