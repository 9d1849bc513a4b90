package com.quaroren.seaman;

import android.content.Context;
import android.support.multidex.MultiDex;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The host's side of MultiDex: Robolectric loads every class from the JVM class path, so install() has nothing to do. */
@Implements(MultiDex.class)
public class ShadowMultiDex {
    @Implementation
    protected static void install(Context context) {
    }
}
