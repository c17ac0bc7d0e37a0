package org.cocos2dx.ddzgame;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
