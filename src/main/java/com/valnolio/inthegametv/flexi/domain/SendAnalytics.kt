/*
 * Sends a GET, with the response ignored, to the analytics URL after processVariables rewrites it.
 */
package com.valnolio.inthegametv.flexi.domain

import com.valnolio.inthegametv.di.UseCaseModule
import com.valnolio.inthegametv.domain.useCase.variable.ProcessVariables

suspend fun FlexiAnalyticsImpl.sendAnalytics(analyticsUrl: String){
    iNetworkCallExecutor.executeGetNoResponse(UseCaseModule.processVariables(ProcessVariables.Param(analyticsUrl, false)))
}
