/*
 * Enumerates the two bank card kinds, credit and debit, with no extra data.
 */
package cn.briratra.umf.model;

public enum BankCardType {
    CREDIT_CARD, DEBIT_CARD
}
