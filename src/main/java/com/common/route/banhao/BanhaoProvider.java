/*
 * Route giving banhao text in several forms: shown in a context, as strings, per activity, as a
 * privacy list, and as a code.
 */
package com.common.route.banhao;

import android.app.Activity;
import android.content.Context;

import java.util.List;

import route.Route;

public interface BanhaoProvider extends Route {
    void showBanhao(Context activity);
    String getBanhaoString();
    String getBanhaoInGame(Activity context);
    List<String> getBanhaoByPrivacy(Activity activity);
    String getAppFilingsString();
    String getBanhaoCode();
}
