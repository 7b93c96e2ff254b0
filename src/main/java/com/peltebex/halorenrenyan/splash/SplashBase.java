/*
 * Empty marker interface; SplashCallback extends it and adds the methods.
 */
package com.peltebex.halorenrenyan.splash;

public interface SplashBase {
}
