/*
 * Bridges a native player view into React Native: it creates and tears down PRDPlayerView
 * instances, routes JavaScript commands to handler lambdas, and turns the player's state events
 * into JavaScript events. The init block fills three lookup tables (command name, command id,
 * event class) before the framework asks for the command map or exported event names, and both of
 * those are built from the tables. Each view gets its own StateEventListener, which remembers the
 * last PlayerState and passes each StateEvent to emitBulkEvent. The two companion flags decide
 * whether a single "stateChange" event, one event per nested player event, or both are exported
 * and sent.
 */
package com.drabelix.prdplayer

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.drabelix.player.base.AbortEvent
import com.drabelix.player.base.AdBreakEndedEvent
import com.drabelix.player.base.AdBreakStartedEvent
import com.drabelix.player.base.AdBreaksRescheduledEvent
import com.drabelix.player.base.AdClickedEvent
import com.drabelix.player.base.AdErrorEvent
import com.drabelix.player.base.AdSkippableEvent
import com.drabelix.player.base.AdSkippedEvent
import com.drabelix.player.base.AdStartedEvent
import com.drabelix.player.base.AddAudioTrackEvent
import com.drabelix.player.base.AddTextTrackEvent
import com.drabelix.player.base.AddVideoTrackEvent
import com.drabelix.player.base.CanPlayEvent
import com.drabelix.player.base.CanPlayThroughEvent
import com.drabelix.player.base.ChangeAudioTrackEvent
import com.drabelix.player.base.ChangeTextTrackEvent
import com.drabelix.player.base.ChangeVideoTrackEvent
import com.drabelix.player.base.DurationChangeEvent
import com.drabelix.player.base.EmptiedEvent
import com.drabelix.player.base.EncryptedEvent
import com.drabelix.player.base.EndedEvent
import com.drabelix.player.base.ErrorEvent
import com.drabelix.player.base.Event
import com.drabelix.player.base.EventListener
import com.drabelix.player.base.LoadStartEvent
import com.drabelix.player.base.LoadedDataEvent
import com.drabelix.player.base.LoadedMetadataEvent
import com.drabelix.player.base.PauseEvent
import com.drabelix.player.base.PlayEvent
import com.drabelix.player.base.PlayerState
import com.drabelix.player.base.PlayerStateBuilder
import com.drabelix.player.base.PlayingEvent
import com.drabelix.player.base.ProgressEvent
import com.drabelix.player.base.RateChangeEvent
import com.drabelix.player.base.RemoveAudioTrackEvent
import com.drabelix.player.base.RemoveTextTrackEvent
import com.drabelix.player.base.RemoveVideoTrackEvent
import com.drabelix.player.base.ResizeEvent
import com.drabelix.player.base.SeekType
import com.drabelix.player.base.SeekedEvent
import com.drabelix.player.base.SeekingEvent
import com.drabelix.player.base.StalledEvent
import com.drabelix.player.base.StateEvent
import com.drabelix.player.base.SuspendEvent
import com.drabelix.player.base.TimeUpdateEvent
import com.drabelix.player.base.VolumeChangeEvent
import com.drabelix.player.base.WaitingEvent

public open class PRDPlayerViewManager : SimpleViewManager<PRDPlayerView>() {
    /**
     * Command registrations by JavaScript name, used by the string form of receiveCommand.
     */
    private val commands = hashMapOf<String, CommandRegistration>()
    /**
     * The same registrations keyed by numeric id, used by the deprecated integer receiveCommand
     * and inverted by getCommandsMap.
     */
    private val commandsIndex = hashMapOf<Int, CommandRegistration>()
    /**
     * Event registrations keyed by exact event class; lookups use the runtime class of each nested
     * event, so a class with no entry here is never forwarded to JavaScript.
     */
    private val events = hashMapOf<Class<*>, EventRegistration>()

