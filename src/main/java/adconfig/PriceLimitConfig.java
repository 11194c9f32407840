/*
 * Read-only price filter of one platform: a maximum price and a list of invalid prices as text,
 * exposed through getters with no setters.
 */
package adconfig;

import java.util.List;

/**
 * 价格过滤规则：达到上限或属于无效价格时不上报
 */
public class PriceLimitConfig {
    private double maxPrice;
    private List<String> invalidPrice;

    public double getMaxPrice() {
        return maxPrice;
    }

    public List<String> getInvalidPrice() {
        return invalidPrice;
    }
}
