// Stand-in for the vendor SDK's frame scheduler.
package com.telvanex.voplayer;

public class FrameScheduler {
}
