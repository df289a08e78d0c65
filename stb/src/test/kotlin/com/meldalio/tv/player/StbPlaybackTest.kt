package com.meldalio.tv.player

import android.view.View
import android.view.accessibility.CaptioningManager
import androidx.media3.common.C
import com.meldalio.magiogo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The page drives the media3 player through the bridge and hears its state, position, tracks and errors. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageShadowWebView::class])
class StbPlaybackTest {
    private lateinit var page: Page

    @Before
    fun startShell() {
        // Registered before any START_PLAY, because without them the codec shadows offer no H.264
        // or AAC decoder for the clip.
        MediaServer.installDecoders()
        page = Page.start()
    }

    @After
    fun closeShell() {
        // Drives the activity through its lifecycle in order so each test ends with the shell
        // destroyed.
        page.controller.pause().stop().destroy()
    }

    /**
     * Sent with send rather than ask because START_PLAY is answered by events, not by a return
     * value.
     */
    private fun startPlay() = page.send("""{"cmd":"START_PLAY","data":{"url":"${MediaServer.url("clip.mp4")}"}}""")

    @Test
    fun startPlayReportsTracksStateAndPositionUntilTheEnd() {
        startPlay()
        val playing = page.waitFor("PLAY_CONFIRM")["data"].asJsonObject
        // 4000 ms is the clip's 4 s length.
        assertEquals(4000, playing["duration"].asLong)
        assertEquals(View.VISIBLE, page.activity.findViewById<View>(R.id.simpleExoPlayerView).visibility)
        // Counts all BUFFER events so far, so exactly one must have come before playback was
        // confirmed.
        assertEquals(1, page.events("BUFFER").size)

        // single() also requires that the track list was reported exactly once; the clip's eng and
        // slk audio tracks arrive as "en" and "sk" in groups 0 and 1.
        val audio = page.events("AUDIO_TRACKS_CHANGE").single()["data"].asJsonObject["tracks"].asJsonArray
        assertEquals(listOf("en", "sk"), audio.map { it.asJsonObject["language"].asString })
        assertEquals(listOf(0, 1), audio.map { it.asJsonObject["groupIndex"].asInt })
        val subtitles = page.events("SUBTITLE_TRACKS_CHANGE").single()["data"].asJsonObject["tracks"].asJsonArray
        assertEquals("SUBTITLE", subtitles.single().asJsonObject["type"].asString)

        // Searched only after the PLAY_CONFIRM already read, so this is a tick from the running
        // clip.
        val tick = page.waitFor("PLAYER_TICK")["data"].asJsonObject
        assertTrue(tick["currentTime"].asLong > 0)
        // Returns only when playback reaches the end, within runUntil's 20 s wall-clock limit.
        page.waitFor("END")
    }

    @Test
    fun pausePlayAndSeekAreConfirmedWithThePosition() {
        startPlay()
        page.waitFor("PLAY_CONFIRM")

        page.send("""{"cmd":"PAUSE"}""")
        val paused = page.waitFor("PAUSE_CONFIRM")["data"].asJsonObject
        assertFalse(page.activity.exoPlayer!!.playWhenReady)

        // The command is lower case here, and the test expects it to be confirmed all the same.
        page.send("""{"cmd":"seek","data":{"position":2500}}""")
        assertEquals(2500, page.waitFor("SEEK_CONFIRM")["data"].asJsonObject["currentTime"].asLong)
        // The pause came soon after start, so its position is still below the 2500 ms seek target.
        assertTrue(paused["currentTime"].asLong < 2500)

        page.send("""{"cmd":"PLAY"}""")
        // Playback resumes from the seek position, so the position is at least 2500.
        assertTrue(page.waitFor("PLAY_CONFIRM")["data"].asJsonObject["currentTime"].asLong >= 2500)
    }

    @Test
    fun audioAndSubtitleChangesAreConfirmedBackToThePage() {
        // The TV's captions are on, so the player starts with the English subtitles.
        shadowOf(page.activity.getSystemService(CaptioningManager::class.java)).apply { setEnabled(true); setLocale(Locale.ENGLISH) }
        startPlay()
        page.waitFor("PLAY_CONFIRM")
        page.send("""{"cmd":"PAUSE"}""")
        page.waitFor("PAUSE_CONFIRM")
        val player = page.activity.exoPlayer!!

        // The page sends the _CONFIRM name and hears back the plain name; groupIndex 1 is the
        // second audio group, "sk" in the list reported at start.
        page.send("""{"cmd":"AUDIO_CHANGE_CONFIRM","data":{"tracks":[{"type":"AUDIO","groupIndex":1,"trackInGroupIndex":0}]}}""")
        page.waitFor("AUDIO_CHANGE")
        assertEquals("sk", player.currentTracks.groups.single { it.type == C.TRACK_TYPE_AUDIO && it.isSelected }.getTrackFormat(0).language)

        // An empty list turns the subtitles off.
        assertTrue(player.currentTracks.isTypeSelected(C.TRACK_TYPE_TEXT))
        page.send("""{"cmd":"SUBTITLE_CHANGE_CONFIRM","data":{"tracks":[]}}""")
        page.waitFor("SUBTITLE_CHANGE")
        assertFalse(player.currentTracks.isTypeSelected(C.TRACK_TYPE_TEXT))
    }

    @Test
    fun switchStreamPlaysTheNewAddressFromItsPosition() {
        startPlay()
        page.waitFor("PLAY_CONFIRM")
        val first = page.activity.exoPlayer!!

        val next = MediaServer.url("clip.mp4?channel=2")
        // Sent with ask, the answering call; 1500 is the position in ms to start the new address
        // from.
        page.ask("""{"cmd":"SWITCH_STREAM","data":{"url":"$next","position":1500}}""")
        val playing = page.waitFor("PLAY_CONFIRM")["data"].asJsonObject
        assertTrue(playing["currentTime"].asLong >= 1500)
        // The same player instance carries on, and its single media item shows the old address was
        // replaced, not queued.
        assertEquals(first, page.activity.exoPlayer)
        assertEquals(1, first.mediaItemCount)
        assertEquals(next, first.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    @Test
    fun stopReleasesThePlayerAndQuitClosesTheShell() {
        startPlay()
        page.waitFor("PLAY_CONFIRM")

        page.send("""{"cmd":"STOP"}""")
        // STOP releases the player, and the surface becomes INVISIBLE rather than GONE.
        assertNull(page.activity.exoPlayer)
        assertEquals(View.INVISIBLE, page.activity.findViewById<View>(R.id.simpleExoPlayerView).visibility)

        page.send("""{"cmd":"QUIT"}""")
        assertTrue(page.activity.isFinishing)
    }

    @Test
    fun aStreamThatCannotBeLoadedIsReportedAsAnError() {
        // MediaServer answers 404 for a resource it does not have.
        page.send("""{"cmd":"START_PLAY","data":{"url":"${MediaServer.url("missing.mp4")}"}}""")
        val error = page.waitFor("ERROR")["data"].asJsonObject
        assertEquals(2004, error["errorCode"].asInt) // ERROR_CODE_IO_BAD_HTTP_STATUS
        assertTrue(error["errorMsg"].asString.isNotEmpty())
    }
}
