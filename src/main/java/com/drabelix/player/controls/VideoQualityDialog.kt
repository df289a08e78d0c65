package com.drabelix.player.controls

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.drabelix.player.base.PlayerBase
import com.drabelix.player.controls.databinding.Player24iTrackSelectionItemBinding
import com.drabelix.player.controls.databinding.Player24iTrackSelectionSingleBinding

/**
 * Dialog for selecting video quality.
 *
 * By default, this dialog uses the player's current video quality as a starting point.
 */
class VideoQualityDialog(context: Context) : Dialog(context, R.style.player24i_FullscreenDialog) {
    /**
     * All dialog settings live in the presenter, so the properties below can be set before or
     * after the dialog is shown.
     */
    private val presenter: VideoQualityDialogPresenter
    var player: PlayerBase?
        get() = presenter.player
        set(player) { presenter.player = player }
    var actionDispatcher: ActionDispatcher?
        get() = presenter.actionDispatcher
        set(value) { presenter.actionDispatcher = value }
    var applyChangesImmediately: Boolean
        get() = presenter.applyChangesImmediately
        set(value) { presenter.applyChangesImmediately = value }
    var dismissAfterChange: Boolean
        get() = presenter.dismissAfterChange
        set(value) { presenter.dismissAfterChange = value }
    /**
     * If `true`, will pause playback while this dialog is showing. Otherwise, keep playing while the dialog is showing.
     *
     * This property defaults to `true`, and will only pause if the player isn't already paused.
     */
    var pauseWhileOpen: Boolean
        get() = presenter.pauseWhileOpen
        set(value) { presenter.pauseWhileOpen = value }
    var videoLabelsGenerator: VideoQualityOptionsGenerator
        get() = presenter.videoLabelsGenerator
        set(value) { presenter.videoLabelsGenerator = value }
    /**
     * The style object to use when the template colors itself.
     */
    var style: TrackSelectionStyle = DefaultTrackSelectionStyle()

    /**
     * Assigned only in onCreate. InternalView reads it, so the presenter must not write the title
     * before onCreate runs.
     */
    private lateinit var binding: Player24iTrackSelectionSingleBinding

    private val firstAdapter: TemplatedAdapter<TrackSelectionItem>

    init {
        // InternalView is handed over before binding exists. This works because its methods read
        // binding only when called, and initialize() runs after inflation.
        presenter = VideoQualityDialogPresenter(InternalView(), DefaultVideoQualityOptionsGenerator(VideoQualityOptionsTranslatorAndroid(context)))
        firstAdapter = TemplatedAdapter<TrackSelectionItem>().also {
            it.addViewBindingTemplate(TrackSelectionItem::class.java, Player24iTrackSelectionItemBinding::inflate) { item ->
                root.isSelected = item.selected
                // Keep the checkbox's space reserved so labels stay aligned
                checkbox.visibility = if (item.selected) View.VISIBLE else View.INVISIBLE
                label.text = item.label
                // The style is read each time an item is bound, so a style assigned later only
                // affects rows bound after that.
                style.apply(this)
            }
            it.setOnClick(TemplatedClickListener<TrackSelectionItem> { item ->
                presenter.onVideoClick(item)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        binding = Player24iTrackSelectionSingleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.close.setOnClickListener { presenter.onCloseClick() }
        binding.tracksFirst.adapter = firstAdapter
        style.apply(binding)

        // Dialog keeps a single dismiss listener, so this replaces any listener set earlier. Every
        // dismissal path releases the presenter, which resumes playback and applies deferred
        // choices.
        setOnDismissListener { presenter.release() }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every show, after onCreate, because it writes the title and items through
        // InternalView, which needs binding and the adapter in place.
        presenter.initialize()
    }

    private inner class InternalView : VideoQualityDialogInternalView {
        override fun setVideoTitle(title: String) {
            binding.titleFirst.text = title
        }

        override fun setVideoTracks(videoTracks: List<TrackSelectionItem>) {
            firstAdapter.items = videoTracks
        }

        override fun dismissDialog() {
            dismiss()
        }
    }
}
