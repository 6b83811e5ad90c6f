/*
 * Enumerates the two kinds of bank card the model distinguishes.
 */
package cn.briratra.umf.model;

public enum BankType {
    /**
     * 信用卡
     */
    CREDIT_CARD,

    /**
     * 储蓄卡
     */
    DEBIT_CARD,

}
