/*
 * Builds signed redirect URLs for the authentication page and the single-authentication page,
 * using settings fetched once from a remote config endpoint. loadConfig reads the set-top box user
 * ID from DevInfoManager and queues a Volley request, and that request's listener stores the
 * parsed config in the shared static field. The config must therefore have arrived before either
 * URL builder runs. Each builder joins several values with '#', DES-CBC encrypts the result with
 * the hex-decoded spKey after padding it in writeEncrypted, and uses the lowercase MD5 hex of the
 * ciphertext as the sign. Any failure while building makes the builder return null.
 */
package tv.lorridor.dancingtv.auth;

import android.app.DevInfoManager;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.VolleyHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import tv.lorridor.dancingtv.http.GsonRequest;
import tv.lorridor.dancingtv.model.AnhuiAuthConfig;

public class AuthManager {

    public static final String orderHandleTag = "orderHandle";
    public static String devInfoKey = "devinfo_data";
    private static String configUrl = "http://config.example/iptv/getConfig";
    /**
     * Shared by all instances; it stays null until ConfigListener stores a response, and
     * loadConfig only sends a request while it is null.
     */
    public static AnhuiAuthConfig config;
    public static String userId;
    public static DevInfoManager devInfo;

    /**
     * These listeners write static state, so the config they deliver is seen by every AuthManager
     * and by the static URL builders.
     */
    protected Response.Listener<AnhuiAuthConfig> configListener = new ConfigListener(this);

    protected Response.ErrorListener errorListener = new ConfigErrorListener(this);

    public static String buildAuthUrl() {
        try {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            // The transaction ID is the user ID followed by a 14-digit local timestamp, so for
            // user "abc" it is "abc" plus 14 digits; the same ID is both signed and sent as
            // tranId.
            String tranId = userId + format.format(date);
            String serviceCode = config.serviceCode;
            String spCode = config.spCode;
            String spKey = config.spKey;
            String originSignStr = userId + "#" + spCode + "#"
                    + serviceCode + "#" + tranId;
            // DESKeySpec uses the first 8 key bytes and throws if there are fewer, so spKey needs
            // at least 16 hex digits; that exception, like an odd-length or non-hex key, ends in a
            // null return.
            byte[] spKeyBytes = fromHex(spKey);
            byte[] enc_byte = encryptDes(originSignStr.getBytes(), spKeyBytes);
            // The sign is 32 lowercase hex characters, the MD5 of the padded ciphertext rather
            // than of the plain string.
            String sign = md5Hex(enc_byte);
            String urlEncodedSuccessURL = URLEncoder.encode(config.successURL_auth, "utf-8");
            String urlEncodedErrorURL = URLEncoder.encode(config.errorURL_auth, "utf-8");
            String productCode = config.productCode;
            String authUrl = config.authUrl + "?stbCode=" + userId + "&spCode="
                    + spCode + "&serviceCode=" + serviceCode +
                    "&productCode=" + productCode + "&tranId=" + tranId;
            // The redirect URLs are URL-encoded because they are nested inside this query string;
            // the other values are appended as they are.
            authUrl += "&successURL=" + urlEncodedSuccessURL;
            authUrl += "&errorURL=" + urlEncodedErrorURL;
            authUrl += "&sign=" + sign;
            authUrl += "&hd=1&stbType=skyworth&keyType=ott&eventType=app";
            return authUrl;
        } catch (Exception e) {

        }

        return null;
    }

    /**
     * Signs the same way as buildAuthUrl, but targets singleAuthUrl with its own redirect URLs and
     * sends neither productCode nor the fixed device parameters.
     */
    public static String buildSingleAuthUrl() {
        try {
            Date date = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String tranId = userId + format.format(date);
            String serviceCode = config.serviceCode;
            String spCode = config.spCode;
            String spKey = config.spKey;
            String originSignStr = userId + "#" + spCode + "#"
                    + serviceCode + "#" + tranId;
            byte[] spKeyBytes = fromHex(spKey);
            byte[] enc_byte = encryptDes(originSignStr.getBytes(), spKeyBytes);
            String sign = md5Hex(enc_byte);
            String urlEncodedSuccessURL = URLEncoder.encode(config.successURL_singleAuth, "utf-8");
            String urlEncodedErrorURL = URLEncoder.encode(config.errorURL_singleAuth, "utf-8");
            String authUrl = config.singleAuthUrl + "?stbCode=" + userId + "&spCode="
                    + spCode + "&serviceCode=" + serviceCode + "&tranId=" + tranId;
            authUrl += "&successURL=" + urlEncodedSuccessURL;
            authUrl += "&errorURL=" + urlEncodedErrorURL;
            authUrl += "&sign=" + sign;
            return authUrl;
        } catch (Exception e)  {

        }
        return null;
    }

