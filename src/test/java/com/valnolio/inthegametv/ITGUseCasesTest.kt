package com.valnolio.inthegametv

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.children
import androidx.media3.exoplayer.ExoPlayer
import com.valnolio.inthegametv.di.UseCaseModule
import com.valnolio.inthegametv.domain.model.ActivityType
import com.valnolio.inthegametv.domain.model.Sequence
import com.valnolio.inthegametv.domain.useCase.activity.FindActivity
import com.valnolio.inthegametv.domain.useCase.injectionValidation.ValidateOncePerUser
import com.valnolio.inthegametv.domain.useCase.session.SavePollAnswer
import com.valnolio.inthegametv.flexi.domain.FlexiMappingResolver
import com.valnolio.inthegametv.flexi.domain.model.FlexiElement
import com.valnolio.inthegametv.flexi.domain.model.FlexiModel
import com.valnolio.inthegametv.integration.ITGMedia3PlayerAdapter
import com.valnolio.inthegametv.integration.ITGPlaybackComponent
import com.valnolio.inthegametv.network.ITGEnvironment
import kotlinx.coroutines.runBlocking
import localserver.ITGRoutes
import localserver.ServerRule
import localserver.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ITGUseCasesTest {
    @get:Rule val local = ServerRule()
    /**
     * A getter, so each read returns the server that the rule's before() set up for the running
     * test.
     */
    private val server get() = local.server

    /**
     * The trailing Unit makes the function return Unit, as JUnit needs, and the !! fails setup at
     * once if the demo channel does not load.
     */
    @Before fun start() = runBlocking {
        UseCaseModule.init(ITGEnvironment(server.url() + "/itg"), "viewer@example.com", null)
        UseCaseModule.channelRepository!!.loadChannel("demo")!!
        Unit
    }

    /**
     * Blocks on the suspending findActivity; save is the third argument of Param and defaults to
     * false.
     */
    private fun find(id: String, type: ActivityType, save: Boolean = false) = runBlocking {
        UseCaseModule.findActivity(FindActivity.Param(id, type, save))
    }

    @Test fun findsActivityInChannelElseFetchesAndKeepsIt() {
        // flexi-poll is expected in the loaded channel; flexi-quiz is fetched, and because save is
        // set it must then appear in the current channel; an unknown id gives null.
        assertEquals("Who wins tonight?", (find("flexi-poll", ActivityType.FLEXI) as FlexiModel).name)
        assertEquals("Quiz", (find("flexi-quiz", ActivityType.FLEXI, save = true) as FlexiModel).name)
        assertTrue(UseCaseModule.channelRepository!!.getCurrentChannel().flexis!!.any { it.id == "flexi-quiz" })
        assertEquals(SequenceManager.Mode.ONE, (find("seq-one", ActivityType.SEQUENCE) as Sequence).mode)
        assertNull(find("flexi-unknown", ActivityType.FLEXI))
    }

    @Test fun fetchedSequenceIsKeptOnlyWhenSavingIsAsked() {
        assertEquals(SequenceManager.Mode.ONE, (find("seq-one", ActivityType.SEQUENCE) as Sequence).mode)
        // Fetched without save, seq-one must not be among the channel's sequences; orEmpty treats
        // a null list as empty.
        assertTrue(UseCaseModule.channelRepository!!.getCurrentChannel().sequences.orEmpty().none { it.id == "seq-one" })
        find("seq-one", ActivityType.SEQUENCE, save = true)
        assertTrue(UseCaseModule.channelRepository!!.getCurrentChannel().sequences.orEmpty().any { it.id == "seq-one" })
    }

    @Test fun pollAnswerEarnsOnceAndHidesTheActivityFromTheUser() = runBlocking {
        // With hideAnswered set, this check is expected to turn false once the user has answered
        // the poll.
        val once = ValidateOncePerUser.Param("flexi-poll", "flexi", hideAnswered = true)
        assertTrue(UseCaseModule.validateOncePerUser(once)!!)

        val answer = SavePollAnswer.SavePollAnswerParam("flexi-poll", "home", 10.0, 5.0, 1_000L)
        UseCaseModule.savePollAnswer(answer)
        // The second call changes only the answer, to away; the test expects one stats entry with
        // 10 coins and a single activity holding away, so a repeated answer replaces the earlier
        // one and earns nothing more.
        UseCaseModule.savePollAnswer(answer.copy(answer = "away"))

        assertFalse(UseCaseModule.validateOncePerUser(once)!!)
        val stats = server.part(ITGRoutes::class.java).user("viewer@example.com").getAsJsonArray("stats")
        assertEquals(1, stats.size())
        assertEquals(10.0, stats[0].asJsonObject["coins"].asDouble, 0.0)
        val activities = server.part(ITGRoutes::class.java).user("viewer@example.com").getAsJsonArray("activities")
        assertEquals("away", activities.single().asJsonObject["answer"].asString)
    }

    @Test fun sequenceInOneModeShowsEachFoundItemOnce() = runBlocking {
        val sequence = find("seq-one", ActivityType.SEQUENCE) as Sequence
        val shown = (1..3).map {
            // Each of the three runs builds a new SequenceManager, so nothing held in memory
            // carries over; for a run to move on, the viewed item has to be recorded through
            // addViewedSequenceItem.
            SequenceManager(UseCaseModule.validateSequenceItems, UseCaseModule.chooseNextSequenceItem, UseCaseModule.addViewedSequenceItem)
                .apply { start(sequence) }.next()?.id
        }
        // flexi-gone exists nowhere and is skipped; each run shows the first item not yet viewed.
        assertEquals(listOf("flexi-poll", "flexi-quiz", null), shown)
    }

    @Test fun flexiTemplateIsFilledFromItsXmlDocument() = runBlocking {
        val flexi = find("flexi-score", ActivityType.FLEXI) as FlexiModel
        // resolveMapping is given the module's flexi variables, and the !! fails the test if it
        // returns no mapping.
        val resolved = FlexiMappingResolver().resolveMapping(flexi, UseCaseModule.flexiVariables())!!
        // single() throws unless exactly one node has that class id.
        fun value(classId: String) = (resolved.model.findNodesByClassId(classId).single() as FlexiElement).value
        assertEquals("2 - 1", value("score-value"))
        assertEquals("Reds v Blues", value("score-title"))
        // This flexi's resolved duration is expected as 15 seconds.
        assertEquals(15L, resolved.durationSeconds)
    }

    @Test fun overlayShowsTheClockActivityWhilePlaybackIsInsideIt() {
        val context = RuntimeEnvironment.getApplication()
        val player = ExoPlayer.Builder(context).build()
        val adapter = ITGMedia3PlayerAdapter(null)
        val component = ITGPlaybackComponent(context)
        component.start(ITGEnvironment(server.url() + "/itg"), "demo", "viewer@example.com", adapter)
        // The adapter receives the ExoPlayer through onPlayerReady only after the component has
        // started with that adapter.
        adapter.onPlayerReady(player)
        val overlay = component.itgOverlayView!!

        // Waits until the component has loaded the channel; until then getCurrentChannel may
        // throw, which runCatching turns into a failure.
        idleUntil { runCatching { UseCaseModule.channelRepository!!.getCurrentChannel() }.isSuccess }
        // Seeking to 6 s puts playback inside the window of flexi-poll, which the overlay should
        // then show.
        player.seekTo(6_000)
        idleUntil { overlay.shownActivity != null }
        assertEquals("flexi-poll", overlay.shownActivity?.id)

        // answering closes it (closePostInteraction) and the answer reaches the backend
        overlay.findButton("Home")!!.performClick()
        idleUntil { overlay.shownActivity == null }
        assertNull(overlay.shownActivity)
        val activities = server.part(ITGRoutes::class.java).user("viewer@example.com").getAsJsonArray("activities")
        assertEquals("home", activities.single().asJsonObject["answer"].asString)
        player.release()
    }

    /**
     * Depth-first search from this view: a Button with exactly that text, else the first match
     * among a ViewGroup's children, else null.
     */
    private fun View.findButton(text: String): Button? =
        if (this is Button && this.text == text) this
        else (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.findButton(text) }
}
