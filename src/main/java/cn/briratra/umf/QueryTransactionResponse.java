/*
 * Response to the transaction query by merchant date, carrying the Transactions parsed from the
 * reply JSON.
 */
package cn.briratra.umf;

import cn.briratra.umf.model.Transactions;

public class QueryTransactionResponse extends Response {
    private Transactions transactions;

    public Transactions getTransactions() {
        return transactions;
    }

    public void setTransactions(Transactions transactions) {
        this.transactions = transactions;
    }
}
