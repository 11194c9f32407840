// Stand-in for the GravityEngine attribution SDK's revenue reporting (no SDK here): logs the revenue.
package tracking;

import android.util.Log;

public class RevenueReporter {
    private static final RevenueReporter INSTANCE = new RevenueReporter();

    public static RevenueReporter getInstance() {
        return INSTANCE;
    }

    public void reportRevenue(float revenue) {
        Log.d("Tracking-Revenue", "reportRevenue:" + revenue);
    }
}
