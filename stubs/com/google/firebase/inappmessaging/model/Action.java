// Stand-in for com.google.firebase.inappmessaging.model.Action (Firebase In-App Messaging): a message's action.
package com.google.firebase.inappmessaging.model;

public class Action {

    private final String actionUrl;

    public Action(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public String getActionUrl() {
        return actionUrl;
    }
}
