package com.ironsource.adqualitysdk.sdk.proxy;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

/**
 * An adapter class implementing WebViewCommandHandler with empty default handlers.
 * The handler methods cast their arguments and forward them to the typed methods.
 */
public class WebViewCommandAdapter implements WebViewCommandHandler {

    /**
     * Notification handler for the attach event.
     *
     * @param commandObject The object containing details of the attach command.
     * @param webView       The WebView to which the attach command is applied.
     * @param context       The context in which the command is executed.
     */
    public void onAttach(final JSONObject commandObject, final WebView webView, final Activity context) {
        // No operation
    }

    /**
     * Notification handler for the attach event with an extra argument.
     *
     * @param commandObject The object containing details of the attach command.
     * @param webView       The WebView to which the attach command is applied.
     * @param extra         An additional argument associated with the WebView.
     * @param context       The context in which the command is executed.
     */
    public void onAttachWithExtra(final JSONObject commandObject, final WebView webView, final Object extra, final Activity context) {
        // No operation
    }

    /**
     * Notification handler for the show event.
     *
     * @param commandObject The object containing details of the show command.
     * @param webView       The WebView to be displayed.
     * @param context       The context in which the command is executed.
     */
    public void onShow(final JSONObject commandObject, final WebView webView, final Activity context) {
        // No operation
    }

    /**
     * Notification handler for the show event with an extra argument.
     *
     * @param commandObject The object containing details of the show command.
     * @param webView       The WebView to be displayed.
     * @param extra         An additional argument associated with the WebView.
     * @param context       The context in which the command is executed.
     */
    public void onShowWithExtra(final JSONObject commandObject, final WebView webView, final Object extra, final Activity context) {
        // No operation
    }

    /**
     * Notification handler for the close event.
     *
     * @param commandObject The object containing details of the close command.
     * @param webView       The WebView to be closed.
     * @param context       The context in which the command is executed.
     */
    public void onClose(final JSONObject commandObject, final WebView webView, final Activity context) {
        // No operation
    }

    /**
     * Notification handler for the close event with an extra argument.
     *
     * @param commandObject The object containing details of the close command.
     * @param webView       The WebView to be closed.
     * @param extra         An additional argument associated with the WebView.
     * @param context       The context in which the command is executed.
     */
    public void onCloseWithExtra(final JSONObject commandObject, final WebView webView, final Object extra, final Activity context) {
        // No operation
    }

    /**
     * Notification handler for the resume event.
     *
     * @param commandObject The object containing details of the resume command.
     * @param webView       The WebView to be resumed.
     * @param context       The context in which the command is executed.
     */
    public void onResume(final JSONObject commandObject, final WebView webView, final Activity context) {
        // No operation
    }

    /**
     * Notification handler for the pause event.
     *
     * @param commandObject The object containing details of the pause command.
     * @param webView       The WebView to be paused.
     * @param context       The context in which the command is executed.
     */
    public void onPause(final JSONObject commandObject, final WebView webView, final Activity context) {
        // No operation
    }

    @Override
    public void handleResume(JSONObject commandObject, Object webView, Object activity) {
        onResume(commandObject, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleShow(JSONObject commandObject, Object webView, Object activity) {
        onShow(commandObject, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleClose(JSONObject commandObject, Object webView, Object activity) {
        onClose(commandObject, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleAttachWithExtra(JSONObject commandObject, Object webView, Object extra, Object activity) {
        onAttachWithExtra(commandObject, (WebView) webView, extra, (Activity) activity);
    }

    @Override
    public void handlePause(JSONObject commandObject, Object webView, Object activity) {
        onPause(commandObject, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleAttach(JSONObject commandObject, Object webView, Object activity) {
        onAttach(commandObject, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleCloseWithExtra(JSONObject commandObject, Object webView, Object extra, Object activity) {
        onCloseWithExtra(commandObject, (WebView) webView, extra, (Activity) activity);
    }

    @Override
    public void handleShowWithExtra(JSONObject commandObject, Object webView, Object extra, Object activity) {
        onShowWithExtra(commandObject, (WebView) webView, extra, (Activity) activity);
    }
}
