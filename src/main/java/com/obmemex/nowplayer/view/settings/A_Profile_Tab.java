/*
 * Inherits every behaviour of A_Profile unchanged and adds no members.
 */
package com.obmemex.nowplayer.view.settings;

public class A_Profile_Tab extends A_Profile {

}
