package response;

import com.common.pay.NetResultBean;

/**
 * 赠送礼物发放结果上报的返回。
 */
public class UpGivenGiftOut extends NetResultBean {
}
