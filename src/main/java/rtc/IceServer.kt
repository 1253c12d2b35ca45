/*
 * Lets rtc code use the model IceServer type by its short name.
 */
package rtc

typealias IceServer = model.IceServer
