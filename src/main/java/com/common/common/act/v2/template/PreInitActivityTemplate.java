/*
 * Adds three empty methods to ActivityTemplate that subclasses may override; on their own they do
 * nothing.
 */
package com.common.common.act.v2.template;

import android.os.Bundle;

import hooks.ActivityHooks;

public abstract class PreInitActivityTemplate extends ActivityTemplate implements ActivityHooks {
    public void preOnCreate(Bundle savedInstanceState) {

    }

    public void preOnCreateBeforeSuper(Bundle savedInstanceState) {

    }

    public void preInit() {

    }
}
