package claymore.com.claymoreetclaim.api;

/**
 * A coin ticker item of the price endpoints; no member of it is read yet.
 */
public class CoinDTO {
}
