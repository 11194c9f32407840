/*
 * Makes finishing switchable: after enableSoftFinish, finish and finishAct leave the host activity
 * open; before it, they close it normally.
 */
package com.common.common.act.v2.template;

import hooks.SoftFinishHook;

public abstract class SoftFinishActivityTemplate extends ActivityTemplate implements SoftFinishHook {
    private boolean softFinishAct = false;

    public void enableSoftFinish() {
        softFinishAct = true;
    }

    @Override
    public void finish() {

        if (!softFinishAct) {
            super.finish();
        }
    }
}
