package com.pelmevex.android.constant;

/** Music constants (none are read yet). */
public interface MusicFinalConstant {
}
