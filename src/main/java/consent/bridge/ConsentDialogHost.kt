/*
 * Builds and drives a consent dialog. The constructor creates a container view, wraps it in a
 * content renderer, passes the renderer's root view to DialogFactory.createDialog, and then shows
 * the renderer. renderLayout puts first-layer layouts into the container, and showDialog puts a
 * second-layer screen there; both take their data from uiHolder and settings. dismiss hides the
 * renderer and then calls dismissDialogEffectively, which releases the presenter, dialog,
 * container and renderer. After that, renderLayout and showDialog throw on presenter!!. The status
 * bar colour is captured at construction and put back on dismiss when the settings override it.
 */
package consent.bridge

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.appcompat.app.a_2
import container.ActionListener
import container.ContainerView
import container.ContentRenderer
import container.ContentRendererImpl
import container.Coordinator
import extensions.toDialogContext
import layouts.LayoutModel
import presentation.DefaultPresenter
import presentation.Presenter
import secondlayer.SecondLayerScreen
import usercentrics.theme.UCThemeData
import ui.UiHolder
import ui.ViewIds

internal class ConsentDialogHost(
    private val context: Context,
    private val theme: UCThemeData,
    private val settings: UiSettings?,
    backgroundColor: Int?,
    isFullscreen: Boolean,
    private val coordinator: Coordinator,
    private val uiHolder: UiHolder
) {
    /**
     * This is read once at construction, before anything can override the status bar colour. It is
     * null when the context is not an Activity, and applyStatusBarColor then does nothing.
     */
    private val statusBarColor: Int? = (context as? Activity)?.window?.statusBarColor
    private val dialogContext: Context = context.toDialogContext()

    /**
     * Lazy, so the configuration is read on the first call only. A later rotation does not change
     * the cached answer.
     */
    private val largeScreenCheck: Lazy<Boolean> = lazy {
        isLandscape() || hasLargeScreenLayout()
    }

    /**
     * Stays non-null until dismissDialogEffectively runs. renderLayout and showDialog dereference
     * it with !!, so they must not be called after dismissal.
     */
    private var presenter: Presenter? = DefaultPresenter()

    private var containerView: ContainerView? = null
    private var contentRenderer: ContentRenderer? = null
    private var dialog: a_2? = null

    private val displayMode: Lazy<DisplayMode> = lazy {
        // Falls back to BOTH when settings, general() or displayMode() is null.
        settings?.general()?.displayMode() ?: DisplayMode.BOTH
    }

    init {
        // The container starts INVISIBLE and is handed to ContentRendererImpl, whose show() is
        // called at the end of init.
        containerView = ContainerView(context, theme, dialogContext).apply {
            id = ViewIds.container
            visibility = View.INVISIBLE
        }

        contentRenderer = ContentRendererImpl(
            context = containerView!!.context,
            theme = theme,
            backgroundColor = backgroundColor,
            containerView = containerView!!,
            isFullscreen = isFullscreen
        )

        val contentView = contentRenderer!!.rootView()
        dialog = DialogFactory.createDialog(
            dialogContext = dialogContext,
            contentView = contentView,
            cancelable = settings?.general()?.preventDismiss() != true,
            disableStatusBar = settings?.general()?.statusBarColor() != null,
            isLegal = settings?.general()?.isLegal() ?: false
        ) {
            // This lambda reads the controller's close response and passes it, converted with
            // toUserResponse, to coordinator.finish.
            val controllerView = uiHolder.controller()
            val response = controllerView.close()
            coordinator.finish(response.toUserResponse())
        }

        contentRenderer?.show()
    }

    fun dismiss() {
        containerView?.prepareDismiss()

        // With a renderer, the teardown waits for the hide callback. Without one, for example
        // after an earlier dismissal has nulled it, the teardown runs at once.
        contentRenderer?.run {
            hide {
                dismissDialogEffectively()
            }
        } ?: dismissDialogEffectively()

        // Runs straight after hide is started, without waiting for its callback.
        applyStatusBarColor()
    }

    fun dismissDialogEffectively() {
        // The presenter is disposed before the dialog is dismissed. Every reference is then
        // nulled, so a second call finds only nulls and does nothing.
        presenter?.dispose()

        dialog?.dismiss()

        presenter = null
        dialog = null
        containerView = null
        contentRenderer = null
    }

    fun isLargeScreen(): Boolean {
        return largeScreenCheck.value
    }

    fun getDisplayMode(): DisplayMode {
        return displayMode.value
    }

    fun isLandscape(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    /**
     * Screen size buckets are ordered small < normal < large < xlarge, so the masked value passes
     * for large and xlarge.
     */
    fun hasLargeScreenLayout(): Boolean {
        return (context.resources.configuration.screenLayout and
            Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    // Puts back the status bar colour the activity had before, when the settings override it.
    fun applyStatusBarColor() {
        // With no override the colour was never changed, so there is nothing to restore. The
        // method also stops when the context is not an Activity or when no colour was captured.
        settings?.general()?.statusBarColor() ?: return

        val window = (context as? Activity)?.window ?: return
        val statusBarColor = statusBarColor ?: return

        window.statusBarColor = statusBarColor
    }


    fun renderLayout(layout: ConsentLayout) {
        // The template id, privacy text and layout position all come from the view data's layer
        // settings. The customization and first-layer text come from settings and may be null.
        val template = uiHolder.viewData()

        val model = LayoutModel(
            layout = layout,
            templateId = template.layerSettings().template(),
            controller = uiHolder.controller(),
            privacyText = template.layerSettings().config().privacyText(),
            theme = theme,
            uiSettings = settings?.general()?.customization(),
            textProvider = settings?.firstLayer(),
            coordinator = coordinator,
            presenter = presenter!!,
            isLargeScreen = isLargeScreen(),
            mode = getDisplayMode(),
            layoutPosition = template.layerSettings().config().layoutPosition(),
            statusBarColor = settings?.general()?.statusBarColor()
        )

        containerView?.bindLayout(
            model = model,
            layout = layout,
            primaryDimension = settings?.firstLayer()?.primaryDimension(),
            secondaryDimension = settings?.firstLayer()?.secondaryDimension()
        )
    }

    /**
     * Builds a second-layer screen from the same presenter, controller and display settings used
     * by the first layer. externalAction is passed in as its renderer.
     */
    fun showDialog(
        externalAction: ActionListener
    ) {
        val screen = SecondLayerScreen(
            context = context,
            presenter = presenter!!,
            controllerView = uiHolder.controller(),
            servicesController = uiHolder.servicesController(),
            content = uiHolder.viewData().layerSettings().content(),
            description = uiHolder.viewData().description(),
            entryPoint = settings?.secondLayer(),
            renderer = externalAction,
            uiSettings = settings?.general()?.customization(),
            config = uiHolder.viewData().layerSettings().config(),
            theme = theme,
            isLargeScreen = isLargeScreen(),
            coordinator = coordinator,
            mode = getDisplayMode(),
            statusBarColor = settings?.general()?.statusBarColor()
        )

        // Does nothing once dismissDialogEffectively has cleared the container, although
        // presenter!! above has already thrown by then.
        containerView?.showSecondLayer(screen)
    }
}
