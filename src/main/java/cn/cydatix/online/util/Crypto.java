package cn.cydatix.online.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers are deterministic (AES/ECB), because ciphertext is compared in SQL and used as a
 * lookup key. encryptAes is keyed with ServerConstants.secretKeyBytes, which the server shares;
 * encryptPbe with a key derived from the package name, so its text stays on the device. The
 * decrypt methods return "" when the text can't be decrypted.
 */
public class Crypto {
    private static final String AES = "AES/ECB/PKCS5Padding";
    private static SecretKeySpec pbeKey;
    private static String pbeKeyOwner;

    public static String md5(String text) {
        if (text == null) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    public static String md5File(File file) {
        InputStream input = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            input = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) > 0) {
                digest.update(buffer, 0, len);
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception e) {
            }
        }
    }

    public static String encryptAes(String text) {
        return encrypt(new SecretKeySpec(ServerConstants.secretKeyBytes, "AES"), text);
    }

    public static String decryptAes(String text) {
        return decrypt(new SecretKeySpec(ServerConstants.secretKeyBytes, "AES"), text);
    }

    public static String encryptPbe(Context context, String text) {
        return encrypt(getPbeKey(context), text);
    }

    public static String decryptPbe(Context context, String text) {
        return decrypt(getPbeKey(context), text);
    }

    /**
     * URL-safe Base64 without padding or line breaks, so the result can be used as a file name.
     */
    public static String base64Encode(String text) {
        try {
            return Base64.encodeToString(text.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * SHA-1 of the app's first signing certificate as upper-case hex pairs joined by ':', or ""
     * when it can't be read.
     */
    @SuppressWarnings("deprecation")
    public static String getAppSignatureSha1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("SHA1").digest(info.signatures[0].toByteArray());
            String hex = toHex(digest).toUpperCase();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hex.length(); i += 2) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(hex, i, i + 2);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static synchronized SecretKeySpec getPbeKey(Context context) {
        String owner = context.getPackageName();
        if (pbeKey == null || !owner.equals(pbeKeyOwner)) {
            try {
                PBEKeySpec spec = new PBEKeySpec(owner.toCharArray(), ServerConstants.secretKeyBytes, 1000, 128);
                byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
                pbeKey = new SecretKeySpec(key, "AES");
                pbeKeyOwner = owner;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return pbeKey;
    }

    private static String encrypt(SecretKeySpec key, String text) {
        if (text == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    private static String decrypt(SecretKeySpec key, String text) {
        if (text == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(Cipher.DECRYPT_MODE, key);
            return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
