/*
 * Loads a flexi or an extended sequence by id, suspending; either result may be null.
 */
package com.valnolio.inthegametv.domain.repository

import com.valnolio.inthegametv.domain.model.SequenceExtended
import com.valnolio.inthegametv.flexi.domain.model.Flexi

interface ActivityRepository {
    suspend fun fetchFlexi(id: String): Flexi?

    suspend fun fetchSequence(id: String): SequenceExtended?
}
