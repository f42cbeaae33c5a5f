/*
 * Shows cookie disclosure details in a full-width dialog, fed by a UCCookiesDialogPM in the
 * arguments bundle. After the view is created, the views are styled and labels are read from the
 * cookie information service. A missing model or null labels dismiss the dialog at once. Content
 * then comes from a fetch of the model's url, which ends in the list or a retry box, or from the
 * model's own disclosures.
 */
package com.usercentrics.sdk.ui.components.cookie

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.usercentrics.sdk.ui.PredefinedUIDependencyManager
import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.components.UCImageView
import com.usercentrics.sdk.ui.components.UCTextView
import com.usercentrics.sdk.ui.components.drawable.CloseIcon
import com.usercentrics.sdk.ui.mappers.mapDisclosures
import com.usercentrics.sdk.ui.theme.UCTheme

internal class UCCookiesDialog : DialogFragment() {

    private val cookieInformationService by lazy { PredefinedUIDependencyManager.getCookieInformationService() }
    private val logger by lazy { PredefinedUIDependencyManager.getLogger() }
    private val ucTheme by lazy { UCTheme.get() }
    /**
     * These lookups call requireView, so they may only be read from onViewCreated onward; reading
     * them earlier throws.
     */
    private val titleView: UCTextView by lazy { requireView().findViewById(R.id.ucCookieDialogTitle) }
    private val loadingTextView: UCTextView by lazy { requireView().findViewById(R.id.ucCookieLoadingText) }
    private val tryAgainButton: UCTextView by lazy { requireView().findViewById(R.id.ucCookieTryAgainBtn) }
    private val retryMessageView: UCTextView by lazy { requireView().findViewById(R.id.ucCookieRetryMessage) }

    private val loadingBox: LinearLayout by lazy { requireView().findViewById(R.id.ucCookieLoadingBox) }
    private val retryBox: LinearLayout by lazy { requireView().findViewById(R.id.ucCookieRetryBox) }
    private val dialogList: RecyclerView by lazy { requireView().findViewById(R.id.ucCookieDialogList) }
    private val closeButton: UCImageView by lazy { requireView().findViewById(R.id.ucCookieDialogClose) }

    /**
     * Only the key is checked, so a bundle holding the key is treated as carrying a model.
     */
    private fun hasNoDialogModel(arguments: Bundle?) =
        arguments === null || !arguments.containsKey(DIALOG_MODEL_ARG)

    /**
     * Success renders only while the view still exists, because the lazy view lookups would throw
     * once it is gone.
     */
    private fun loadCookieInfo(url: String) = cookieInformationService
        .fetchCookieInfo(url, onFetchDataSuccess = {
            if (this.view != null) this.showDisclosures(data = it.mapDisclosures())
        }, onFetchDataError = {
            this.showError()
        })

    private fun loadContent() {
        loadingBox.visibility = View.VISIBLE
        retryBox.visibility = View.GONE
        dialogList.visibility = View.GONE

        val dialogModel = requireArguments().getParcelable<UCCookiesDialogPM?>(DIALOG_MODEL_ARG)
        val disclosureList = dialogModel?.disclosures
        val url = dialogModel?.url

        // A non-empty url wins over any supplied disclosures; if both are absent or empty, the
        // loading box stays visible.
        if (url.isNullOrEmpty().not()) {
            loadCookieInfo(url = url!!)
        } else if (!disclosureList.isNullOrEmpty()) {
            showDisclosures(disclosureList)
        }
    }

    private fun showDisclosures(data: List<UCDeviceStorageContentPM>) {
        loadingBox.visibility = View.GONE
        retryBox.visibility = View.GONE
        dialogList.visibility = View.VISIBLE

        // Each call sets a new adapter and layout manager, replacing what an earlier load showed.
        dialogList.adapter = CookieInformationAdapter(data)
        dialogList.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun showError() {
        loadingBox.visibility = View.GONE
        dialogList.visibility = View.GONE
        retryBox.visibility = View.VISIBLE

        // The retry listener reruns loadContent, which first switches back to the loading box and
        // then fetches again.
        tryAgainButton.setOnClickListener {
            loadContent()
        }
    }

    override fun getTheme(): Int {
        return R.style.DialogBaseTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Window features must be requested before the dialog's content is set, so the title bar
        // is dropped here.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return layoutInflater
            .inflate(R.layout.uc_cookie_dialog, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The size is set once the window exists, and the attributes are assigned back so the
        // dialog spans the full width and wraps its height.
        dialog?.window?.attributes?.apply {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialog?.window?.attributes = this
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        styleViews()
        setupDialog()
    }

    private fun styleViews() {
        ucTheme.styleBody(titleView, true)
        ucTheme.styleBody(loadingTextView)
        ucTheme.styleBody(tryAgainButton, false, true)
        ucTheme.styleBody(retryMessageView)
        closeButton.setImageDrawable(CloseIcon().getDrawable(requireContext()))
    }

    private fun setupDialog() {
        val labels = cookieInformationService.cookieInformationLabels()
        if (hasNoDialogModel(arguments) || labels === null) {
            logger?.error(
                "Missing required arguments for cookie information dialog <" +
                    "$arguments> or cookie labels are invalid <$labels>"
            )
            // Returning here keeps loadContent from running, because requireArguments throws when
            // no bundle was set.
            dismiss()
            return
        }

        titleView.text = labels.titleDetailed
        loadingTextView.text = labels.loading
        retryMessageView.text = labels.error
        tryAgainButton.text = labels.tryAgain
        closeButton.setOnClickListener { dismiss() }

        loadContent()
    }

    companion object {

        /**
         * The bundle key used by createArguments, hasNoDialogModel and loadContent.
         */
        private const val DIALOG_MODEL_ARG = "DIALOG_MODEL"

        private fun createArguments(model: UCCookiesDialogPM) = bundleOf(
            DIALOG_MODEL_ARG to model
        )

        /**
         * Without this factory the dialog has no arguments, and setupDialog then dismisses it.
         */
        fun newInstance(model: UCCookiesDialogPM) = UCCookiesDialog().apply {
            arguments = createArguments(model)
        }
    }
}
