/*
 * Decides whether an injected activity type may be shown: execute logs the type, then maps it so
 * UNKNOWN is rejected and FLEXI and SEQUENCE are accepted.
 */
package com.valnolio.inthegametv.domain.useCase.injectionValidation

import com.valnolio.inthegametv.domain.model.ActivityType
import com.valnolio.inthegametv.domain.useCase.base.SimpleUseCase
import com.valnolio.inthegametv.utils.Logger
import kotlinx.coroutines.Dispatchers

/**
 * ActivityType Injection Validation
 *
 * <p>Parameters
 * activityType activityType
 *
 */
class ValidateActivityIsEnabled() :
        SimpleUseCase<ValidateActivityIsEnabled.Param, Boolean>(Dispatchers.IO) {

    data class Param(val activityType: ActivityType)

    override suspend fun execute(parameters: Param): Boolean {
        Logger.d(javaClass.simpleName, "validateActivityIsEnabled type=${parameters.activityType}")
        return validateActivityType(parameters.activityType)
    }

    /**
     * Having no else branch, this when expression must name every ActivityType member, so adding
     * one fails compilation until it gets a result here.
     */
    private fun validateActivityType(activityType: ActivityType): Boolean {
        return when (activityType) {
            ActivityType.UNKNOWN -> false
            ActivityType.FLEXI -> true
            ActivityType.SEQUENCE -> true
        }
    }


}
