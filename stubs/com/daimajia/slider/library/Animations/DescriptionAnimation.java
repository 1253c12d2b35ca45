// Stands in for the slider library's DescriptionAnimation (it animates a page's description box; the app's pages have none, so SliderLayout only keeps it).
package com.daimajia.slider.library.Animations;

public class DescriptionAnimation {
}
