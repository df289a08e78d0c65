/*
 * Shows a full-screen dialog with two lists, one for audio tracks and one for text tracks, which a
 * presenter fills and reacts to. The dialog builds the presenter with a private view object. Calls
 * on that view write titles into the bound layout and hand track lists to the two adapters. Row
 * clicks and the close button report back to the presenter. The public settings below keep no
 * state of their own: each one reads or writes the matching presenter field. The layout is built
 * in onCreate, and each dismissal releases the presenter.
 */
package com.drabelix.player.controls

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.controls.databinding.Player24iTrackSelectionDualBinding
import com.drabelix.player.controls.databinding.Player24iTrackSelectionItemBinding

class AudioSubtitlesDialog(context: Context) : Dialog(context, R.style.player24i_FullscreenDialog) {

    /**
     * Being inner, it reaches binding and both adapters when called. The title setters therefore
     * need onCreate to have run first, or the lateinit binding throws.
     */
    private inner class InternalView: AudioSubtitlesDialogInternalView {
        override fun setAudioTitle(title: String) {
            binding.titleFirst.text = title
        }

        override fun setTextTitle(title: String) {
            binding.titleSecond.text = title
        }

        override fun setAudioTracks(audioTracks: List<TrackSelectionItem>) {
            audioAdapter.items = audioTracks
        }

        override fun setTextTracks(textTracks: List<TrackSelectionItem>) {
            textAdapter.items = textTracks
        }

        override fun dismissDialog() {
            dismiss()
        }
    }

    /**
     * Assigned in onCreate. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: Player24iTrackSelectionDualBinding
    /**
     * This initializer runs before the adapters below exist. That is fine, because the view and
     * the click lambdas only touch the adapters and the presenter when they are invoked.
     */
    private val presenter = AudioSubtitlesDialogPresenter(
        view = InternalView(),
        audioLabelsGenerator = DefaultAudioTrackOptionsGenerator(
            translator = AudioTrackOptionsTranslatorAndroid(context)
        ),
        textLabelsGenerator = DefaultTextTrackOptionsGenerator(
            translator = TextTrackOptionsTranslatorAndroid(context)
        )
    )

    private val audioAdapter = TemplatedAdapter<TrackSelectionItem>().apply {
        addViewBindingTemplate<TrackSelectionItem, Player24iTrackSelectionItemBinding>(TrackSelectionItem::class.java, Player24iTrackSelectionItemBinding::inflate) { item ->
            root.isSelected = item.selected
            // INVISIBLE rather than GONE keeps the checkbox's space, so rows do not shift when
            // selection changes.
            checkbox.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
            label.text = item.label
            // The style is read each time a row is bound, so a later change reaches only rows
            // bound afterwards.
            style.apply(this)
        }
        setOnClick(TemplatedClickListener<TrackSelectionItem> { presenter.onAudioClick(it) })
    }
    private val textAdapter = TemplatedAdapter<TrackSelectionItem>().apply {
        // Uses the same row template as the audio list, but clicks go to onTextClick.
        addViewBindingTemplate<TrackSelectionItem, Player24iTrackSelectionItemBinding>(TrackSelectionItem::class.java, Player24iTrackSelectionItemBinding::inflate) { item ->
            root.isSelected = item.selected
            checkbox.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
            label.text = item.label
            style.apply(this)
        }
        setOnClick(TemplatedClickListener<TrackSelectionItem> { presenter.onTextClick(it) })
    }

    /**
     * Applied to the whole layout once in onCreate and to each row as it binds. Set it before the
     * first show for a uniform look.
     */
    var style: TrackSelectionStyle = DefaultTrackSelectionStyle()
    var player: PlayerBase?
        get() = presenter.player
        set(value) {
            presenter.player = value
        }
    var actionDispatcher: ActionDispatcher?
        get() = presenter.actionDispatcher
        set(value) {
            presenter.actionDispatcher = value
        }
    var applyChangesImmediately: Boolean
        get() = presenter.applyChangesImmediately
        set(value) {
            presenter.applyChangesImmediately = value
        }
    var dismissAfterChange: Boolean
        get() = presenter.dismissAfterChange
        set(value) {
            presenter.dismissAfterChange = value
        }
    var pauseWhileOpen: Boolean
        get() = presenter.pauseWhileOpen
        set(value) {
            presenter.pauseWhileOpen = value
        }
    var audioLabelsGenerator: AudioOptionsGenerator
        get() = presenter.audioLabelsGenerator
        set(value) {
            presenter.audioLabelsGenerator = value
        }
    var textLabelsGenerator: TextOptionsGenerator
        get() = presenter.textLabelsGenerator
        set(value) {
            presenter.textLabelsGenerator = value
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this, the dialog window would keep its default size instead of filling the
        // screen.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = Player24iTrackSelectionDualBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.close.setOnClickListener {
            presenter.onCloseClick()
        }
        binding.tracksFirst.adapter = audioAdapter
        binding.tracksSecond.adapter = textAdapter
        style.apply(binding)
        // Runs on every way of dismissing: the close path through dismissDialog, the back key or a
        // cancel.
        setOnDismissListener {
            presenter.release()
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every show, after onCreate, so track lists and titles land on an inflated layout
        // whose lists already have their adapters.
        presenter.initialize()
    }
}
