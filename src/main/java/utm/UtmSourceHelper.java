/*
 * Lazily created singleton, built under the class lock with double-checked locking; the volatile
 * field keeps other threads from seeing it before construction finishes.
 */
package utm;

/**
 * 安装来源的 utm_source；本工程未接入安装来源的获取，未记录时为 null
 */
public class UtmSourceHelper {
    private static volatile UtmSourceHelper instance = null;
    private String utmSource;

    public static UtmSourceHelper getInstance() {
        if (instance == null) {
            synchronized (UtmSourceHelper.class) {
                if (instance == null) {
                    instance = new UtmSourceHelper();
                }
            }
        }
        return instance;
    }

    public String getUtmSource() {
        return utmSource;
    }
}
