package gson.config.bean.local;

/**
 * 异常值规则的一项
 */
public class Outlier {
}
