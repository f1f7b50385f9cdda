/*
 * Three flashlight output modes: steady light, SOS and strobe.
 */
package com.n1.flashlight.mode;

public enum FlashMode {
    ALWAYS,
    SOS,
    STROBOFLASH;


}
