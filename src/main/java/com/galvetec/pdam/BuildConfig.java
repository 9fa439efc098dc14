package com.galvetec.pdam;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
