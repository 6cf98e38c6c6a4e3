package gt.com.simple_apps.open_sesame;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Cryptography {
    private static final int ITERATIONS = 10000;
    private static final int KEY_LENGTH = 256;
    private static final int SALT_LENGTH = 16;
    private static final int NONCE_LENGTH = 12;
    private static final int TAG_LENGTH = 128;

    private byte[] salt;
    private byte[] nonce;

    /**
     * Hash password with a fresh random salt
     * @param password Password being hashed
     * @return PBKDF2 hash of the password
     * @throws NoSuchAlgorithmException Invalid algorithm
     * @throws InvalidKeySpecException Invalid key
     */
    public byte[] hash(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        salt = random(SALT_LENGTH);
        return hashWithSalt(password, salt);
    }

    /**
     * Salt of the last hash
     * @return Salt
     */
    public byte[] getSalt() {
        return salt;
    }

    /**
     * Hash password with the given salt
     * @param password Password being hashed
     * @param salt Salt used for hashing
     * @return PBKDF2 hash of the password
     * @throws NoSuchAlgorithmException Invalid algorithm
     * @throws InvalidKeySpecException Invalid key
     */
    public byte[] hashWithSalt(String password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, KEY_LENGTH);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(keySpec).getEncoded();
    }

    /**
     * Encrypt plain text with a fresh random nonce
     * @param key Key (the user's password hash)
     * @param plainText Text being encrypted
     * @return AES-GCM cipher text
     * @throws NoSuchPaddingException Invalid padding
     * @throws NoSuchAlgorithmException Invalid algorithm
     * @throws InvalidKeyException Invalid key
     * @throws InvalidAlgorithmParameterException Invalid parameters used
     * @throws IllegalBlockSizeException Block of wrong size used
     * @throws BadPaddingException Invalid padding
     */
    public byte[] encrypt(byte[] key, String plainText) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        nonce = random(NONCE_LENGTH);
        return cipher(Cipher.ENCRYPT_MODE, key, nonce).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Nonce of the last encryption
     * @return Nonce
     */
    public byte[] getNonce() {
        return nonce;
    }

    /**
     * Decrypt cipher text
     * @param key Key (the user's password hash)
     * @param nonce Nonce used for encryption
     * @param encrypted AES-GCM cipher text
     * @return Plain bytes
     * @throws NoSuchPaddingException Invalid padding
     * @throws NoSuchAlgorithmException Invalid algorithm
     * @throws InvalidKeyException Invalid key
     * @throws InvalidAlgorithmParameterException Invalid parameters used
     * @throws IllegalBlockSizeException Block of wrong size used
     * @throws BadPaddingException Invalid padding or altered cipher text
     */
    public byte[] decrypt(byte[] key, byte[] nonce, byte[] encrypted) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
        return cipher(Cipher.DECRYPT_MODE, key, nonce).doFinal(encrypted);
    }

    private Cipher cipher(int mode, byte[] key, byte[] nonce) throws NoSuchPaddingException, NoSuchAlgorithmException,
            InvalidKeyException, InvalidAlgorithmParameterException {
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_LENGTH, nonce));
        return cipher;
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }
}
