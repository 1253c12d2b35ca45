/*
 * Holds one set of repositories, all sharing one ITGApi, built by init, and makes use cases from
 * them on demand. Each use-case property is a getter, so every read builds new instances. Use
 * cases built on the channel, activity or user repository throw IllegalStateException with the
 * hint "UseCaseModule.init first" when init has not run. processVariables instead receives the
 * nullable repositories as they are. flexiVariables returns an empty map when there is no
 * environment.
 */
package com.valnolio.inthegametv.di

import android.content.SharedPreferences
import com.valnolio.inthegametv.data.repository.ActivityRepositoryImpl
import com.valnolio.inthegametv.data.repository.ChannelRepositoryImpl
import com.valnolio.inthegametv.data.repository.ITGApi
import com.valnolio.inthegametv.data.repository.UserRepositoryImpl
import com.valnolio.inthegametv.domain.repository.ActivityRepository
import com.valnolio.inthegametv.domain.repository.UserRepository
import com.valnolio.inthegametv.domain.useCase.activity.FetchFlexi
import com.valnolio.inthegametv.domain.useCase.activity.FetchSequence
import com.valnolio.inthegametv.domain.useCase.activity.FindActivity
import com.valnolio.inthegametv.domain.useCase.activity.FindFlexi
import com.valnolio.inthegametv.domain.useCase.activity.FindSequence
import com.valnolio.inthegametv.domain.useCase.injectionValidation.ValidateActivityIsEnabled
import com.valnolio.inthegametv.domain.useCase.injectionValidation.ValidateOncePerUser
import com.valnolio.inthegametv.domain.useCase.sequence.AddViewedSequenceItem
import com.valnolio.inthegametv.domain.useCase.sequence.ChooseNextSequenceItem
import com.valnolio.inthegametv.domain.useCase.sequence.IsSequenceItemViewed
import com.valnolio.inthegametv.domain.useCase.sequence.ValidateSequenceItems
import com.valnolio.inthegametv.domain.useCase.session.SavePollAnswer
import com.valnolio.inthegametv.domain.useCase.user.FetchViewedActivityIds
import com.valnolio.inthegametv.domain.useCase.variable.ProcessVariables
import com.valnolio.inthegametv.network.ITGEnvironment

/**
 * Builds the SDK's repositories and use cases for one backend and one viewer (init), and hands
 * them out.
 */
object UseCaseModule {

    var environment: ITGEnvironment? = null
        private set
    var channelRepository: ChannelRepositoryImpl? = null
        private set
    var activityRepository: ActivityRepository? = null
        private set
    var userRepository: UserRepository? = null
        private set

    /**
     * Calling init again replaces every repository, and with them the loaded channel and the
     * cached user.
     */
    fun init(environment: ITGEnvironment, userId: String, preferences: SharedPreferences?) {
        this.environment = environment
        val api = ITGApi(environment)
        // Kept as ChannelRepositoryImpl rather than the interface, so callers can reach
        // loadChannel.
        channelRepository = ChannelRepositoryImpl(api)
        activityRepository = ActivityRepositoryImpl(api)
        userRepository = UserRepositoryImpl(api, userId, preferences)
    }

    /**
     * checkNotNull throws IllegalStateException carrying this message when init has not run.
     */
    private val channels get() = checkNotNull(channelRepository) { "UseCaseModule.init first" }
    private val activities get() = checkNotNull(activityRepository) { "UseCaseModule.init first" }
    private val users get() = checkNotNull(userRepository) { "UseCaseModule.init first" }

    /**
     * The variables a flexi's texts and URLs may use: {itg.server} is the backend's base URL.
     */
    fun flexiVariables(): Map<String, Any> =
        environment?.let { mapOf("itg.server" to it.baseUrl) } ?: emptyMap()

    val processVariables: ProcessVariables
        get() = ProcessVariables(userRepository, channelRepository)

    val findActivity: FindActivity
        get() = FindActivity(FindSequence(channels), FindFlexi(channels), FetchSequence(activities), FetchFlexi(activities), channels)

    val validateActivityIsEnabled: ValidateActivityIsEnabled
        get() = ValidateActivityIsEnabled()

    val validateOncePerUser: ValidateOncePerUser
        get() = ValidateOncePerUser(FetchViewedActivityIds(users))

    val validateSequenceItems: ValidateSequenceItems
        get() = ValidateSequenceItems(findActivity, IsSequenceItemViewed(users))

    val chooseNextSequenceItem: ChooseNextSequenceItem
        get() = ChooseNextSequenceItem()

    val addViewedSequenceItem: AddViewedSequenceItem
        get() = AddViewedSequenceItem(users)

    val savePollAnswer: SavePollAnswer
        get() = SavePollAnswer(users, channels)
}
