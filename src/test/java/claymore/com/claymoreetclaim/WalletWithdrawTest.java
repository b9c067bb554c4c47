/*
 * Checks the wallet and withdraw tabs and the transaction and payment history screens. Balances
 * and addresses are seeded through AccountPrefs or UserHolder, the screen is reached with
 * selectTab, and results are read back from views, the latest dialog, started intents, EventBus
 * and the stored payment list. The withdraw path is tested in the order of its guards: missing
 * address, amount below the minimum, amount above the balance, then a paid withdrawal that lowers
 * the balance and records a PaymentDTO. A scanner run feeds an address back as an activity result,
 * and a recreate checks that the history is rebuilt.
 */
package claymore.com.claymoreetclaim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import claymore.com.claymoreetclaim.api.PaymentDTO;
import claymore.com.claymoreetclaim.barcode.MultiTrackerActivity;
import claymore.com.claymoreetclaim.custom.UserHolder;
import claymore.com.claymoreetclaim.event.CryptoEvent;
import claymore.com.claymoreetclaim.transaction.Transaction;
import claymore.com.claymoreetclaim.transaction.TransactionFragment;
import claymore.com.claymoreetclaim.transaction.Wallet;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.interfaces.ECPublicKey;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class WalletWithdrawTest extends AppTestBase {

    /**
     * The newest dialog Robolectric has seen, cast to the AppCompat AlertDialog so its buttons and
     * message can be reached; it throws ClassCastException if the latest dialog is of another
     * kind.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the dialog body through the platform message id, which AlertDialog uses for the text
     * set as its message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void walletKeepsItsAddressShowsItsQrCodeAndReplacesItOnConfirm() throws Exception {
        // With 1200 coins stored, the wallet tab shows an address also saved under ETC_WALLET, a
        // QR code bitmap, the balance with its Ethe unit, and a block number marked online.
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, "1200", app);
        launch();
        selectTab(R.id.action_wallet);
        String address = text(R.id.tvWallet);
        assertEquals(address, AccountPrefs.getStringValue(AccountPrefs.ETC_WALLET, app, ""));
        assertTrue(((ImageView) view(R.id.ivBarCode)).getDrawable() instanceof BitmapDrawable);
        assertEquals("Balance: 1200 Ethe", text(R.id.tvBalance));
        assertTrue(text(R.id.tvBlockNumber).matches("Block number: \\d+ \\(online\\)"));

        // Leaving and reopening the tab must show the same address, not a new one.
        selectTab(R.id.action_home);
        selectTab(R.id.action_wallet);
        assertEquals(address, text(R.id.tvWallet));

        View create = view(R.id.btCreateNewWallet);
        // The create button must have been laid out at least to its minimum height.
        assertTrue(create.getHeight() >= create.getMinimumHeight());
        // Confirming the dialog replaces the address both on screen and in ETC_WALLET.
        create.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        String created = text(R.id.tvWallet);
        assertNotEquals(address, created);
        assertEquals(created, AccountPrefs.getStringValue(AccountPrefs.ETC_WALLET, app, ""));

        // Reload reads the balance from prefs again, so a change made outside the screen shows up.
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, "1500", app);
        view(R.id.ivReload).performClick();
        assertEquals("Balance: 1500 Ethe", text(R.id.tvBalance));
    }

    @Test
    public void withdrawAmountShowsItsBtcValue() throws Exception {
        // The field starts with the whole balance, and the BTC values fit the amount less 100,
        // divided by one million, with six decimals and never below zero: 600100 gives 0.600000,
        // 1100 gives 0.001000, 99 gives 0.000000, and a lone dot gives zero too.
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, "600100", app);
        launch();
        selectTab(R.id.action_withdraw);
        EditText amount = view(R.id.etEthe);
        assertEquals("600100", amount.getText().toString());
        assertEquals("0.600000", text(R.id.tvBTC));
        amount.setText("1100");
        assertEquals("0.001000", text(R.id.tvBTC));
        amount.setText("99");
        assertEquals("0.000000", text(R.id.tvBTC));
        amount.setText(".");
        assertEquals("0.000000", text(R.id.tvBTC));
        // Max puts the whole balance back into the field and updates the BTC value with it.
        view(R.id.tvMax).performClick();
        assertEquals("600100", amount.getText().toString());
        assertEquals("0.600000", text(R.id.tvBTC));
    }

    /**
     * Counts withdraw events posted on the default EventBus; the method must be public and
     * annotated for EventBus to find it.
     */
    public static class WithdrawListener {
        int events;

        @Subscribe
        public void onWithdraw(CryptoEvent.WithdrawEvent event) {
            events++;
        }
    }

    @Test
    public void withdrawChecksAddressMinimumAndBalanceThenRecordsThePayment() throws Exception {
        AccountPrefs.putStringPref(AccountPrefs.AMOUNT_COIN, "700000", app);
        launch();
        selectTab(R.id.action_withdraw);
        EditText amount = view(R.id.etEthe);
        // With no address entered, withdraw shows the no-wallet dialog, and its positive button
        // starts the scanner for a result.
        view(R.id.btn_withdraw).performClick();
        assertEquals(app.getString(R.string.no_wallet), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MultiTrackerActivity.class.getName(), next.getComponent().getClassName());

        ((EditText) view(R.id.etWallet)).setText("0xWALLET");
        // 500000 is below the minimum, and a lone dot gets the same message.
        amount.setText("500000");
        view(R.id.btn_withdraw).performClick();
        assertEquals(app.getString(R.string.withdraw_not_enough), message(dialog()));
        amount.setText(".");
        view(R.id.btn_withdraw).performClick();
        assertEquals(app.getString(R.string.withdraw_not_enough), message(dialog()));
        // One coin over the 700000 balance gives the balance message, and none of the refused
        // attempts stored a payment.
        amount.setText("700001");
        view(R.id.btn_withdraw).performClick();
        assertEquals(app.getString(R.string.withdraw_biggerthanbalance), message(dialog()));
        assertTrue(UserHolder.getInstance().getPaymentList(activity).isEmpty());

        // The listener is registered only around the successful tap and removed in finally, so it
        // stays off the bus for other tests even if the click throws.
        WithdrawListener listener = new WithdrawListener();
        EventBus.getDefault().register(listener);
        try {
            amount.setText("600000");
            view(R.id.btn_withdraw).performClick();
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        // A paid withdrawal posts one event, lowers the balance by 700000 − 600000 to 100000, puts
        // that remainder in the field, and stores the payment with a BTC value of 0.599900.
        assertEquals(app.getString(R.string.withdraw_enough), message(dialog()));
        assertEquals(1, listener.events);
        assertEquals("100000", amount.getText().toString());
        assertEquals(100000, UserHolder.getAmount(activity), 0.001);
        PaymentDTO payment = UserHolder.getInstance().getPaymentList(activity).get(0);
        assertEquals("600000", payment.getQuantity());
        assertEquals("0.599900", payment.getWithdraw());
    }

    @Test
    public void scannedAddressFillsTheFieldAndIsKept() throws Exception {
        launch();
        selectTab(R.id.action_withdraw);
        view(R.id.btn_scan).performClick();
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;

        // The scanner is started with the intent the main activity sent, so its result can be
        // matched back to that request.
        ActivityController<MultiTrackerActivity> scanner = Robolectric.buildActivity(MultiTrackerActivity.class, scan).setup();
        DecoratedBarcodeView barcodeView = scanner.get().findViewById(R.id.barcodeScanner);
        // The scan callback is read from the barcode view by reflection and called directly with a
        // QR result that holds the address.
        BarcodeCallback callback = ReflectionHelpers.getField(barcodeView.getBarcodeView(), "callback");
        callback.barcodeResult(new BarcodeResult(new Result("0xSCANNED", null, null, BarcodeFormat.QR_CODE), null));
        // A decoded code finishes the scanner with RESULT_OK and a result intent.
        assertTrue(scanner.get().isFinishing());
        Intent result = shadowOf(scanner.get()).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner.get()).getResultCode());

        // Delivering that result to the main activity fills the address field, and the address
        // remains after the tab is left and reopened.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, result);
        assertEquals("0xSCANNED", text(R.id.etWallet));
        selectTab(R.id.action_home);
        selectTab(R.id.action_withdraw);
        assertEquals("0xSCANNED", text(R.id.etWallet));
    }

    /**
     * Opens the payment history from the withdraw tab and waits until the transaction list has an
     * adapter, which is set only after the click has returned.
     */
    private ListView openTransactions() throws Exception {
        selectTab(R.id.action_withdraw);
        view(R.id.rlPaymentHistory).performClick();
        idle();
        final ListView transactions = view(R.id.lv_transaction);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return transactions.getAdapter() != null;
            }
        });
        return transactions;
    }

    /**
     * Casts the adapter item to Transaction; this throws if the list holds another type.
     */
    private static Transaction item(ListView list, int position) {
        return (Transaction) list.getAdapter().getItem(position);
    }

    @Test
    public void transactionsAndPaymentHistoryOpenFromEachOther() throws Exception {
        long now = System.currentTimeMillis();
        launch();
        // Three payments: one a minute old and two stamped now.
        UserHolder.getInstance().setPaymentList(new ArrayList<>(Arrays.asList(
                new PaymentDTO(now - 60000, "600000", "0.599900", "a"),
                new PaymentDTO(now, "700000", "0.699900", "b"),
                new PaymentDTO(now, "800000", "0.799900", "c"))), activity);
        ListView transactions = openTransactions();
        // Advances the looper by a second so any queued update to the list runs before its size is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int count = transactions.getAdapter().getCount();
        // The list holds 1 to 20 transactions, and no date is earlier than the one after it, so
        // the newest comes first.
        assertTrue(count > 0 && count <= 20);
        for (int i = 1; i < count; i++) {
            assertFalse(item(transactions, i - 1).date.before(item(transactions, i).date));
        }
        View row = transactions.getAdapter().getView(0, null, transactions);
        assertEquals(item(transactions, 0).txHash, ((TextView) row.findViewById(R.id.tv_txHash)).getText().toString());
        // A new Wallet's public key must be an elliptic-curve key whose curve order has at least
        // 256 bits; the cast fails for any other kind of key.
        assertTrue(((ECPublicKey) new Wallet().publicKey).getParams().getOrder().bitLength() >= 256);

        // My history shows the stored payments: the two stamped now fill rows 0 and 1 in stored
        // order, and the first row reads Done.
        view(R.id.myHistory).performClick();
        idle();
        ListView payments = view(R.id.lvPaymentsHistory);
        assertEquals("700000", ((PaymentDTO) payments.getAdapter().getItem(0)).getQuantity());
        assertEquals("800000", ((PaymentDTO) payments.getAdapter().getItem(1)).getQuantity());
        View first = payments.getAdapter().getView(0, null, payments);
        assertEquals("Done", ((TextView) first.findViewById(R.id.tvStatus)).getText().toString());
        // Back returns to the transactions screen, which is the fragment found in
        // rlPaymentContent.
        tap(view(R.id.btBack));
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.rlPaymentContent) instanceof TransactionFragment);

        // rotation: the system builds the history and both transaction screens again
        controller.recreate();
        idle();
        // After recreate the fragment is looked up on the new activity's manager, and it still
        // holds the three stored payments.
        PaymentFragment history = (PaymentFragment) controller.get().getFragmentManager().findFragmentById(R.id.rlTransactionMain);
        assertEquals(3, history.paymentDTOList.size());

    }

    @Test
    public void transactionsGeneratedLessThanAMinuteAgoAreShownAgain() throws Exception {
        long now = System.currentTimeMillis();
        // Two stored transactions, 5 minutes and 30 seconds old, with the last generation time set
        // to the newer one.
        Transaction older = new Transaction(1.5f, new Date(now - 300000));
        Transaction newer = new Transaction(0.7f, new Date(now - 30000));
        AccountPrefs.putStringPref(AccountPrefs.LAST_TIME_GENERATE, String.valueOf(newer.date.getTime()), app);
        AccountPrefs.putStringPref(AccountPrefs.TRANSACTION_LIST, new Gson().toJson(Arrays.asList(older, newer)), app);
        launch();
        ListView transactions = openTransactions();
        // The list must show exactly the two stored ones, newest first, matched by hash.
        assertEquals(2, transactions.getAdapter().getCount());
        assertEquals(newer.txHash, item(transactions, 0).txHash);
        assertEquals(older.txHash, item(transactions, 1).txHash);
    }
}
