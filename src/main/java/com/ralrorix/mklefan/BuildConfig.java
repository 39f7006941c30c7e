package com.ralrorix.mklefan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
