/* Stand-in for FlycoAnimation's SlideBottomEnter (not played). */
package com.flyco.animation.SlideEnter;

import com.flyco.animation.BaseAnimatorSet;

public class SlideBottomEnter extends BaseAnimatorSet {
}
