/*
 * Holds a stack trace, as text, inside an error log record.
 */
package com.valnolio.inthegametv.domain.model.logs

data class SystemErrorLog(val data: ErrorData) {
    data class ErrorData(val stackTrace: String)
}