    /**
     * Registration order fixes the numeric command ids: "initialize" gets 1, "destroy" 2, and so
     * on up to "setPerformanceTweaks" at 29.
     */
    init {
        registerViewCommand("initialize", initializeCommand)
        registerViewCommand("destroy", destroyCommand)
        registerViewCommand("load", loadCommand)
        registerViewCommand("unload", unloadCommand)
        registerViewCommand("play", playCommand)
        registerViewCommand("pause", pauseCommand)
        registerViewCommand("stop", stopCommand)
        registerViewCommand("seek", seekCommand)
        registerViewCommand("skipAd", skipAdCommand)
        registerViewCommand("castToDevice", castToDeviceCommand)
        registerViewCommand("getThumbnails", getThumbnailsCommand)
        registerViewCommand("setPreloadMode", setPreloadModeCommand)
        registerViewCommand("setContinueInBackground", setContinueInBackgroundCommand)
        registerViewCommand("setSource", setSourceCommand)
        registerViewCommand("setMetadata", setMetadataCommand)
        registerViewCommand("setAspectRatio", setAspectRatioCommand)
        registerViewCommand("setFullscreen", setFullscreenCommand)
        registerViewCommand("setPlaybackRate", setPlaybackRateCommand)
        registerViewCommand("setVolume", setVolumeCommand)
        registerViewCommand("setMuted", setMutedCommand)
        registerViewCommand("setAutoPlay", setAutoPlayCommand)
        registerViewCommand("setStartPosition", setStartPositionCommand)
        registerViewCommand("setStartPositionType", setStartPositionTypeCommand)
        registerViewCommand("setVideoTrack", setVideoTrackCommand)
        registerViewCommand("setAudioTrack", setAudioTrackCommand)
        registerViewCommand("setTextTrack", setTextTrackCommand)
        registerViewCommand("setTrackRestrictions", setTrackRestrictionsCommand)
        registerViewCommand("setSeekingRestrictions", setSeekingRestrictionsCommand)
        registerViewCommand("setPerformanceTweaks", setPerformanceTweaksCommand)

        registerEventEmitter(InitializedEvent::class.java, initializedConverter)
        registerEventEmitter(LoadStartEvent::class.java)
        registerEventEmitter(ProgressEvent::class.java)
        registerEventEmitter(SuspendEvent::class.java)
        registerEventEmitter(AbortEvent::class.java)
        registerEventEmitter(EmptiedEvent::class.java)
        registerEventEmitter(StalledEvent::class.java)
        registerEventEmitter(LoadedMetadataEvent::class.java)
        registerEventEmitter(LoadedDataEvent::class.java)
        registerEventEmitter(CanPlayEvent::class.java)
        registerEventEmitter(CanPlayThroughEvent::class.java)
        registerEventEmitter(PlayingEvent::class.java)
        registerEventEmitter(WaitingEvent::class.java)
        registerEventEmitter(SeekingEvent::class.java, seekingConverter)
        registerEventEmitter(SeekedEvent::class.java, seekedConverter)
        registerEventEmitter(EndedEvent::class.java)
        registerEventEmitter(DurationChangeEvent::class.java, durationChangeConverter)
        registerEventEmitter(RateChangeEvent::class.java)
        registerEventEmitter(VolumeChangeEvent::class.java)
        registerEventEmitter(ResizeEvent::class.java)
        registerEventEmitter(ErrorEvent::class.java, errorConverter)
        registerEventEmitter(PlayEvent::class.java)
        registerEventEmitter(PauseEvent::class.java)
        registerEventEmitter(TimeUpdateEvent::class.java, timeUpdateConverter)
        registerEventEmitter(EncryptedEvent::class.java)
        registerEventEmitter(AddVideoTrackEvent::class.java, addVideoTrackConverter)
        registerEventEmitter(AddAudioTrackEvent::class.java, addAudioTrackConverter)
        registerEventEmitter(AddTextTrackEvent::class.java, addTextTrackConverter)
        registerEventEmitter(ChangeVideoTrackEvent::class.java, changeVideoTrackConverter)
        registerEventEmitter(ChangeAudioTrackEvent::class.java, changeAudioTrackConverter)
        registerEventEmitter(ChangeTextTrackEvent::class.java, changeTextTrackConverter)
        registerEventEmitter(RemoveVideoTrackEvent::class.java, removeVideoTrackConverter)
        registerEventEmitter(RemoveAudioTrackEvent::class.java, removeAudioTrackConverter)
        registerEventEmitter(RemoveTextTrackEvent::class.java, removeTextTrackConverter)
        registerEventEmitter(AdBreakStartedEvent::class.java)
        registerEventEmitter(AdBreakEndedEvent::class.java)
        registerEventEmitter(AdStartedEvent::class.java)
        registerEventEmitter(AdErrorEvent::class.java)
        registerEventEmitter(AdClickedEvent::class.java)
        registerEventEmitter(AdSkippableEvent::class.java)
        registerEventEmitter(AdSkippedEvent::class.java)
        registerEventEmitter(AdBreaksRescheduledEvent::class.java)
        registerEventEmitter(ThumbnailEvent::class.java, thumbnailConverter)
    }

