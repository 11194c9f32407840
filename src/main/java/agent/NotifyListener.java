package agent;

import android.view.View;

/**
 * What a template tells the hosting screen: set this content, switch to the game template.
 */
public interface NotifyListener {
    void onSwitchToGame();

    /**
     * Takes a layout resource id; onSetContentView takes a view that is already built.
     */
    void onSetContentViewRes(int layoutResID);

    void onSetContentView(View view);
}
