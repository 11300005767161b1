package com.pelmevex.life.constant;

/**
 * Marker kept for the classes that implement it; no constant is read from it.
 */
public interface AutogenCommonConstant {
}