    /**
     * Stores the registration in both command maps, so a command is reachable by its name and by
     * its id.
     */
    protected fun registerViewCommand(name: String, block: PRDPlayerView.(ReadableArray?) -> Unit) {
        // Numeric ids start at 1 and follow registration order
        val registration = CommandRegistration(commands.size + 1, name, block)
        commands.put(registration.name, registration)
        commandsIndex.put(registration.numericId, registration)
    }

    protected fun registerEventEmitter(clazz: Class<*>) {
        // e.g. LoadStartEvent -> "loadstart", "onLoadStart", "onLoadStartCapture"
        val name = clazz.simpleName.removeSuffix("Event")
        // A null converter means the JavaScript payload carries no event-specific fields.
        registerEventEmitter(clazz, name.lowercase(), "on" + name, "on" + name + "Capture", null)
    }

    /**
     * Adapts a converter typed to one event class into the untyped form EventRegistration stores;
     * the unchecked cast holds because emitBulkEvent only invokes it for events whose runtime
     * class is the key it was registered under.
     */
    protected fun <T: Event> registerEventEmitter(clazz: Class<T>, converter: (PRDPlayerView, T, WritableMap) -> Unit) {
        val name = clazz.simpleName.removeSuffix("Event")
        registerEventEmitter(clazz, name.lowercase(), "on" + name, "on" + name + "Capture", { view, event, map ->
            @Suppress("UNCHECKED_CAST")
            converter(view, event as T, map)
        })
    }

    /**
     * Registering the same class a second time replaces the earlier entry, so the last
     * registration wins.
     */
    protected fun registerEventEmitter(clazz: Class<*>, eventName: String, eventPropName: String, eventCaptureName: String, converter: ((PRDPlayerView, Event, WritableMap) -> Unit)?) {
        val registration = EventRegistration(clazz, eventName, eventPropName, eventCaptureName, converter)
        events.put(registration.clazz, registration)
    }

    override fun createViewInstance(reactContext: ThemedReactContext): PRDPlayerView {
        val view = PRDPlayerView(reactContext)
        // The listener is created per view, so the previous state it keeps and the diffs it builds
        // are never shared between views.
        view.setOnStateEvent(StateEventListener(view))
        return view
    }

    override fun onDropViewInstance(view: PRDPlayerView) {
        // The player is destroyed before the base class drops the view.
        view.destroy()
        super.onDropViewInstance(view)
    }

    /**
     * Builds the bubbling and capture prop names React Native wires up for each event; the flags
     * are read when this is called, so with both false the map is empty and no events are
     * exported.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return hashMapOf<String, Any>().apply {
            if (emitBulkEvent) {
                put("stateChange", mapOf(
                    "phasedRegistrationNames" to mapOf(
                        "bubbled" to "onStateChange",
                        "capture" to "onStateChangeCapture"
                    )
                ))
            }
            // For example, the LoadStart entry maps "loadstart" to onLoadStart and
            // onLoadStartCapture.
            if (emitFineEvents) for (registration in events.values) put(registration.eventName, mapOf(
                "phasedRegistrationNames" to mapOf(
                    "bubbled" to registration.eventPropName,
                    "capture" to registration.eventCaptureName
                )
            ))
        }
    }

    override fun getCommandsMap(): Map<String, Int> {
        // Inverts the id index into name to id, for example "play" to 5.
        return commandsIndex.entries.asSequence().map { it.value.name to it.key }.toMap()
    }

    @Deprecated("Replaced with named commands")
    override fun receiveCommand(root: PRDPlayerView, commandId: Int, args: ReadableArray?) {
        // An unknown id is ignored without error.
        val registration = commandsIndex.get(commandId) ?: return
        registration.handler.invoke(root, args)
    }

    override fun receiveCommand(root: PRDPlayerView, commandId: String, args: ReadableArray?) {
        // An unknown command name is likewise dropped without error, and args, which may be null,
        // go to the handler unchanged.
        val registration = commands.get(commandId) ?: return
        registration.handler.invoke(root, args)
    }

    /**
     * Pairs a command's name and numeric id with its handler, an extension lambda that runs with
     * the target view as receiver.
     */
    protected class CommandRegistration(
        val numericId: Int,
        val name: String,
        val handler: PRDPlayerView.(ReadableArray?) -> Unit)

    /**
     * Holds the three JavaScript names derived for one event class together with its optional
     * payload converter.
     */
    protected class EventRegistration(
        val clazz: Class<*>,
        val eventName: String,
        val eventPropName: String,
        val eventCaptureName: String,
        val converter: ((PRDPlayerView, Event, WritableMap) -> Unit)?)

