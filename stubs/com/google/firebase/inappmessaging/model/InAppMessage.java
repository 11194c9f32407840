// Stand-in for com.google.firebase.inappmessaging.model.InAppMessage (Firebase In-App Messaging): a shown message.
package com.google.firebase.inappmessaging.model;

public class InAppMessage {
}
