/*
 * CloseForever tracks, per user id, until when a scenario stays closed, using epoch milliseconds
 * in closedTill. OPEN (0) means not closed and CLOSE_INFINITY (-1) means closed indefinitely.
 * setCloseOption returns a new instance whose closedTill is derived from the chosen option, and
 * isClosed compares it with the current time.
 */
package com.valnolio.inthegametv.domain.model

import com.valnolio.inthegametv.data.CloseOption
import java.util.UUID

/**
 * Определяет на какое время закрыт сценарий
 * @param closedTill время до которого закрыт сценарий в формате epoch time
 */
data class CloseForever(
    val userId: String,
    val closedTill: Long,
    val closeOption: CloseOption = CloseOption.OPEN,
) {
    /**
     * Creates an open entry with a random UUID as user id.
     */
    constructor() : this(
        UUID.randomUUID().toString(),
        OPEN,
        CloseOption.OPEN,
    )

    constructor(
        userId: String
    ) : this(
        userId,
        OPEN,
        CloseOption.OPEN
    )

    /**
     * For any other value, closedTill counts as closed only while it lies in the future. For
     * example, 5000 is no longer closed once currentTimeMillis exceeds 5000.
     */
    fun isClosed(): Boolean {
        return when (closedTill) {
            OPEN -> false
            CLOSE_INFINITY -> true
            else -> closedTill > System.currentTimeMillis()
        }
    }

    /**
     * Добавление способа закрытия, на основе выбранной кнопки
     */
    fun setCloseOption(option: CloseOption): CloseForever {
        // OPEN and NEXT reopen the entry. DAY adds 86,400,000 ms, WEEK adds 604,800,000 ms,
        // EIGHT_HOURS adds 28,800,000 ms, and any remaining option closes indefinitely.
        val closedTill = when (option) {
            CloseOption.OPEN, CloseOption.NEXT -> OPEN
            else -> {
                val currentTime = System.currentTimeMillis()
                when (option) {
                    CloseOption.DAY -> currentTime + (60 * 60 * 1000 * 24)
                    CloseOption.WEEK -> currentTime + (60 * 60 * 1000 * 24 * 7)
                    CloseOption.EIGHT_HOURS -> currentTime + (60 * 60 * 1000 * 8)
                    else -> CLOSE_INFINITY
                }
            }
        }
        // The two chained copies yield the same result as a single copy setting both closeOption
        // and closedTill. Here closedTill is the local value computed above.
        return copy(
            closeOption = option
        )
            .copy(
                closedTill = closedTill
            )
    }

    companion object {
        // значения closedTill: не закрыт / закрыт бессрочно
        private const val OPEN = 0L
        private const val CLOSE_INFINITY = -1L
    }
}
