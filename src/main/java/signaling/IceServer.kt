/*
 * Lets signaling code use the model IceServer type by its short name.
 */
package signaling

typealias IceServer = model.IceServer
