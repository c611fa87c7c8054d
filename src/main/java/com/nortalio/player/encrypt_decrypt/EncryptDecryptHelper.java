/*
 * Turns downloaded audio files into AES-GCM encrypted copies and back. saveFile reads the plain
 * file, draws a fresh random key through generateKey(String) and writes the IV-prefixed ciphertext
 * next to the source. It also records the key, which the caller must fetch with getSaveSecretKey
 * before the next save replaces it. Playback goes the other way through decodeFile(String,
 * String): it rebuilds the key from that Base64 text, decrypts, and writes the plain bytes to a
 * temp file in the cache directory. Small helpers check for and delete files by path.
 */
package com.nortalio.player.encrypt_decrypt;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts audio files with AES in GCM mode. The last generated key is held as a
 * Base64 string in fileSecretKey.
 */
public class EncryptDecryptHelper {

    private final String LOG_TAG = EncryptDecryptHelper.class.getSimpleName();

    private SharedPreferences.Editor preferencesEdit;
    private SharedPreferences preferences;

    private Context context;
    private String algorithm = "AES";
    /**
     * GCM needs no padding; encodeFile and decodeFile both use a 128-bit authentication tag, which
     * must match on both sides.
     */
    private final String transformation = "AES/GCM/NoPadding";
    /**
     * Byte length of the IV stored at the front of each encrypted file; decodeFile assumes this
     * same length, so changing it leaves files written earlier unreadable.
     */
    private final int IV_LENGTH = 12;
    private final String HIDDEN_MINO_DIR = ".Mino";
    /**
     * Inserted between directory and file name to name the encrypted copy; for example "/dir/" and
     * "a.mp3" give "/dir/_a.mp3".
     */
    private String encryptedString = "_";
    /**
     * Empty until generateKey(String) has run once.
     */
    private String fileSecretKey = "";
    private final String KEY_VALUE = "key_value";

    public EncryptDecryptHelper(Context context) {
        this.context = context;
    }

    // Derives a 256 bit key from a password and salt with PBKDF2
    public static SecretKey generateKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        String algorithm = "PBKDF2WithHmacSHA1";

        SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
        // The same password and salt always give the same 256-bit key; the factory runs 1000
        // iterations.
        PBEKeySpec spec = new PBEKeySpec(password, salt, 1000, 256);
        return factory.generateSecret(spec);
    }

    /**
     * The incoming key only serves as the value the new key is compared against; a null or empty
     * key skips that comparison. The returned key is random, 256 bits, and also becomes what
     * getSaveSecretKey returns.
     */
    public SecretKey generateKey(String key) throws NoSuchAlgorithmException {
        SecretKey originKey;
        if (key == null || key.isEmpty()) {
            originKey = null;
        } else {
            originKey = getOriginalKey(key);
        }
        Log.i(LOG_TAG, "Came in to generate key");
        SecretKey secretKey = getNewKey(originKey, 256, new SecureRandom());
        saveSecretKey(secretKey);
        return secretKey;
    }

    private SecretKey getNewKey(SecretKey generateKey, int keyLength, SecureRandom secureRandom) throws NoSuchAlgorithmException {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm);
        keyGenerator.init(keyLength, secureRandom);
        SecretKey secretKey = keyGenerator.generateKey();

        // generate key should not be same as secret key
        if (generateKey != null) {
            if (generateKey.equals(secretKey)) {
                //if same, call this function again to get another secret key
                return getNewKey(generateKey, keyLength, secureRandom);
            }
        }
        return keyGenerator.generateKey();
    }

    // Rebuilds a SecretKey from its Base64 form
    private SecretKey getOriginalKey(String key) {
        SecretKey originalKey;
        // NO_WRAP matches how saveSecretKey encodes the key.
        byte[] decodedKey = Base64.decode(key, Base64.NO_WRAP);
        originalKey = new SecretKeySpec(decodedKey, 0, decodedKey.length, algorithm);
        return originalKey;
    }

    // make encrypt file
    public byte[] encodeFile(SecretKey key, byte[] fileData) throws Exception {
        byte[] encrypted = null;

        // The key is rewrapped as an AES spec, so any SecretKey with raw encoded bytes works,
        // including one from getOriginalKey.
        byte[] keyBytes = key.getEncoded();
        SecretKeySpec keySpec = new SecretKeySpec(keyBytes, 0, keyBytes.length, algorithm);
        Cipher cipher = Cipher.getInstance(transformation);
        // Each file gets a fresh random IV, written ahead of the encrypted data; decodeFile reads
        // it back from there.
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new GCMParameterSpec(128, iv));
        // The output is the IV followed by the ciphertext and a 16-byte tag. For 1000 input bytes
        // getOutputSize gives 1016, so the array is 1028 bytes: the IV fills the first 12, and the
        // rest stays zero until doFinal writes from offset 12.
        encrypted = Arrays.copyOf(iv, IV_LENGTH + cipher.getOutputSize(fileData.length));
        cipher.doFinal(fileData, 0, fileData.length, encrypted, IV_LENGTH);
        Log.i(LOG_TAG, "File encoded");

        return encrypted;
    }

    // Make decrypt file
    public byte[] decodeFile(SecretKey key, byte[] fileData) throws Exception {
        byte[] decrypted = null;
        // Any failure, such as a wrong key, altered data failing the tag check, or input shorter
        // than the IV, is printed and yields null instead of throwing.
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            // The IV is read from the first IV_LENGTH bytes, matching the layout encodeFile
            // writes.
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, fileData, 0, IV_LENGTH));
            decrypted = cipher.doFinal(fileData, IV_LENGTH, fileData.length - IV_LENGTH);
        } catch (Exception e){
            e.printStackTrace();
        }
        return decrypted;
    }

    // With File, Not File Pointer
    public File decodeFile(String key, String path) {

        Log.i(LOG_TAG, "Key on debug");
        File decrypted = null;
        try {
            SecretKey secretKey = getOriginalKey(key);
            byte[] fileData = readFile(path);
            fileData = decodeFile(secretKey, fileData);
            if (fileData != null) {
                decrypted = writeToTempFile(fileData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return decrypted;
    }

    /**
     * Returns false, with no encrypted file left behind, when the source is missing or encrypting
     * or writing fails.
     */
    public boolean saveFile(String key, String filePath, String fileNames) {
        // Opening the output stream creates this file before any encryption happens, which is why
        // each failure path ends in the file.delete below.
        File file = new File(filePath + encryptedString + fileNames);
        try {
            // A missing source makes getAudioFile return null; encodeFile then fails and control
            // lands in the generic catch.
            byte[] fileData = getAudioFile(filePath + fileNames);
            Log.i(LOG_TAG, "Buffer stream to save audio file");
            try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(file))) {
                Log.i(LOG_TAG, "Tried to save audio file");

                // A new key is made for each save, so each encrypted file has its own key.
                SecretKey secretKey = generateKey(key);
                fileData = encodeFile(secretKey, fileData);

                bufferedOutputStream.write(fileData);

                bufferedOutputStream.flush();
            }
            Log.i(LOG_TAG, "Saved successfully");
            return true;
        } catch (FileNotFoundException e) {
            Log.i(LOG_TAG, e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(LOG_TAG, e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.i(LOG_TAG, String.valueOf(e.getMessage()));
            e.printStackTrace();
        }
        file.delete();
        return false;
    }

    public byte[] readFile(String path) {

        File file = new File(path);
        // The array is sized from the file length up front; for a missing file that length is 0,
        // so the empty array is returned after logging.
        byte[] fileData = new byte[(int) file.length()];
        try {
            FileInputStream fileInputStream = new FileInputStream(file);

            try (BufferedInputStream bufferedInputStream = new BufferedInputStream(fileInputStream)) {
                bufferedInputStream.read(fileData);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            Log.i(LOG_TAG, "Read file not found: " + e.getMessage());
            e.printStackTrace();
        }
        return fileData;
    }

    public byte[] getAudioFile(final String path) throws FileNotFoundException {
        byte[] result = null;
        // The stream is opened in the resource list, so a missing path is caught below as well and
        // the method returns null.
        try (FileInputStream fileInputStream = new FileInputStream(path)) {
            Log.i(LOG_TAG, "Got file");
            // a zero-length buffer would never reach end of stream
            byte[] buffer = new byte[Math.max(fileInputStream.available(), 1)];
            int len;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // Copies in buffer-sized chunks until end of stream, so bytes beyond the first
            // available() count are still read.
            while ((len = fileInputStream.read(buffer)) != -1) {
                byteArrayOutputStream.write(buffer, 0, len);
            }
            result = byteArrayOutputStream.toByteArray();
        } catch (IOException e) {
            Log.i(LOG_TAG, "Exception on Got file");
            e.printStackTrace();
        }
        return result;
    }

    private File writeToTempFile(byte[] mp3SoundByteArray) {

        File tempMp3 = null;
        try {
            // create a temp file that will hold byte array
            tempMp3 = File.createTempFile("mino", "mino", context.getCacheDir());
            tempMp3.deleteOnExit();
            try (FileOutputStream fileOutputStream = new FileOutputStream(tempMp3)) {
                fileOutputStream.write(mp3SoundByteArray);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempMp3;

    }

    private void saveSecretKey(SecretKey secretKey) {

        // NO_WRAP keeps the text on one line, matching the decoding in getOriginalKey.
        fileSecretKey = Base64.encodeToString(secretKey.getEncoded(), Base64.NO_WRAP);
        Log.i(LOG_TAG, "save secretKey");
    }

    /**
     * Returns the key from the most recent generateKey(String) call, or an empty string if there
     * has been none.
     */
    public String getSaveSecretKey() {
        Log.i(LOG_TAG, "get secretKey");
        return fileSecretKey;
    }

    /**
     * Returns false both when nothing exists at the path and when deletion fails; exceptions are
     * logged and also give false.
     */
    public boolean deleteDownloadedFile(String deleteFilePath) {
        Log.i(LOG_TAG, "Try to delete this path: " + deleteFilePath);
        boolean isDeleted = false;

        try {
            File file = new File(deleteFilePath);
            if (file.exists()) {
                isDeleted = file.delete();
                Log.i(LOG_TAG, "Path deleted:" + isDeleted);
            }
        } catch (Exception e) {
            Log.i(LOG_TAG, "delete error: " + e.getMessage());
            e.printStackTrace();
        }

        return isDeleted;
    }

    public boolean fileExists(String path) {
        boolean isExists = false;

        // An empty path answers false without touching the file system.
        if (path.isEmpty()) {
            isExists = false;
        }
        else {
            File file = new File(path);
            if (file.exists()) {
                isExists = true;
            }
            else {
                isExists = false;
            }
        }
        return isExists;
    }
}
