/*
 * Launch task whose run only calls ProxyIAM.init.
 */
package com.common.tasks;

import proxy.ProxyIAM;

import com.common.tasker.Task;

public class ProxyIAMTask extends Task {
    public void run() {
        ProxyIAM.init();
    }
}
