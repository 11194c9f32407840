/*
 * Keeps a single process-wide entry point to the local order store. Each method fetches
 * PaySqliteHelper for the given context and passes the call straight to it, except deleteOrder,
 * which always uses the application context. Only buildPendingOrderNos adds logic, by merging two
 * queries into one comma-separated string of order numbers.
 */
package com.common.pay;

import android.content.Context;
import android.text.TextUtils;

import com.common.common.AppHelper;

import java.util.ArrayList;
import java.util.List;

public class PayDataManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance to another thread.
     */
    private volatile static PayDataManager instance = null;

    private PayDataManager() {
    }

    public static PayDataManager getInstance() {

        if (instance == null) {
            synchronized (PayDataManager.class) {
                if (instance == null) {
                    instance = new PayDataManager();
                }
            }
        }
        return instance;
    }

    public void updateStatus(Context context, String orderNo, PaySqliteHelper.PayStatus status, String extraInfo) {
        PaySqliteHelper.getInstance(context).updateStatus(orderNo,status,extraInfo);
    }

    public void queryCallback(Context context, String orderNo, PaySqliteHelper.QueryCallback callback){
        PaySqliteHelper.getInstance(context).queryOrder(orderNo,callback);
    }

    public List<PayData> queryAll(Context context){
        return PaySqliteHelper.getInstance(context).queryAll();
    }

    public void deleteOrder(String orderNo){
        PaySqliteHelper.getInstance(AppHelper.getApplication()).deleteOrder(orderNo) ;
    }

    public List<PayData> queryByStatus(Context context, String status){
        return PaySqliteHelper.getInstance(context).queryByStatus(status);
    }

    public List<PayData> queryByUser(Context context, String userId){
        return PaySqliteHelper.getInstance(context).queryByUser(userId);
    }

    public void insertOrder(Context context, PayData payData){
        PaySqliteHelper.getInstance(context).insert(payData);
    }

    public void saveOrder(Context context,String orderNumber, PaySqliteHelper.PayStatus orderStatus, String finishDate, String extraInfo, int functionType, String functionId) {
        PaySqliteHelper.getInstance(context).saveOrder(orderNumber,orderStatus,finishDate,extraInfo,functionType,functionId);
    }

    public void clearAll(Context context){
        PaySqliteHelper.getInstance(context).clear();
    }

    public String buildPendingOrderNos(Context context){
        // Pending orders are added first and then all orders, so an order found by both queries
        // appears twice in the result.
        List<PayData> list = new ArrayList<>();
        list.addAll(PaySqliteHelper.getInstance(context).queryPendingOrders());
        list.addAll(PaySqliteHelper.getInstance(context).queryAll());
        if (list.size() > 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                PayData p = list.get(i);
                if (TextUtils.isEmpty(p.orderNum) || "1000000000000000000000000".equals(p.orderNum)){
                    //跳过空订单号和占位订单号
                    continue;
                }
                // Separator is added only before a second or later number, so there is no leading
                // or trailing comma. For example, order numbers "A", "", "B" give "A,B", and a
                // list with only skipped entries gives "".
                if(sb.length()>0){
                    sb.append(",");
                }
                sb.append(p.orderNum);
            }
            return sb.toString();
         }
        return "";
    }
}
