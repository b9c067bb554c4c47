/*
 * Sorts payments by getDate in descending order, newest first. For example, dates 5 and 9 compare
 * as 1, which puts 9 ahead of 5.
 */
package claymore.com.claymoreetclaim.api;

import java.util.Comparator;

public class PaymentDateCompare implements Comparator<PaymentDTO> {
    @Override
    public int compare(PaymentDTO o1, PaymentDTO o2) {
        if (o2.getDate() == o1.getDate()) {
            return 0;
        }
        if (o2.getDate() > o1.getDate()) {
            return 1;
        }
        return -1;
    }
}
