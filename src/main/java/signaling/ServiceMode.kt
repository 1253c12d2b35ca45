/*
 * Lets signaling code use the model ServiceMode type by its short name.
 */
package signaling

typealias ServiceMode = model.ServiceMode
