package claymore.com.claymoreetclaim.api;

/**
 * A withdrawal the user made: when, how much, its BTC value and the wallet it went to.
 */
public class PaymentDTO {
    private long date;
    /**
     * Amounts are kept as the text they were given as, with no arithmetic done on them here.
     */
    private String quantity;
    private String withdraw;
    private String wallet;

    /**
     * This is the only place the fields are set.
     */
    public PaymentDTO(long date, String quantity, String withdraw, String wallet) {
        this.date = date;
        this.quantity = quantity;
        this.withdraw = withdraw;
        this.wallet = wallet;
    }

    public long getDate() {
        return date;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getWithdraw() {
        return withdraw;
    }
}
