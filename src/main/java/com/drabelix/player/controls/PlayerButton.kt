package com.drabelix.player.controls

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.View.MeasureSpec
import android.view.View.MeasureSpec.getMode
import android.view.View.MeasureSpec.getSize
import android.view.View.MeasureSpec.makeMeasureSpec
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * A button that exposes player control functions
 */
open class PlayerButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = R.attr.player24i_buttonStyle,
    @StyleRes defStyleRes: Int = R.style.Base_Widget_Player24i_PlayerButton,
) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Added first, so it is drawn beneath the icon and label. Its background is focusDrawable, and
     * because it copies the parent's state, a state-list drawable follows this button's focused
     * and pressed state.
     */
    private val focusView = View(context).apply {
        isDuplicateParentStateEnabled = true
    }

    /**
     * FIT_CENTER scales the drawable into whatever bounds the layout gives it and keeps its aspect
     * ratio, which the FillIcon layout relies on.
     */
    private val iconView = AppCompatImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_CENTER
        isDuplicateParentStateEnabled = true
    }

    /**
     * Copies the parent's state so a ColorStateList in textColor changes with the button's focus
     * and press state.
     */
    private val labelView = AppCompatTextView(context).apply {
        maxLines = 1
        isDuplicateParentStateEnabled = true
    }

    /**
     * Reads and writes go through icon, so both names share one backing value and one setter.
     */
    @Deprecated("Use icon", ReplaceWith("icon"))
    protected var imageDrawable: Drawable?
        get() = icon
        set(value) { icon = value }

    /**
     * Chooses the strategy family in detectLayoutMethod. Assigning the current value does nothing;
     * any other value triggers a relayout.
     */
    var buttonLayout: PlayerButtonLayout = PlayerButtonLayout.ICON_AND_TEXT
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Passes the drawable to iconView. A null icon makes ICON_ONLY and ICON_AND_FOCUS_TEXT hidden,
     * and in ICON_AND_TEXT it shows the label alone.
     */
    var icon: Drawable? = null
        set(value) {
            if (field == value) return

            field = value
            iconView.setImageDrawable(value)
            requestLayout()
            invalidate()
        }

    /**
     * Icon edge length in pixels. At 0, ICON_ONLY falls back to FillIcon, and ICON_AND_TEXT or
     * ICON_AND_FOCUS_TEXT with an icon resolve to Hidden.
     */
    var iconSize: Int = 0
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Gap between the icon and the label. It is horizontal in StartFixedIcon, and in TopFixedIcon
     * it is vertical, placed below the icon's focus area.
     */
    var iconPadding: Int = 0
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    /**
     * A null or empty label counts as no label when the layout method is chosen.
     */
    var label: CharSequence? = null
        set(value) {
            if (field == value) return

            field = value
            labelView.text = value
            requestLayout()
            invalidate()
        }

    /**
     * Until init finishes this only records the value. Init then applies it to the label once,
     * before typeface, textSize and textColor, so those explicit values win over the appearance.
     */
    var textAppearance: Int = 0
        @StyleRes
        set(value) {
            if (field == value) return

            field = value
            // applyAttributesFrom may set this twice, once from buttonStyle and once from direct
            // attributes. Skipping here leaves only the final value for init to apply.
            if (!initialized) return

            TextViewCompat.setTextAppearance(labelView, field)
        }

    var typeface: Typeface? = null
        set(value) {
            if (field == value) return

            field = value
            if (!initialized) return

            // A non-null typeface is applied directly. Clearing it resets the label only when no
            // textAppearance is set; with an appearance, the label keeps its current typeface.
            if (value != null) {
                labelView.typeface = value
            } else if (textAppearance == 0) {
                labelView.typeface = null
            }
        }

    var textSize: Int = 0
        set(value) {
            if (field == value) return

            field = value
            if (!initialized) return

            // Only positive sizes are applied, as raw pixels; 0 or a negative value leaves the
            // label's current size unchanged.
            if (value > 0) {
                labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value.toFloat())
            }
        }

    var textColor: ColorStateList? = null
        set(value) {
            if (field == value) return

            field = value
            if (!initialized) return

            // Clearing the colour with no textAppearance makes the text transparent; with an
            // appearance, the label keeps its current colours.
            if (value != null) {
                labelView.setTextColor(value)
            } else if (textAppearance == 0) {
                labelView.setTextColor(ColorStateList.valueOf(Color.TRANSPARENT))
            }
        }

    /**
     * Applied at once, without the initialized guard, because focusView exists from construction.
     * There is no relayout, since only the background changes.
     */
    var focusDrawable: Drawable? = null
        set(value) {
            if (field == value) return

            field = value
            focusView.background = value
        }

    /**
     * Share of the height used as the focus inset for any side whose explicit inset is negative; 0
     * or less turns the derived inset off.
     */
    var focusInsetPercent: Float = 0.15f
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Any negative value means the inset is derived from focusInsetPercent, while 0 or more is
     * used as pixels. The same rule holds for focusInsetEnd, focusInsetTop and focusInsetBottom.
     */
    var focusInsetStart: Int = -1
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    var focusInsetEnd: Int = -1
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Maps start and end to physical sides. In RTL the left side takes focusInsetEnd, and
     * focusInsetRight below mirrors this.
     */
    val focusInsetLeft: Int
        get() = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            focusInsetEnd
        } else {
            focusInsetStart
        }

    val focusInsetRight: Int
        get() = if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            focusInsetStart
        } else {
            focusInsetEnd
        }

    var focusInsetTop: Int = -1
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    var focusInsetBottom: Int = -1
        set(value) {
            if (field == value) return

            field = value
            requestLayout()
            invalidate()
        }

    /**
     * Property initializers run in declaration order before the init block, so this is false for
     * all of attribute parsing and becomes true only on the last line of init.
     */
    private var initialized = false

    init {
        // Attributes resolve from the XML attrs first, then the theme's defStyleAttr, then
        // defStyleRes.
        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PlayerButton,
            defStyleAttr,
            defStyleRes,
        ).apply {
            try {
                // label and icon are read only from this top-level array, never from a buttonStyle
                // reference.
                label = getText(R.styleable.PlayerButton_android_label)
                icon = getDrawable(R.styleable.PlayerButton_android_icon)

                // A referenced buttonStyle is applied first. The direct attributes on the later
                // applyAttributesFrom call then override any value both define, because that
                // method writes only attributes that are present.
                getResourceId(R.styleable.PlayerButton_buttonStyle, 0).let { value ->
                    if (value != 0) {
                        context.theme.obtainStyledAttributes(value, R.styleable.PlayerButton).apply {
                            try {
                                applyAttributesFrom(this)
                            } finally {
                                // Recycled in finally so the TypedArray is released even if
                                // reading an attribute throws.
                                recycle()
                            }
                        }
                    }
                }

                applyAttributesFrom(this)
            } finally {
                recycle()
            }
        }

        // Focusable and clickable so the button takes D-pad focus and clicks. Turning clipping off
        // lets the focus view draw past the padding, or past this view's bounds when its insets
        // reach them.
        isFocusable = true
        isClickable = true
        clipToPadding = false
        clipChildren = false

        // The order sets the draw order: focus, then icon, then label. The 0 sizes are layout
        // params only, because every child is measured and placed by hand below.
        addView(focusView, 0, 0)
        addView(iconView, 0, 0)
        addView(labelView, 0, 0)

        // Applied before the explicit text values so they override the appearance.
        if (textAppearance != 0) {
            TextViewCompat.setTextAppearance(labelView, textAppearance)
        }

        typeface?.let { labelView.typeface = it }
        if (textSize > 0) {
            labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }

        textColor?.let { labelView.setTextColor(it) }

        initialized = true
    }

    /**
     * Each property is written only when its attribute is present; missing ones fall back to the
     * current value. A second call therefore layers on top of the first.
     */
    private fun applyAttributesFrom(properties: TypedArray) {
        // Maps the XML enum integers to layouts. Anything else, including the missing-value
        // default of -1, keeps the current layout.
        buttonLayout = when (properties.getInteger(R.styleable.PlayerButton_buttonLayout, -1)) {
            0 -> PlayerButtonLayout.HIDDEN
            1 -> PlayerButtonLayout.ICON_ONLY
            2 -> PlayerButtonLayout.TEXT_ONLY
            4 -> PlayerButtonLayout.ICON_AND_FOCUS_TEXT
            3 -> PlayerButtonLayout.ICON_AND_TEXT
            else -> buttonLayout
        }

        iconSize = properties.getDimensionPixelSize(R.styleable.PlayerButton_iconSize, iconSize)
        iconPadding = properties.getDimensionPixelSize(R.styleable.PlayerButton_iconPadding, iconPadding)

        // A resource id of 0 means the attribute is absent, so an earlier textAppearance survives.
        properties.getResourceId(R.styleable.PlayerButton_android_textAppearance, 0).let {
            if (it != 0) textAppearance = it
        }
        properties.getColorStateList(R.styleable.PlayerButton_android_textColor)?.let { textColor = it }
        textSize = properties.getDimensionPixelSize(R.styleable.PlayerButton_android_textSize, textSize)

        properties.getDrawable(R.styleable.PlayerButton_focusDrawable)?.let { focusDrawable = it }

        // Base and pbase are both 1, so "15%" and "15%p" both give 0.15.
        if (properties.hasValue(R.styleable.PlayerButton_focusInsetPercent))
            focusInsetPercent = properties.getFraction(
                R.styleable.PlayerButton_focusInsetPercent, 1, 1, focusInsetPercent
            )

        if (properties.hasValue(R.styleable.PlayerButton_focusInsetStart))
            focusInsetStart = properties.getDimensionPixelSize(
                R.styleable.PlayerButton_focusInsetStart, focusInsetStart
            )

        if (properties.hasValue(R.styleable.PlayerButton_focusInsetEnd))
            focusInsetEnd = properties.getDimensionPixelSize(
                R.styleable.PlayerButton_focusInsetEnd, focusInsetEnd
            )

        if (properties.hasValue(R.styleable.PlayerButton_focusInsetTop))
            focusInsetTop = properties.getDimensionPixelSize(
                R.styleable.PlayerButton_focusInsetTop, focusInsetTop
            )

        if (properties.hasValue(R.styleable.PlayerButton_focusInsetBottom))
            focusInsetBottom = properties.getDimensionPixelSize(
                R.styleable.PlayerButton_focusInsetBottom, focusInsetBottom
            )

        // -1 marks an absent attribute. If every padding attribute is absent, the view's padding
        // is left untouched.
        val padding = properties.getDimensionPixelSize(R.styleable.PlayerButton_android_padding, -1)
        var start = properties.getDimensionPixelSize(R.styleable.PlayerButton_android_paddingStart, -1)
        var end = properties.getDimensionPixelSize(R.styleable.PlayerButton_android_paddingEnd, -1)
        var top = properties.getDimensionPixelSize(R.styleable.PlayerButton_android_paddingTop, -1)
        var bottom = properties.getDimensionPixelSize(R.styleable.PlayerButton_android_paddingBottom, -1)

        // Side paddings win over android:padding, unspecified sides keep the current padding
        if (padding >= 0 || start >= 0 || end >= 0 || top >= 0 || bottom >= 0) {
            // For example, padding=8 with paddingStart=4 gives start 4 and top, end and bottom 8.
            // With only paddingTop=6, the other sides keep their current padding.
            if (start < 0) start = if (padding < 0) paddingStart else padding
            if (top < 0) top = if (padding < 0) paddingTop else padding
            if (end < 0) end = if (padding < 0) paddingEnd else padding
            if (bottom < 0) bottom = if (padding < 0) paddingBottom else padding
            setPaddingRelative(start, top, end, bottom)
        }
    }

    /**
     * Called from both onMeasure and onLayout, and it reads only properties whose setters request
     * a layout, so both passes see the same method. For example, ICON_AND_TEXT with an icon, label
     * "Play" and iconSize 24 gives StartFixedIcon; with an empty label it gives CenterFixedIcon;
     * with iconSize 0 it gives Hidden.
     */
    private fun detectLayoutMethod(): LayoutMethod {
        val noLabel = label.isNullOrEmpty()

        return when (buttonLayout) {
            PlayerButtonLayout.HIDDEN -> LayoutMethod.Hidden

            PlayerButtonLayout.ICON_ONLY -> when {
                icon == null -> LayoutMethod.Hidden
                iconSize > 0 -> LayoutMethod.CenterFixedIcon
                else -> LayoutMethod.FillIcon
            }

            PlayerButtonLayout.TEXT_ONLY -> when {
                noLabel -> LayoutMethod.Hidden
                else -> LayoutMethod.FillLabel
            }

            PlayerButtonLayout.ICON_AND_TEXT -> when {
                icon != null && !noLabel && iconSize > 0 -> LayoutMethod.StartFixedIcon
                icon != null && noLabel && iconSize > 0 -> LayoutMethod.CenterFixedIcon
                icon == null && !noLabel -> LayoutMethod.FillLabel
                else -> LayoutMethod.Hidden
            }

            PlayerButtonLayout.ICON_AND_FOCUS_TEXT -> when {
                icon != null && iconSize > 0 -> LayoutMethod.TopFixedIcon
                else -> LayoutMethod.Hidden
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        when (detectLayoutMethod()) {
            LayoutMethod.CenterFixedIcon -> onMeasureCenterFixedIcon(widthMeasureSpec, heightMeasureSpec)
            LayoutMethod.FillIcon -> onMeasureFillIcon(widthMeasureSpec, heightMeasureSpec)
            LayoutMethod.FillLabel -> onMeasureFillLabel(widthMeasureSpec, heightMeasureSpec)
            LayoutMethod.StartFixedIcon -> onMeasureStartFixedIcon(widthMeasureSpec, heightMeasureSpec)
            LayoutMethod.TopFixedIcon -> onMeasureTopFixedIcon(widthMeasureSpec, heightMeasureSpec)
            else -> onMeasureHidden(widthMeasureSpec, heightMeasureSpec)
        }
    }

    /**
     * Converts the bounds in the parent to this view's own width and height, since children are
     * placed in local coordinates.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = r - l
        val height = b - t

        when (detectLayoutMethod()) {
            LayoutMethod.CenterFixedIcon -> onLayoutCenterFixedIcon(width, height)
            LayoutMethod.FillIcon -> onLayoutFillIcon(width, height)
            LayoutMethod.FillLabel -> onLayoutFillLabel(width, height)
            LayoutMethod.StartFixedIcon -> onLayoutStartFixedIcon(width, height)
            LayoutMethod.TopFixedIcon -> onLayoutTopFixedIcon(width, height)
            else -> onLayoutHidden(width, height)
        }
    }

    /**
     * Sizes the button around an icon of iconSize. Each side's padding is the larger of the view
     * padding and an inset derived from the icon. For example, iconSize 40 at 15% with zero
     * padding gives an inset of round(40*0.15/0.7)=9 and a wanted size of 58, and 15% of 58 rounds
     * back to 9 in layout.
     */
    private fun onMeasureCenterFixedIcon(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val insetLeft = resolveFocusInsetFromContent(focusInsetLeft, iconSize)
        val insetRight = resolveFocusInsetFromContent(focusInsetRight, iconSize)
        val insetTop = resolveFocusInsetFromContent(focusInsetTop, iconSize)
        val insetBottom = resolveFocusInsetFromContent(focusInsetBottom, iconSize)

        val paddingLeft = Math.max(paddingLeft, insetLeft)
        val paddingRight = Math.max(paddingRight, insetRight)
        val paddingTop = Math.max(paddingTop, insetTop)
        val paddingBottom = Math.max(paddingBottom, insetBottom)

        setMeasuredDimension(
            resolveSize(
                paddingLeft + iconSize + paddingRight,
                widthMeasureSpec,
            ),
            resolveSize(
                iconSize + paddingTop + paddingBottom,
                heightMeasureSpec,
            ),
        )
    }

    /**
     * Centres the icon in the final size and wraps the focus view around it. The insets come from
     * the final height for every side, including left and right.
     */
    private fun onLayoutCenterFixedIcon(width: Int, height: Int) {
        val insetLeft = resolveFocusInsetFromParent(focusInsetLeft, height)
        val insetRight = resolveFocusInsetFromParent(focusInsetRight, height)
        val insetTop = resolveFocusInsetFromParent(focusInsetTop, height)
        val insetBottom = resolveFocusInsetFromParent(focusInsetBottom, height)
        // Integer division puts any odd leftover pixel on the right or bottom side.
        val iconLeft: Int = (width - iconSize) / 2
        val iconTop: Int = (height - iconSize) / 2
        val iconRight: Int = iconLeft + iconSize
        val iconBottom: Int = iconTop + iconSize

        focusView.layout(
            iconLeft - insetLeft,
            iconTop - insetTop,
            iconRight + insetRight,
            iconBottom + insetBottom,
        )

        iconView.layout(iconLeft, iconTop, iconRight, iconBottom)
    }

    /**
     * Only an EXACTLY spec gives a non-zero size, because AT_MOST and UNSPECIFIED resolve 0 to 0.
     * This layout therefore needs fixed dimensions from the parent.
     */
    private fun onMeasureFillIcon(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignore padding, make no measure
        setMeasuredDimension(
            resolveSize(0, widthMeasureSpec),
            resolveSize(0, heightMeasureSpec),
        )
    }

    /**
     * The focus view fills the whole button. The icon fills the box inside max(padding, inset) on
     * each side, and FIT_CENTER scales the drawable into it; iconView is never measured on this
     * path.
     */
    private fun onLayoutFillIcon(width: Int, height: Int) {
        val insetLeft = resolveFocusInsetFromParent(focusInsetLeft, height)
        val insetRight = resolveFocusInsetFromParent(focusInsetRight, height)
        val insetTop = resolveFocusInsetFromParent(focusInsetTop, height)
        val insetBottom = resolveFocusInsetFromParent(focusInsetBottom, height)

        val paddingLeft = Math.max(paddingLeft, insetLeft)
        val paddingRight = Math.max(paddingRight, insetRight)
        val paddingTop = Math.max(paddingTop, insetTop)
        val paddingBottom = Math.max(paddingBottom, insetBottom)

        val focusLeft = 0
        val focusTop = 0
        val focusRight = width
        val focusBottom = height
        val iconLeft = paddingLeft
        val iconTop = paddingTop
        val iconRight = width - paddingRight
        val iconBottom = height - paddingBottom

        focusView.layout(focusLeft, focusTop, focusRight, focusBottom)
        iconView.layout(iconLeft, iconTop, iconRight, iconBottom)
    }

    /**
     * With an exact height, the insets come from that height and the label is forced to the height
     * left inside the vertical padding. Otherwise the label is measured unconstrained and the
     * insets grow from its height. For example, a label 20 high at 15% gives an inset of 4 and a
     * height of 28.
     */
    private fun onMeasureFillLabel(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = getSize(heightMeasureSpec)
        val heightMode = getMode(heightMeasureSpec)

        if (heightMode == MeasureSpec.EXACTLY) {
            val insetLeft = resolveFocusInsetFromParent(focusInsetLeft, heightSize)
            val insetRight = resolveFocusInsetFromParent(focusInsetRight, heightSize)
            val insetTop = resolveFocusInsetFromParent(focusInsetTop, heightSize)
            val insetBottom = resolveFocusInsetFromParent(focusInsetBottom, heightSize)

            val paddingLeft = Math.max(paddingLeft, insetLeft)
            val paddingRight = Math.max(paddingRight, insetRight)
            val paddingTop = Math.max(paddingTop, insetTop)
            val paddingBottom = Math.max(paddingBottom, insetBottom)

            labelView.measure(
                makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                makeMeasureSpec(heightSize - paddingTop - paddingBottom, MeasureSpec.EXACTLY),
            )

            setMeasuredDimension(
                resolveSize(
                    labelView.measuredWidth + paddingLeft + paddingRight,
                    widthMeasureSpec,
                ),
                resolveSize(
                    heightSize,
                    heightMeasureSpec,
                ),
            )
        } else {
            labelView.measure(
                makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            )

            val labelWidth = labelView.measuredWidth
            val labelHeight = labelView.measuredHeight
            val insetLeft = resolveFocusInsetFromContent(focusInsetLeft, labelHeight)
            val insetRight = resolveFocusInsetFromContent(focusInsetRight, labelHeight)
            val insetTop = resolveFocusInsetFromContent(focusInsetTop, labelHeight)
            val insetBottom = resolveFocusInsetFromContent(focusInsetBottom, labelHeight)

            val paddingLeft = Math.max(paddingLeft, insetLeft)
            val paddingRight = Math.max(paddingRight, insetRight)
            val paddingTop = Math.max(paddingTop, insetTop)
            val paddingBottom = Math.max(paddingBottom, insetBottom)

            setMeasuredDimension(
                resolveSize(
                    labelWidth + paddingLeft + paddingRight,
                    widthMeasureSpec,
                ),
                resolveSize(
                    labelHeight + paddingTop + paddingBottom,
                    heightMeasureSpec,
                )
            )
        }
    }

    /**
     * The focus view covers the whole button. The label is stretched to the box inside the
     * padding, which uses the larger of padding and inset per side.
     */
    private fun onLayoutFillLabel(width: Int, height: Int) {
        val insetLeft = resolveFocusInsetFromParent(focusInsetLeft, height)
        val insetRight = resolveFocusInsetFromParent(focusInsetRight, height)
        val insetTop = resolveFocusInsetFromParent(focusInsetTop, height)
        val insetBottom = resolveFocusInsetFromParent(focusInsetBottom, height)

        val paddingLeft = Math.max(paddingLeft, insetLeft)
        val paddingRight = Math.max(paddingRight, insetRight)
        val paddingTop = Math.max(paddingTop, insetTop)
        val paddingBottom = Math.max(paddingBottom, insetBottom)

        val focusLeft = 0
        val focusTop = 0
        val focusRight = width
        val focusBottom = height
        val labelLeft = paddingLeft
        val labelTop = paddingTop
        val labelRight = width - paddingRight
        val labelBottom = height - paddingBottom

        focusView.layout(focusLeft, focusTop, focusRight, focusBottom)
        labelView.layout(labelLeft, labelTop, labelRight, labelBottom)
    }

    /**
     * Lays out an icon then a label in a row: width is padding + iconSize + iconPadding + label
     * width + padding. The local copy of iconSize keeps one value for the whole pass.
     */
    private fun onMeasureStartFixedIcon(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = getSize(heightMeasureSpec)
        val heightMode = getMode(heightMeasureSpec)
        val iconSize = iconSize

        if (heightMode == MeasureSpec.EXACTLY) {
            val insetLeft = resolveFocusInsetFromParent(focusInsetLeft, heightSize)
            val insetRight = resolveFocusInsetFromParent(focusInsetRight, heightSize)
            val insetTop = resolveFocusInsetFromParent(focusInsetTop, heightSize)
            val insetBottom = resolveFocusInsetFromParent(focusInsetBottom, heightSize)

            val paddingLeft = Math.max(paddingLeft, insetLeft)
            val paddingRight = Math.max(paddingRight, insetRight)
            val paddingTop = Math.max(paddingTop, insetTop)
            val paddingBottom = Math.max(paddingBottom, insetBottom)

            iconView.measure(
                makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
            )

            labelView.measure(
                makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                makeMeasureSpec(heightSize - paddingTop - paddingBottom, MeasureSpec.EXACTLY),
            )

            setMeasuredDimension(
                resolveSize(
                    paddingLeft + iconSize + iconPadding + labelView.measuredWidth + paddingRight,
                    widthMeasureSpec,
                ),
                resolveSize(
                    heightSize,
                    heightMeasureSpec,
                ),
            )
        } else {
            iconView.measure(
                makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
                makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
            )

            labelView.measure(
                makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
            )

            // For example, iconSize 24, iconPadding 8, a 60x20 label, 15% and zero padding:
            // contentHeight is 24, the inset is round(24*0.2143)=5, and the wanted size is 102x34.
            val contentWidth = iconSize + iconPadding + labelView.measuredWidth
            val contentHeight = Math.max(iconSize, labelView.measuredHeight)
            val insetLeft = resolveFocusInsetFromContent(focusInsetLeft, contentHeight)
            val insetRight = resolveFocusInsetFromContent(focusInsetRight, contentHeight)
            val insetTop = resolveFocusInsetFromContent(focusInsetTop, contentHeight)
            val insetBottom = resolveFocusInsetFromContent(focusInsetBottom, contentHeight)

            val paddingLeft = Math.max(paddingLeft, insetLeft)
            val paddingRight = Math.max(paddingRight, insetRight)
            val paddingTop = Math.max(paddingTop, insetTop)
            val paddingBottom = Math.max(paddingBottom, insetBottom)

            setMeasuredDimension(
                resolveSize(
                    contentWidth + paddingLeft + paddingRight,
                    widthMeasureSpec,
                ),
                resolveSize(
                    contentHeight + paddingTop + paddingBottom,
                    heightMeasureSpec,
                ),
            )
        }
    }

    /**
     * Uses physical left and right, so the icon stays on the left even in RTL. The focus view
     * starts insetLeft outside the content box, so padding larger than the inset leaves a margin
     * around the focus background.
     */
    private fun onLayoutStartFixedIcon(width: Int, height: Int) {
        val insetLeft = resolveFocusInsetFromParent(focusInsetLeft, height)
        val insetRight = resolveFocusInsetFromParent(focusInsetRight, height)
        val insetTop = resolveFocusInsetFromParent(focusInsetTop, height)
        val insetBottom = resolveFocusInsetFromParent(focusInsetBottom, height)

        val paddingLeft = Math.max(paddingLeft, insetLeft)
        val paddingRight = Math.max(paddingRight, insetRight)
        val paddingTop = Math.max(paddingTop, insetTop)
        val paddingBottom = Math.max(paddingBottom, insetBottom)

        val contentBottom = height - paddingBottom
        val focusLeft = paddingLeft - insetLeft
        val focusTop = paddingTop - insetTop
        val focusRight = width - paddingRight + insetRight
        val focusBottom = contentBottom + insetBottom
        val iconLeft = paddingLeft
        // Centres within the content box. For example, paddingTop 5, contentBottom 29 and iconSize
        // 24 give iconTop 5.
        val iconTop = (paddingTop + contentBottom - iconSize) / 2
        val iconRight = iconLeft + iconSize
        val iconBottom = iconTop + iconSize
        val labelLeft = iconRight + iconPadding
        val labelTop = (paddingTop + contentBottom - labelView.measuredHeight) / 2
        // The label stretches to the right padding edge, so any extra width goes to the label's
        // box.
        val labelRight = width - paddingRight
        val labelBottom = labelTop + labelView.measuredHeight

        focusView.layout(focusLeft, focusTop, focusRight, focusBottom)
        iconView.layout(iconLeft, iconTop, iconRight, iconBottom)
        labelView.layout(labelLeft, labelTop, labelRight, labelBottom)
    }

    /**
     * Stacks a centred icon on top, with the focus view around the icon only and the label below.
     * Insets come from iconSize alone. heightUsed adds the raw bottom inset, since that inset sits
     * under the icon rather than at the view's edge, and then adds iconPadding.
     */
    private fun onMeasureTopFixedIcon(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val heightSize = getSize(heightMeasureSpec)
        val heightMode = getMode(heightMeasureSpec)
        val insetLeft = resolveFocusInsetFromContent(focusInsetLeft, iconSize)
        val insetRight = resolveFocusInsetFromContent(focusInsetRight, iconSize)
        val insetTop = resolveFocusInsetFromContent(focusInsetTop, iconSize)
        val insetBottom = resolveFocusInsetFromContent(focusInsetBottom, iconSize)
        val paddingLeft = Math.max(paddingLeft, insetLeft)
        val paddingRight = Math.max(paddingRight, insetRight)
        val paddingTop = Math.max(paddingTop, insetTop)
        val heightUsed = paddingTop + iconSize + insetBottom + iconPadding
        val widthUsed = paddingLeft + paddingRight + iconSize
        val childWidthMeasureSpec = makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)

        // An UNSPECIFIED height passes through to the label; otherwise the label gets the height
        // left after the icon block and bottom padding, in the parent's mode.
        val childHeightMeasureSpec = if (heightMode == MeasureSpec.UNSPECIFIED) {
            makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        } else {
            makeMeasureSpec(heightSize - heightUsed - paddingBottom, heightMode)
        }

        iconView.measure(
            makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
            makeMeasureSpec(iconSize, MeasureSpec.EXACTLY),
        )

        labelView.measure(childWidthMeasureSpec, childHeightMeasureSpec)

        // The label width is checked against the plain view padding, not the focus-adjusted one
        setMeasuredDimension(
            resolveSizeAndState(
                max(widthUsed, labelView.measuredWidth + this.paddingLeft + this.paddingRight),
                widthMeasureSpec,
                labelView.measuredState,
            ),
            resolveSizeAndState(
                heightUsed + labelView.measuredHeight + paddingBottom,
                heightMeasureSpec,
                labelView.measuredState shl View.MEASURED_HEIGHT_STATE_SHIFT,
            ),
        )
    }

    /**
     * Recomputes the insets from iconSize, as measuring did, so the focus area matches the
     * measured height.
     */
    private fun onLayoutTopFixedIcon(width: Int, height: Int) {
        val insetLeft = resolveFocusInsetFromContent(focusInsetLeft, iconSize)
        val insetRight = resolveFocusInsetFromContent(focusInsetRight, iconSize)
        val insetTop = resolveFocusInsetFromContent(focusInsetTop, iconSize)
        val insetBottom = resolveFocusInsetFromContent(focusInsetBottom, iconSize)
        val paddingTop = Math.max(paddingTop, insetTop)
        // The icon is centred in the full width, without the horizontal padding.
        val iconLeft = (width - iconSize) / 2
        val iconTop = paddingTop
        val iconRight = iconLeft + iconSize
        val iconBottom = iconTop + iconSize
        val focusBottom = iconBottom + insetBottom
        // Centres the label between the paddings. For example, width 100, paddingLeft 10,
        // paddingRight 0 and a 60-wide label give (110)/2-30=25.
        val labelLeft = (width + paddingLeft - paddingRight) / 2 - labelView.measuredWidth / 2
        val labelTop = focusBottom + iconPadding
        val labelRight = labelLeft + labelView.measuredWidth
        // The label's bottom reaches the bottom padding edge rather than labelTop plus its
        // measured height.
        val labelBottom = height - paddingBottom

        focusView.layout(iconLeft - insetLeft, iconTop - insetTop, iconRight + insetRight, focusBottom)
        iconView.layout(iconLeft, iconTop, iconRight, iconBottom)
        labelView.layout(labelLeft, labelTop, labelRight, labelBottom)
    }

    /**
     * The button takes 0x0 whatever the parent asks for, and onLayoutHidden does not place the
     * children.
     */
    private fun onMeasureHidden(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(0, 0)
    }

    private fun onLayoutHidden(width: Int, height: Int) {
        // Nothing to render, ignore
    }

    /**
     * Used when the final or exact height is known. An explicit inset of 0 or more wins; otherwise
     * the inset is percent times the height, for example 58*0.15=8.7, rounded to 9.
     */
    protected fun resolveFocusInsetFromParent(
        explicitFocusPadding: Int,
        viewHeight: Int,
    ) = if (explicitFocusPadding >= 0) {
        explicitFocusPadding
    } else if (focusInsetPercent <= 0.0f) {
        0
    } else {
        (viewHeight * focusInsetPercent).roundToInt()
    }

    /**
     * Used when only the content height is known. The inset is c*p/(1-2p), so the total c/(1-2p)
     * has exactly a share p on each side. For example, c=40 and p=0.15 give 8.57, rounded to 9,
     * with a total of 58. The formula assumes p below 0.5, where the denominator stays positive.
     */
    protected fun resolveFocusInsetFromContent(
        explicitFocusPadding: Int,
        contentHeight: Int,
    ) = if (explicitFocusPadding >= 0) {
        explicitFocusPadding
    } else if (focusInsetPercent <= 0.0f) {
        0
    } else {
        (contentHeight * (focusInsetPercent / (1.0f - focusInsetPercent * 2.0f))).roundToInt()
    }

    private enum class LayoutMethod {
        Hidden,
        /**
         * Icon at iconSize centred, with the focus view hugging it.
         */
        CenterFixedIcon,
        /**
         * Icon scaled into the whole view minus padding.
         */
        FillIcon,
        /**
         * Label only, with focus covering the whole view.
         */
        FillLabel,
        /**
         * Fixed-size icon at the left, then the label in the same row.
         */
        StartFixedIcon,
        /**
         * Fixed-size icon on top with focus around it, and the label centred below.
         */
        TopFixedIcon,
    }
}
