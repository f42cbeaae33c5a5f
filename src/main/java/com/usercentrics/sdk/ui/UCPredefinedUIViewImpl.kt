/*
 * Keeps a stack of UCLayer views inside the predefined UI container and animates moves between
 * them. Construction adds a first layer and makes it current, and bindLayer rebinds that layer in
 * place. navigateForward binds a new layer and pushes the old one onto layerStack. navigateBack
 * pops a saved layer and rebinds it. Each exiting layer is removed only after its exit animation
 * ends, via AnimationEndCallback.
 */
package com.usercentrics.sdk.ui

import android.graphics.Color
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import animation.LayerAnimation
import com.usercentrics.sdk.UsercentricsPredefinedUI
import com.usercentrics.sdk.ui.extensions.popOrNull
import java.util.LinkedList

class UCPredefinedUIViewImpl(
    private val view: UsercentricsPredefinedUI,
    private val dismissView: (userResponse: PredefinedUIResponse) -> Unit
) : UCPredefinedUIView {

    /**
     * Layers left behind by forward navigation, newest at the head because push adds to the front.
     */
    private val layerStack = LinkedList<UCLayer>()
    /**
     * Layer shown now, also read by AnimationEndCallback so that a layer which became current
     * again is not removed.
     */
    private var currentLayer: UCLayer

    init {
        val layer = UCLayer(view.context)
        view.addView(layer)
        currentLayer = layer
        view.setBackgroundColor(Color.WHITE)
    }

    /**
     * The layer is attached first, so its entry animation runs on a view already in the hierarchy.
     */
    private fun animateLayerIn(layer: UCLayer, animation: LayerAnimation) {
        view.addView(layer)

        when (animation) {
            LayerAnimation.ENTER -> {
                layer.startAnimation(
                    AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_enter_in)
                )
            }
            LayerAnimation.BACK -> {
                layer.startAnimation(
                    AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_exit_in)
                )
            }
        }
    }

    private fun animateLayerOut(layer: UCLayer, animation: LayerAnimation) {
        when (animation) {
            LayerAnimation.ENTER -> {
                val outAni = AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_enter_out)
                // Removal waits for the end of the exit animation, so the old layer stays visible
                // while it slides out.
                outAni.setAnimationListener(AnimationEndCallback(layer) { oldLayer -> view.removeView(oldLayer) })
                layer.startAnimation(outAni)
            }
            LayerAnimation.BACK -> {
                val outAni = AnimationUtils.loadAnimation(view.context, R.anim.uc_layer_exit_out)
                outAni.setAnimationListener(AnimationEndCallback(layer) { oldLayer -> view.removeView(oldLayer) })
                layer.startAnimation(outAni)
            }
        }
    }

    override fun bindLayer(model: UCLayerPM) {
        currentLayer.bind(model)
    }

    private fun switchLayer(layerToExit: UCLayer?, layerToEnter: UCLayer, animation: LayerAnimation) {
        // When there is no layer to leave, nothing animates out. The entering layer becomes
        // current as soon as its animation starts, before the exit animation finishes.
        layerToExit?.run { animateLayerOut(this, animation) }

        animateLayerIn(layerToEnter, animation)
        currentLayer = layerToEnter
    }

    override fun dismissView(userResponse: PredefinedUIResponse) {
        dismissView.invoke(userResponse)
    }

    /**
     * Returns false when no saved layer exists. The layer being left is not pushed, so it is
     * dropped once its exit animation ends.
     */
    override fun navigateBack(model: UCLayerPM): Boolean {
        val layer = layerStack.popOrNull() ?: return false
        // Stops an exit animation that may still be running on the popped layer and detaches it,
        // so animateLayerIn can add it again without it already having a parent.
        layer.clearAnimation()
        view.removeView(layer)
        layer.bind(model)
        switchLayer(currentLayer, layer, LayerAnimation.BACK)
        return true
    }

    override fun navigateForward(model: UCLayerPM) {
        val layer = UCLayer(view.context)
        layer.bind(model)
        // The old layer is saved before switching so that navigateBack can restore it later.
        layerStack.push(currentLayer)
        switchLayer(currentLayer, layer, LayerAnimation.ENTER)
    }

    // Runs the callback on the view's queue once the exit animation has finished
    inner class AnimationEndCallback(
        private val layer: UCLayer,
        private val afterExitLayer: (UCLayer) -> Unit
    ) : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation?) { }

        override fun onAnimationEnd(animation: Animation?) {
            // The check runs on the posted callback, after the animation ends. If the user went
            // forward and then back before that, this layer is current again and must stay
            // attached.
            view.post { if (layer !== currentLayer) afterExitLayer(layer) }
        }

        override fun onAnimationStart(animation: Animation?) { }
    }
}
