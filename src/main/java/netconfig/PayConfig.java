/*
 * Payment network settings held as mutable static fields, read directly by callers.
 */
package netconfig;

/**
 * 支付网络配置：enableGateway 切换超时（30s/10s）与网关请求头；baseUrl 为测试设备上报的服务器地址（支付服务器）。
 */
public class PayConfig {

    public static boolean enableGateway = false;

    public static String baseUrl = "https://pay-server.example:8609";
}
