/*
 * Lets rtc code use the model ServiceMode type by its short name.
 */
package rtc

typealias ServiceMode = model.ServiceMode
