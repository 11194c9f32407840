/*
 * Holds a rate and a list of Outlier entries, with plain getters and setters.
 */
package gson.config.bean.local;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常值规则
 */
public class SdkOutlierRule {
    double rate;
    /**
     * Starts as an empty list. The setter replaces it with the given reference, which may be null.
     */
    List<Outlier> outlierList= new ArrayList<>();

    public List<Outlier> getOutlierList() {
        return outlierList;
    }

    public double getRate() {
        return rate;
    }

    public void setOutlierList(List<Outlier> outlierList) {
        this.outlierList = outlierList;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
