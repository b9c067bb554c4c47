/*
 * Refers to a transaction output by its id; the UTXO field for the output object itself is left
 * unset by the constructor.
 */
package claymore.com.claymoreetclaim.transaction;

public class TransactionInput {
    public String transactionOutputId;
    public TransactionOutput UTXO;
    public TransactionInput (String transactionOutputId) {
        this.transactionOutputId = transactionOutputId;
    }
}
