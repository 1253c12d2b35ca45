package model

/**
 * How the server routes media: peer to peer (MESH) or through a forwarding unit (SFU).
 */
enum class ServiceMode { MESH, SFU }
