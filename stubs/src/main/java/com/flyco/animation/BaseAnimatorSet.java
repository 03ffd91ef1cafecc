/* Stand-in for FlycoAnimation's BaseAnimatorSet: the dialogs accept an animation but show and hide without one. */
package com.flyco.animation;

public abstract class BaseAnimatorSet {
}