    /**
     * Turns one StateEvent into JavaScript events: if bulk emission is on, a single "stateChange"
     * carrying the state diff and every known nested event; if fine emission is on, one event per
     * known nested event under its own name. With both flags on, each nested event's converter
     * runs twice, once per map.
     */
    protected fun emitBulkEvent(view: PRDPlayerView, previous: PlayerState?, event: StateEvent) {
        if (emitBulkEvent) {
            val array = Arguments.createArray()
            for (nestedEvent in event.events) {
                // Nested events with no registration are left out of the array, not reported as
                // errors.
                val registration = events.get(nestedEvent::class.java) ?: continue
                val eventName = registration.eventName
                val eventData = Arguments.createMap()
                eventData.putString("eventName", eventName)
                // The converter writes its fields next to eventName in the same map, so a
                // converter field named "eventName" would overwrite it.
                registration.converter?.invoke(view, nestedEvent, eventData)
                array.pushMap(eventData)
            }

            val eventData = Arguments.createMap()
            eventData.putString("eventName", "state")
            // The first StateEvent has no previous state, so it is diffed against emptyState.
            eventData.putMap("diff", PlayerStateDiff().createStateDiff(previous ?: emptyState, event.state))
            eventData.putArray("events", array)
            // Sent under the single name "stateChange", which matches the entry exported only when
            // emitBulkEvent is true.
            view.eventEmitter.receiveEvent(view.id, "stateChange", eventData)
        }

        if (emitFineEvents) {
            for (nestedEvent in event.events) {
                val registration = events.get(nestedEvent::class.java) ?: continue
                val eventName = registration.eventName
                val data = Arguments.createMap()
                // Fine events carry only the converter's fields, without the eventName key the
                // bulk array adds.
                registration.converter?.invoke(view, nestedEvent, data)
                view.eventEmitter.receiveEvent(view.id, eventName, data)
            }
        }
    }

    /**
     * Ignores every event that is not a StateEvent and keeps the last reported state so each
     * emission carries a diff, not the full state.
     */
    protected inner class StateEventListener(val view: PRDPlayerView) : EventListener {
        var previous: PlayerState? = null
        override fun onEvent(event: Event) {
            if (event !is StateEvent) return
            emitBulkEvent(view, previous, event)
            // previous is updated only after emitting, so the diff just sent compared the prior
            // state with the new one.
            previous = event.state
        }
    }


    @ReactProp(name = "autoPlay")
    fun setAutoPlay(view: PRDPlayerView, autoPlay: Boolean) {
        view.setAutoPlay(autoPlay)
    }

    @ReactProp(name = "nativeUI")
    fun setNativeUI(view: PRDPlayerView, nativeUI: Boolean) {
        view.setNativeUI(nativeUI)
    }

    @ReactProp(name = "source")
    fun setSource(view: PRDPlayerView, source: ReadableMap?) {
        // A null source prop is passed through as null, not converted.
        view.setSource(if (source != null) toSource(source) else null)
    }

    @ReactProp(name = "startPosition")
    fun setStartPosition(view: PRDPlayerView, startPosition: Double) {
        view.setStartPosition(startPosition)
    }

    @ReactProp(name = "startPositionType")
    fun setStartPosition(view: PRDPlayerView, startPosition: String?) {
        view.setStartPositionType(toSeekType(startPosition) ?: SeekType.TIMESHIFT)
    }

    @ReactProp(name = "engine")
    fun setEngine(view: PRDPlayerView, engine: String?) {
        view.setEngine(engine)
    }

    @ReactProp(name = "continueInBackground")
    fun setContinueInBackground(view: PRDPlayerView, continueInBackground: Boolean) {
        view.setContinueInBackground(continueInBackground)
    }

    /**
     * These are static, so changing a flag affects every manager and every view, both for exported
     * event names and for emission.
     */
    companion object {
        /**
         * Controls the combined "stateChange" event, in both the exported constants and
         * emitBulkEvent.
         */
        public var emitBulkEvent: Boolean = true

        /**
         * Controls the per-event emissions, in both the exported constants and emitBulkEvent.
         */
        public var emitFineEvents: Boolean = true

        /**
         * Baseline for the first state diff of each view, shared by every view.
         */
        public val emptyState: PlayerStateBuilder = PlayerStateBuilder(null)
    }

    /**
     * The component name the JavaScript side uses to look up this native view.
     */
    override fun getName() = "PRDPlayerView"
}
