/*
 * Holds one loan order (id, time, amount, purpose, loan type and status) as a Serializable bean
 * with public fields and matching getters and setters. Status and loan type are int codes named by
 * the constants below, and the setters store any int without checking it against them.
 */
package com.quavenia.ui.entities;

import java.io.Serializable;

public class ZhuiyiLoanOrderEntity implements Serializable{

    /**
     * Status codes 1 to 12 for orderStatus, covering review, withdrawal, payment, lending retries
     * and refunds; an orderStatus that was never set is 0, which matches none of them.
     */
    public static final int ORDER_STATUS_WAIT_REVIEW = 1;//等待审核
    public static final int ORDER_STATUS_PASSED = 2;//审核通过
    public static final int ORDER_STATUS_REJECT = 3;//审核拒绝
    public static final int ORDER_STATUS_CASH_WITHDRAWAL = 4;//提现中
    public static final int ORDER_STATUS_ALREAD_CASH_WITHDRAWAL = 5;//已提现
    public static final int ORDER_STATUS_CASH_WITHDRAWAL_FAILED = 6;//提现失败
    public static final int ORDER_STATUS_PAID = 7;//已缴纳
    public static final int ORDER_STATUS_LENDING_FAILURE_WAIT_TO_TRY_AGAIN = 8;//放款失败 系统进行重试处理
    public static final int ORDER_STATUS_REFUNDED= 9;//已退还
    public static final int ORDER_STATUS_LENDING_FAILURE_TRY_TO_CANCEL = 10;//放款失败，确认取消
    public static final int ORDER_STATUS_WAIT_TO_FACE_SIGN = 11;//待面签
    public static final int ORDER_STATUS_LOANNING = 12;//放款中

    /**
     * Known values for loanType, kept as plain ints; setLoanType accepts these or any other int.
     */
    public static final int ORDER_LOAN_TYPE_BAOMIHUA = 202060;
    public static final int ORDER_LOAN_TYPE_QUDIANHUA = 202009;
    public static final int ORDER_LOAN_TYPE_HAIHUA = 202007;

    /**
     * 贷款目的
     */
    public String loanReason;

    /**
     * 贷款类型
     */
    public int loanType;
    /**
     * 贷款金额
     */
    public String loanAmt;
    /**
     * 订单id
     */
    public String orderId;

    /**
     * 订单状态
     */
    public int orderStatus;

    /**
     * 订单时间
     */
    public String orderTime;

    /**
     * The amount is kept as text, so it reaches callers exactly as supplied, with no parsing,
     * rounding or currency handling here.
     */
    public String getLoanAmt() {
        return loanAmt;
    }

    public String getLoanReason() {
        return loanReason;
    }

    public int getLoanType() {
        return loanType;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    public void setLoanReason(String loanReason) {
        this.loanReason = loanReason;
    }

    public void setLoanType(int loanType) {
        this.loanType = loanType;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    @Override
    public String toString() {
        // Includes all six fields in one line; strings that were never set appear as null and the
        // two int codes as their raw numbers.
        return "ZhuiyiLoanOrderEntity{" +
                "orderId='" + orderId +
                ", loanType=" + loanType +
                ", loanReason='" + loanReason +
                ", orderTime='" + orderTime +
                ", orderStatus=" + orderStatus +
                ", loanAmt='" + loanAmt +
                '}';
    }
}
