/*
 * Generates an elliptic-curve key pair on the prime256v1 curve through the Bouncy Castle provider
 * as soon as a Wallet is constructed, and exposes both keys as public fields. Calling
 * generateKeyPair again replaces them.
 */
package claymore.com.claymoreetclaim.transaction;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class Wallet {
    public PrivateKey privateKey;
    public PublicKey publicKey;
    public Wallet() {
        generateKeyPair();
    }
    public void generateKeyPair () {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("ECDSA", new BouncyCastleProvider());
            // getInstance throws if SHA1PRNG is unavailable, and the catch below rethrows that as
            // an unchecked RuntimeException.
            SecureRandom random =SecureRandom.getInstance("SHA1PRNG");
            ECGenParameterSpec ecSpec = new ECGenParameterSpec("prime256v1");
            keyGen.initialize(ecSpec,random);
            KeyPair keyPair = keyGen.generateKeyPair();
            privateKey = keyPair.getPrivate();
            publicKey = keyPair.getPublic();

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
