// Stand-in for the vendor SDK's external player delegate.
package com.telvanex.voplayer;

public class PlayerDelegate {
}
