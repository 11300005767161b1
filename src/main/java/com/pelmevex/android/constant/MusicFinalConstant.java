package com.pelmevex.android.constant;

/** Constants of the music data layer, shared by the classes that implement it. */
public interface MusicFinalConstant {
}
