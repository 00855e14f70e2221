// Working replacement of the giframe library (com.gavin.giframe): AES password encryption, key = string resource "aes_key".
package com.gavin.giframe.authcode;

import android.content.res.Resources;
import android.util.Base64;

import com.gavin.giframe.base.BaseApplication;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GIAESOperator {
    private static final GIAESOperator INSTANCE = new GIAESOperator();

    public static GIAESOperator getInstance() {
        return INSTANCE;
    }

    // AES/ECB/PKCS5Padding, UTF-8 key bytes, URL-safe Base64 without padding (the server decrypts the same way)
    public String encrypt(String text) {
        Resources res = BaseApplication.app.getResources();
        String key = res.getString(res.getIdentifier("aes_key", "string", BaseApplication.app.getPackageName()));
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] out = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
