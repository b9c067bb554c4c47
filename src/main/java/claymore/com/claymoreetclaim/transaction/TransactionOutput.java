package claymore.com.claymoreetclaim.transaction;

/**
 * An unspent output a TransactionInput refers to; no member of it is read yet.
 */
public class TransactionOutput {
}
