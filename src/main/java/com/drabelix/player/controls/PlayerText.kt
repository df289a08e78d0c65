package com.drabelix.player.controls

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.base.PlayerState
import java.lang.reflect.Constructor
import java.lang.reflect.InvocationTargetException

/**
 * A [TextView] that displays some text based on some [PlayerState].
 * The text extraction responsibility is placed in the [PlayerTextExtractor].
 *
 * XML attrs:
 * - `playerTextExtractor` -> `fully.qualified.class` | `Packageless.Class` | `.only.Class` | `Class`
 *      Only if a valid [PlayerTextExtractor] could be instantiated through this name,
 *      will it be applied - otherwise it will default to a [PlayerTextExtractorParsing] instance.
 */
@Suppress("LeakingThis")
open class PlayerText
/**
 * Generates the (Context) and (Context, AttributeSet) constructors needed for XML inflation.
 */
@JvmOverloads
constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), PlayerTextPublicView {

    override var playerTextExtractor: PlayerTextExtractor
        get() = presenter.playerTextExtractor
        set(value) { presenter.playerTextExtractor = value }

    /**
     * The [PlayerBase] that this instance may pass to its [PlayerTextExtractor].
     */
    override var player: PlayerBase?
        get() = presenter.player
        set(value) { presenter.player = value }

    private val presenter: PlayerTextPresenter

    /**
     * Creates an instance capable of accepting a [PlayerState].
     *
     * @param context The context
     * @param attrs An [AttributeSet] of the XML-attributes or null
     * @param defStyleAttr A default style attribute
     */
    init {
        presenter = PlayerTextPresenter(InternalView())
        if (isInEditMode) {
            presenter.fallbackPlayerState = EditModePlayer(context, attrs, defStyleAttr)
        }

        context.theme.obtainStyledAttributes(attrs, R.styleable.PlayerText, defStyleAttr, defStyleRes).run {
            getString(R.styleable.PlayerText_playerTextExtractor)?.let { name ->
                if (name.isNotEmpty()) {
                    presenter.playerTextExtractor = createService(
                            PlayerTextExtractor::class.java,
                            name, context, attrs, defStyleAttr, defStyleRes
                    ) ?: PlayerTextExtractorParsing(name)
                }
            }

            // The TypedArray must be recycled once read.
            recycle()
        }

        presenter.initialize()
    }

    private inner class InternalView : PlayerTextInternalView {
        override fun setText(text: String) {
            this@PlayerText.text = text
        }
    }

    private fun <T: Any> createService(serviceClass: Class<T>, className: String, context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0, defStyleRes: Int = 0): T? {
        if (className.isEmpty()) return null

        // ".ui.Foo" becomes the app package plus ".ui.Foo"; any other dotted name is used as is;
        // "Foo" becomes com.drabelix.player.controls.Foo.
        val name = when {
            className.startsWith(".") -> context.packageName + className
            className.contains(".") -> className
            else -> "com.drabelix.player.controls.$className"
        }

        return try {
            // The class is loaded without running its static initializers.
            val created = Class.forName(name, false, if (isInEditMode) javaClass.classLoader else context.classLoader)
                    .asSubclass(serviceClass)
            findConstructor(created)?.let { constructorInfo ->
                val constructor = constructorInfo.first
                val paramLimit = constructorInfo.second
                constructor.isAccessible = true
                // Passes the first paramLimit arguments, e.g. 2 gives (context, attrs).
                val args = arrayOf(context, attrs, defStyleAttr, defStyleRes).copyOfRange(0, paramLimit)
                constructor.newInstance(*args)
            }
        } catch (e: ClassNotFoundException) {
            null
        } catch (e: ClassCastException) {
            null
        } catch (e: NoSuchMethodException) {
            null
        } catch (e: InstantiationException) {
            null
        } catch (e: InvocationTargetException) {
            null
        } catch (e: ExceptionInInitializerError) {
            null
        }
    }

    // Tries the longest supported constructor signature first, down to the no-arg one
    private fun <T> findConstructor(serviceClass: Class<T>): Pair<Constructor<T>, Int>? {
        // Only prefixes of this list are tried, so a constructor taking just an Int is never
        // found.
        val supportedParams = arrayOf(
                Context::class.java
                , AttributeSet::class.java
                , Int::class.javaPrimitiveType!!
                , Int::class.javaPrimitiveType!!
        )
        (supportedParams.size downTo 0).forEach { i ->
            try {
                val actualParams = supportedParams.copyOfRange(0, i)
                // getConstructor finds public constructors only.
                return Pair(serviceClass.getConstructor(*actualParams), i)
            } catch (_: NoSuchMethodException) { }
        }

        return null
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The provider is looked up on each attach and cleared on detach, so it is only held while
        // attached.
        presenter.contextProvider = findPlayerUiContextProvider()
    }

    override fun onDetachedFromWindow() {
        presenter.contextProvider = null
        super.onDetachedFromWindow()
    }

    // Lets subclasses force the text to be recomputed.
    protected fun invalidateState() {
        presenter.invalidateState()
    }
}
