package com.pelmenex.clothesforever.base;

import eldetia.game.IMarket.IPluginRuntimeProxy;
import eldetia.game.base.BaseActivity;

/**
 * The proxy that BaseActivity hands to the game engine: the engine's way back to the app.
 */
public class RuntimeProxy implements IPluginRuntimeProxy {
    private final BaseActivity activity;

    public RuntimeProxy(BaseActivity activity) {
        this.activity = activity;
    }
}
