/*
 * Builds a transaction between the public keys of two freshly made Wallet objects. Its id is the
 * SHA-256 of sender, recipient, value and the date in milliseconds, written as 64 lowercase hex
 * characters.
 */
package claymore.com.claymoreetclaim.transaction;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.PublicKey;
import java.util.Date;

/**
 * A transfer of value between two new wallets, named by their encoded public keys and hashed over
 * sender, recipient, value and date.
 */
public class Transaction {
    public String txHash;
    public String sender;
    public String reciepient;
    public float value;
    public Date date;

    public Transaction(float value, Date date) {
        this.sender = encode(new Wallet().publicKey);
        this.reciepient = encode(new Wallet().publicKey);
        this.value = value;
        this.date = date;
        // Concatenation uses Float's text form, so 1.5f adds "1.5"; changing a field later leaves
        // txHash as computed here.
        this.txHash = hash(sender + reciepient + value + date.getTime());
    }

    private static String encode(PublicKey key) {
        // NO_WRAP keeps the encoded key on one line.
        return Base64.encodeToString(key.getEncoded(), Base64.NO_WRAP);
    }

    private static String hash(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x prints each byte, negative ones too, as two hex digits, e.g. −1 as "ff".
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
