/*
 * Encrypts and decrypts with an RC4-style stream cipher: setKey stores the key bytes, and process
 * builds a fresh 256-entry permutation from them and XORs each input byte with the generated
 * keystream. encrypt and decrypt run the same process, so decrypting encrypt's output with the
 * same key restores the bytes. Both zero-fill key and sbox before and after, but that state lives
 * in instance fields, so calls on one instance must not overlap.
 */
package com.dalrira.cloudfolder.util2;

import java.nio.charset.Charset;
import java.util.Arrays;

public class Rc4Cipher {

    private byte[] key;
    private int[] sbox;

    public Rc4Cipher() {
        key = new byte[255];
        sbox = new int[256];
        resetState();
    }

    private void resetState() {
        Arrays.fill(key, (byte) 0);
        Arrays.fill(sbox, 0);
    }

    private void swap(int i, int j, int[] s) {
        int tmp = s[i];
        s[i] = s[j];
        s[j] = tmp;
    }

    private int[] initKeySchedule(byte[] key) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            // & 0xFF keeps j within 0..255 even though key bytes are signed, so a key byte of -1
            // still gives an index in range.
            j = (j + s[i] + key[i % key.length]) & 0xFF;
            j %= 256;
            swap(i, j, s);
        }
        return s;
    }

    public byte[] encrypt(String message, String key) throws Rc4KeyException {
        byte[] result;
        resetState();
        setKey(key);
        result = process(message.getBytes());
        resetState();
        return result;
    }

    public String decrypt(byte[] hex, String key) throws Rc4KeyException {
        resetState();
        setKey(key);
        byte[] result = process(hex);
        resetState();
        return new String(result, Charset.forName("UTF-8"));
    }

    /**
     * Length is checked in chars: "abcd" (4) throws, a 5-character key passes, and 256 or more
     * throws. The stored bytes use the platform default charset.
     */
    public void setKey(String key) throws Rc4KeyException {
        if (key.length() < 5 || key.length() >= 256) {
            throw new Rc4KeyException("Key length has to be between 5 and 255");
        }
        this.key = key.getBytes();
    }

    /**
     * k is incremented before use, so the first byte uses sbox[1]; sbox is rebuilt on every call,
     * so each call starts the keystream from its beginning.
     */
    public byte[] process(byte[] plain) {
        sbox = initKeySchedule(key);
        byte[] result = new byte[plain.length];
        int j = 0;
        int k = 0;
        for (int l = 0; l < plain.length; l++) {
            k += 1;
            k %= 256;
            j = (j + sbox[k]) % 256;
            swap(k, j, sbox);
            result[l] = (byte) (sbox[(sbox[k] + sbox[j]) % 256] ^ plain[l]);
        }
        return result;
    }

    public class Rc4KeyException extends RuntimeException {

        public Rc4KeyException(String message) {
            super(message);
        }

    }

}
