/*
 * Groups two empty nested classes that carry no data, only their type.
 */
package claymore.com.claymoreetclaim.event;

public class CryptoEvent {
    public static class SHowVideoAdxEvent {}
    public static class WithdrawEvent {

    }


}