    // 加密
    private static byte[] encryptDes(byte[] src, byte[] raw) throws Exception {
        // NoPadding accepts only whole 8-byte blocks, which writeEncrypted guarantees by padding
        // the last block itself.
        Cipher cipher = Cipher.getInstance("DES/CBC/NoPadding");// 报文补齐格式
        // DESKeySpec(byte[] 设置加密使用的秘钥KEY)
        DESKeySpec desKeySpec = new DESKeySpec(raw);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");// 密钥工厂
        SecretKey key = factory.generateSecret(desKeySpec);// 完成密钥创建
        // A fixed IV makes the output depend only on key and input, so the same string and key
        // always give the same sign.
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(new byte[8]));// 设置初始参数和密码
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(src);
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        writeEncrypted(byteInputStream, byteOutputStream, cipher);// 加密流
        return byteOutputStream.toByteArray();
    }

    // 加密流处理方法
    private static void writeEncrypted(InputStream in, OutputStream out, Cipher cipher) {
        try {
            OutputStream cos = new CipherOutputStream(out, cipher);
            // One cipher block, which is 8 bytes for DES.
            byte[] bytes = new byte[cipher.getBlockSize()];
            boolean encrypted = false;
            while (!encrypted) {
                int nChars = in.read(bytes);
                // A short or empty read marks the last block, and its free bytes are filled with
                // the pad count. A 13-byte input writes 8 bytes, then 5 bytes plus three bytes of
                // value 3. A 16-byte input writes two full blocks and then a block of eight 8s, so
                // the output always grows by at least one byte.
                if (nChars == -1 || nChars < bytes.length) {
                    int padding = nChars == -1 ? 0 : nChars;
                    byte toPad = (byte) (bytes.length - padding);
                    for (int i = padding; i < bytes.length; ++i) {
                        bytes[i] = toPad;
                    }
                    encrypted = true;
                }
                cos.write(bytes);
            }
            // Closing finishes the cipher so all ciphertext is in the byte array before encryptDes
            // reads it.
            cos.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    /**
     * Each byte becomes exactly two lowercase hex digits, with a leading zero below 16; for
     * example, 0x0A gives "0a".
     */
    private static String toHex(byte data[]) {
        StringBuffer strBuf = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            int j = data[i] & 0xFF;
            String tmpStr = Integer.toHexString(j);
            if (tmpStr.length() < 2) {
                strBuf.append("0");
            }
            strBuf.append(tmpStr);
        }
        return strBuf.toString();
    }

    /**
     * Parses pairs of hex digits of either case into bytes, so "0aF3" becomes 0x0A, 0xF3.
     */
    private static byte[] fromHex(String hex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        for (int i = 0; i < hex.length(); i += 2) {
            char c1 = hex.charAt(i);
            // An odd-length string throws on its last lone digit instead of dropping it.
            if (i + 1 >= hex.length()) {
                throw new IllegalArgumentException();
            }
            char c2 = hex.charAt(i + 1);
            byte b;
            if (c1 >= '0' && c1 <= '9') {
                // The high digit is scaled by 16 before the cast. For 'F' this gives 240, stored
                // as -16, and adding 3 for a low '3' leaves -13, which is 0xF3.
                b = (byte) ((c1 - '0') * 16);
            } else if (c1 >= 'a' && c1 <= 'f') {
                b = (byte) (((c1 - 'a') + 10) * 16);
            } else if (c1 >= 'A' && c1 <= 'F') {
                b = (byte) (((c1 - 'A') + 10) * 16);
            } else {
                throw new IllegalArgumentException();
            }
            if (c2 >= '0' && c2 <= '9') {
                b += c2 - '0';
            } else if (c2 >= 'a' && c2 <= 'f') {
                b += (c2 - 'a') + 10;
            } else if (c2 >= 'A' && c2 <= 'F') {
                b += (c2 - 'A') + 10;
            } else {
                throw new IllegalArgumentException();
            }
            baos.write(b);
        }
        return baos.toByteArray();
    }

    private static String md5Hex(byte[] input) {

        try {
            return input == null ? null : toHex(MessageDigest
                    .getInstance("MD5").digest(input));
        } catch (NoSuchAlgorithmException e) {
            // The checked exception is rethrown unchecked, so callers need not declare it.
            throw new SecurityException(e.getMessage());
        }

    }

    /**
     * Refreshes the device and user ID on every call, but sends the config request only while no
     * config is stored. The builders read userId and config, so call this first and let the
     * response arrive.
     */
    public void loadConfig(Context context, DevInfoManager devInfoArg) {
        devInfo = devInfoArg;
        if (devInfo != null) {
            userId = devInfoArg.getValue("STB.UserID");
        }
        // A failed request leaves config null because the error listener does nothing, so the next
        // call sends the request again.
        if (config == null) {
            RequestQueue queue = VolleyHelper.getInstance(context).getAPIRequestQueue();
            Request<AnhuiAuthConfig> authConfigRequest =
                    new GsonRequest<AnhuiAuthConfig>(AuthManager.configUrl,
                            AnhuiAuthConfig.class, null, configListener, errorListener);
            queue.add(authConfigRequest);
        }
    }

}
