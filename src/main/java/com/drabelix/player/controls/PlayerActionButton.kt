package com.drabelix.player.controls

import android.content.Context
import android.util.AttributeSet
import android.view.SoundEffectConstants
import android.view.View
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerControls
import java.lang.reflect.Constructor

/**
 * A player action button that renders a [PlayerButton] and attaches to an [ActionDispatcher] to receive icons, labels
 * and propagate actions.
 *
 * The [PlayerActionButton] allows an [ActionDispatcher] to control which actions are received.
 * The main use case is to associate this button with a specific [com.drabelix.player.base.PlayerBase]
 * and only update action visuals based on this specific player.
 *
 * Additionally, [PlayPauseButtonVisualsProvider] can be referenced to allow setting visuals directly
 * in the user interface. For example, allowing users to configure their own icons for play, pause and stop.
 */
open class PlayerActionButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.player24i_buttonStyle,
    defStyleRes: Int = R.style.Base_Widget_Player24i_PlayerButton
): PlayerButton(context, attrs, defStyleAttr, defStyleRes), PlayerControls {

    /**
     * The presenter is created during field initialization, before init runs, so the player and
     * actionSource accessors can delegate to it from the start.
     */
    private val presenter = PlayerActionButtonPresenter(InternalView())

    override var player: PlayerBase?
        get() = presenter.player
        set(value) {
            presenter.player = value
        }

    /**
     * Set the [PlayerButtonActionSource] that acts as a source for the action of this button.
     */
    var actionSource: PlayerButtonActionSource?
        get() = presenter.actionSource
        set(value) {
            presenter.actionSource = value
        }

    /**
     * The [PlayerButtonVisualsProvider] that supplies icon and label used for the action.
     */
    var visuals: PlayerButtonVisualsProvider? = null
        set(value) {
            if (field == value) {
                return
            }

            field = value
            // Changing visuals re-renders the presenter's current action right away.
            setAction(value, presenter.action, presenter.actionEnabled)
        }

    init {
        if (isInEditMode) {
            // In edit mode, a fallback state built from the view's attributes stands in for a
            // missing player, so the button can render a preview.
            presenter.fallbackPlayerState = EditModePlayer(context, attrs, defStyleAttr)
        }

        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PlayerActionButton,
            defStyleAttr,
            defStyleRes
        )

        // Visuals are assigned before the action source. Any action update that follows from
        // setting the source then renders with the configured visuals.
        visuals = createService(
            PlayerButtonVisualsProvider::class.java,
            a.getString(R.styleable.PlayerActionButton_visuals),
            context,
            attrs,
            defStyleAttr,
            defStyleRes
        )

        actionSource = createService(
            PlayerButtonActionSource::class.java,
            a.getString(R.styleable.PlayerActionButton_actionSource),
            context,
            attrs,
            defStyleAttr,
            defStyleRes
        )

        a.recycle()

        // Initialization comes after both services are assigned.
        presenter.initialize()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // The dispatcher and context provider are looked up from the view hierarchy on attach.
        // Both are cleared on detach, so the presenter holds neither while the view is detached.
        presenter.actionDispatcher = getActionDispatcher(this)
        presenter.contextProvider = findPlayerUiContextProvider(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.actionDispatcher = null
        presenter.contextProvider = null
    }

    /**
     * Create a service from the supplied [className].
     *
     * Uses the first public constructor found, taking a leading part of the view's constructor arguments.
     * This is tested in the following order:
     *
     * A) constructor($context, $attrs, $defStyleAttr, $defStyleRes)
     * B) constructor($context, $attrs, $defStyleAttr)
     * C) constructor($context, $attrs)
     * D) constructor($context)
     * E) constructor()
     *
     * @param expectedType The expected return type of the service.
     * @param className The name of the service class. Either a fully qualified name, a name starting with `.`
     * relative to the application package, or an unqualified name from the component library.
     * @param context The context supplied to the view.
     * @param attrs The attrs provided to the view.
     * @param defStyleAttr The default style attr provided to the view.
     * @param defStyleRes The default style res provided to the view.
     * @return An instance of a service or `null` when the service class could not be instantiated.
     */
    private fun <T> createService(
        expectedType: Class<T>,
        className: String?,
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ): T? {
        // check for no service
        if (className.isNullOrEmpty()) {
            // A null or empty name yields no service. A null visuals or action later hides the
            // button.
            return null
        }

        return try {
            // resolve relative and unqualified class names
            var fullName = className
            // For example, ".MyVisuals" becomes the package name followed by ".MyVisuals".
            // "PlayPauseButtonVisualsProvider" gets the library package prepended, and any other
            // dotted name is used as is.
            if (fullName.startsWith(".")) {
                fullName = context.packageName + fullName
            }
            else if (!fullName.contains(".")) {
                fullName = "com.drabelix.player.controls.$fullName"
            }

            // in edit mode the view's own class loader is used
            val classLoader = if (isInEditMode) {
                javaClass.classLoader
            } else {
                context.classLoader
            }

            // find the class
            val serviceClass = Class.forName(
                fullName,
                false,
                classLoader
            ).asSubclass(expectedType)

            // find the correct constructor
            val constructor = findConstructor(serviceClass) ?: return null
            constructor.isAccessible = true

            // pass as many arguments as the constructor takes
            val args = arrayOf<Any?>(context, attrs, defStyleAttr, defStyleRes)
            // The arguments are a prefix of the full list. A constructor with two parameters, for
            // example, receives (context, attrs).
            constructor.newInstance(*args.copyOfRange(0, constructor.parameterTypes.size))
        }
        catch (e: ClassNotFoundException) {
            // Only these three exceptions map to null. Exceptions from newInstance itself, such as
            // a constructor throwing, are not caught.
            null
        }
        catch (e: ClassCastException) {
            null
        }
        catch (e: NoSuchMethodException) {
            null
        }
    }

    private fun <T> findConstructor(serviceClass: Class<T>): Constructor<T>? {
        val args = arrayOf<Class<*>>(
            Context::class.java,
            AttributeSet::class.java,
            Int::class.java,
            Int::class.java
        )

        // The search runs from the longest signature down, so the four-argument constructor wins,
        // and i = 0 looks up the no-argument constructor. Int::class.java is the primitive int, so
        // the style parameters must be non-null Int.
        for (i in 4 downTo 0) {
            try {
                return serviceClass.getConstructor(*args.copyOfRange(0, i))
            }
            catch (e: NoSuchMethodException) {
                // do nothing and move on
            }
        }

        return null
    }

    private fun setAction(
        visuals: PlayerButtonVisualsProvider?,
        action: Action?,
        actionEnabled: Boolean
    ) {
        // Without visuals or an action, the button is cleared, disabled and removed from layout.
        if (visuals == null || action == null) {
            setIcon(null)
            setLabel(null)
            isEnabled = false
            visibility = View.GONE
        }
        else {
            setIcon(visuals.getIcon(context, action, actionEnabled))
            setLabel(visuals.getLabel(context, action, actionEnabled))
            isEnabled = actionEnabled
            // Visibility is left to the provider, so an enabled action can still be hidden.
            visibility = if (visuals.getVisibility(context, action, actionEnabled)) View.VISIBLE else View.GONE
        }
    }

    protected fun invalidateVisuals() {
        setAction(visuals, presenter.action, presenter.actionEnabled)
    }

    protected fun invalidateActionSource() {
        presenter.onActionsChanged()
    }

    override fun performClick(): Boolean {
        // When super reports the click as handled, the presenter is not invoked.
        if (super.performClick()) {
            return true
        }

        if (presenter.onClick()) {
            // The click sound plays only when the presenter handled the click.
            playSoundEffect(SoundEffectConstants.CLICK)
            return true
        }

        return false
    }

    private inner class InternalView : PlayerActionButtonInternalView {

        override fun setAction(action: Action?, actionEnabled: Boolean) {
            this@PlayerActionButton.setAction(this@PlayerActionButton.visuals, action, actionEnabled)
        }
    }
}
