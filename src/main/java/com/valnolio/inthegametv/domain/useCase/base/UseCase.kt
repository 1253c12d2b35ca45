package com.valnolio.inthegametv.domain.useCase.base

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * A use case that always yields a result (or throws). execute runs on the given dispatcher.
 */
abstract class UseCase<in P, R>(private val dispatcher: CoroutineDispatcher) {

    abstract suspend fun execute(parameters: P): R

    suspend operator fun invoke(parameters: P): R =
        withContext(dispatcher) { execute(parameters) }
}
