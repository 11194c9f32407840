/*
 * Launch task whose run only calls ProxyHandler.init.
 */
package com.common.tasks;

import proxy.ProxyHandler;

import com.common.tasker.Task;

public class ProxyHandlerTask extends Task {
    public void run() {
        ProxyHandler.init();
    }
}
