/*
 * Stub provider: showBanhao does nothing, the string getters all return "", and getBanhaoByPrivacy
 * returns null.
 */
package app.registry;

import android.app.Activity;
import android.content.Context;

import com.common.route.banhao.BanhaoProvider;

import java.util.List;

class BanhaoProviderImpl implements BanhaoProvider {
    @Override
    public void showBanhao(Context activity) {
    }

    @Override
    public String getBanhaoString() {
        return "";
    }

    @Override
    public String getBanhaoInGame(Activity context) {
        return "";
    }

    @Override
    public List<String> getBanhaoByPrivacy(Activity activity) {
        // Null rather than an empty list, so callers must null-check before iterating.
        return null;
    }

    @Override
    public String getAppFilingsString() {
        return "";
    }

    @Override
    public String getBanhaoCode() {
        return "";
    }

}
