package com.brarolix.Schiller;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
