/*
 * Provides a FrameLayout that shows the predefined consent UI, configured either by settings
 * passed from code or by XML attributes. load shows a spinner and waits for the SDK to be ready.
 * It then fetches the UI application and holder, boots dependencies, initialises the theme and
 * binds a view implementation through a holder manager. The caller's callback receives a response
 * on dismissal, or null if readiness fails, and back presses reach the manager once it is bound.
 */
package com.usercentrics.sdk

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentActivity
import com.usercentrics.sdk.models.settings.PredefinedUIViewSettings
import com.usercentrics.sdk.predefinedUI.PredefinedUIApplication
import com.usercentrics.sdk.ui.PredefinedUIDependencyManager
import com.usercentrics.sdk.ui.PredefinedUIHolder
import com.usercentrics.sdk.ui.R
import com.usercentrics.sdk.ui.UCPredefinedUIViewImpl
import com.usercentrics.sdk.ui.UIHolderManager
import com.usercentrics.sdk.ui.UIHolderManagerImpl
import com.usercentrics.sdk.ui.extensions.dpToPx
import com.usercentrics.sdk.ui.extensions.pxToSp
import com.usercentrics.sdk.ui.extensions.themed
import com.usercentrics.sdk.ui.theme.UCTheme

class UsercentricsPredefinedUI : FrameLayout {

    /**
     * Null until load succeeds; while null, onBackPressed returns false.
     */
    internal var holderManager: UIHolderManager? = null
    private val settings: UsercentricsUISettings
    /**
     * Null when the context is not a FragmentActivity, in which case load fails its check.
     */
    private val activity: FragmentActivity?

    constructor(context: Context) : this(context, null as AttributeSet?)

    /**
     * Null settings fall back to the defaults: no font, no logo, no close button.
     */
    constructor(context: Context, settings: UsercentricsUISettings? = null) : super(context.themed(), null, 0) {

        this.settings = settings ?: UsercentricsUISettings()
        this.activity = context as? FragmentActivity
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * XML path: attributes are read through the original context's theme, while super receives the
     * themed context.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context.themed(), attrs, defStyleAttr) {

        this.settings = readSettings(context, attrs)
        this.activity = context as? FragmentActivity
    }

    private fun createLoadingView(): View {

        return ProgressBar(context).apply {
            id = R.id.usercentrics_predefined_ui_loading
            // 50 dp converted to pixels is used for both width and height, centred in the frame.
            layoutParams = 50.dpToPx(context).let {
                LayoutParams(it, it, Gravity.CENTER)
            }
        }
    }

    /**
     * Each attribute read is wrapped so that a failing read yields the default or null instead of
     * throwing.
     */
    private fun readSettings(context: Context, attrs: AttributeSet?): UsercentricsUISettings {

        val styleAttrs = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.UsercentricsView,
            0, 0
        )

        val showCloseButton = runCatching {
            styleAttrs.getBoolean(R.styleable.UsercentricsView_showCloseButton, false)
        }.getOrDefault(false)

        val customLogo = runCatching {
            styleAttrs.getDrawable(R.styleable.UsercentricsView_logo)
                ?.let { UsercentricsImage.ImageDrawable(it) }
        }.getOrNull()

        // If getFont throws, e.g. for resource id 0 when the attribute is absent, the font becomes
        // null.
        val customFont = runCatching {
            ResourcesCompat.getFont(
                context,
                styleAttrs.getResourceId(R.styleable.UsercentricsView_font, 0)
            )
        }.getOrNull()

        // The -1 default together with the positive filter means an absent or zero size becomes
        // null.
        val customFontSize = runCatching {
            styleAttrs.getDimension(R.styleable.UsercentricsView_fontSize, -1f)
        }
            .getOrNull()
            ?.takeIf { it > 0 }

        // If some of the settings is missing, return null
        @Suppress("UNCHECKED_CAST")
        val usercentricsFont = listOf(customFont, customFontSize)
            .takeIf { it.all { it != null } }
            ?.let { (it as List<Any>) }
            ?.run {

                // Reached only when both values are present; the pixel dimension is converted to
                // sp.
                UsercentricsFont(
                    font = this[0] as Typeface,
                    sizeInSp = (this[1] as Float).pxToSp(context)
                )
            }

        // Recycled after every read, since a TypedArray must not be used once recycled.
        styleAttrs.recycle()
        return UsercentricsUISettings(
            customFont = usercentricsFont,
            customLogo = customLogo,
            showCloseButton = showCloseButton
        )
    }

    private fun bootDependencies(uiApplication: PredefinedUIApplication) {

        PredefinedUIDependencyManager.boot(uiApplication)
    }

    private fun initTheme(dataSettings: PredefinedUIViewSettings) {

        UCTheme.init(dataSettings = dataSettings, customFont = settings.customFont)
    }

    /**
     * Requires a FragmentActivity context; otherwise checkNotNull throws IllegalStateException
     * before anything is added.
     */
    fun load(onDismissView: (UsercentricsConsentUserResponse?) -> Unit) {

        checkNotNull(activity) {

            "The provided view context *must* have an instance of supportFragmentManager (e.g FragmentActivity, AppCompatActivity)"

        }

        // The spinner is added at once and removed only on success; on failure it stays while
        // onDismissView(null) is called.
        val loading = createLoadingView().also {

            addView(it)
        }

        // On success, both factory objects must cast to the expected types or check throws.
        // Dependencies are booted before the theme is initialised, and both happen before the view
        // implementation and holder manager are created.
        Usercentrics.isReady(

            onSuccess = {

                val holder = Usercentrics.getInstance().getUIFactoryHolder(context)

                val uiApplication = holder.uiApplication.get()
                    as? PredefinedUIApplication
                val uiHolder = holder.uiHolder.get()
                    as? PredefinedUIHolder

                check(uiApplication != null && uiHolder != null) {

                    "The initialization of the view has failed"
                }

                removeView(loading)

                // Boot dependencies
                bootDependencies(uiApplication)

                // Apply theme
                initTheme(
                    uiHolder.data.settings
                )

                // create view implementation
                val uiView = UCPredefinedUIViewImpl(
                    predefinedUIView = this@UsercentricsPredefinedUI,
                    onDismissUI = {

                        onDismissView(
                            UsercentricsConsentUserResponse(
                                userInteraction = UsercentricsUserInteraction.from(it.userInteraction),
                                consents = it.consents,
                                controllerId = it.controllerId
                            )
                        )
                    })

                // Bind to data holder
                holderManager = UIHolderManagerImpl(
                    fragmentActivity = activity,
                    uiHolder = uiHolder,
                    uiView = uiView,
                    uiSettings = settings
                )
            },
            onFailure = {
                onDismissView(null)
            })
    }

    /**
     * Returns false before load has bound a manager, so the hosting activity falls back to its own
     * back handling.
     */
    fun onBackPressed(): Boolean =

        holderManager?.onBackPressed()
            ?: false

    companion object
}
