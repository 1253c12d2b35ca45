package com.valnolio.inthegametv.domain.useCase.base

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * A use case whose result may be null (nothing found). execute runs on the given dispatcher.
 */
abstract class SimpleUseCase<in P, R>(private val dispatcher: CoroutineDispatcher) {

    abstract suspend fun execute(parameters: P): R?

    suspend operator fun invoke(parameters: P): R? =
        withContext(dispatcher) { execute(parameters) }
}
