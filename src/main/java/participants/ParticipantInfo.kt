/*
 * Lets the participants package refer to remote.ParticipantInfo by the same name.
 */
package participants

typealias ParticipantInfo = remote.ParticipantInfo
