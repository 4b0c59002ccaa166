package com.norvato.epaywebcomp;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
