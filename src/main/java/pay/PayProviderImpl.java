package pay;

import com.common.route.pay.PayProvider;

/**
 * 支付模块的 Provider；路由上没有被调用的方法，支付流程由 PayManagerCom 负责。
 */
public class PayProviderImpl implements PayProvider {
}
