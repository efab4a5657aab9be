/*
 * Sends the SDK's signed, encrypted form posts and downloads files into the APK cache directory.
 * doPost flattens a sorted parameter map into key=value pairs, stamps a time and signs the string
 * with MD5 plus the SDK sign key. It then AES-encrypts the result and posts it Base64-encoded
 * beside the AES key wrapped with an RSA public key. download fetches a URL asynchronously, and
 * writeFile streams the body to disk, reporting to a caller's Handler through message codes 1, 2
 * and 3. One lazily created instance is shared.
 */
package com.sy277.sdk.net;

import android.os.Handler;
import android.os.Message;

import com.sy277.sdk.api.Constant;
import com.sy277.sdk.callback.StringCallback;
import com.sy277.sdk.core.SY277SDK;
import com.sy277.sdk.encrypt.AESEncrypt;
import com.sy277.sdk.encrypt.Base64;
import com.sy277.sdk.encrypt.MD5Utils;
import com.sy277.sdk.encrypt.RSAEncrypt;
import com.sy277.sdk.encrypt.RSAUtil;
import com.sy277.sdk.log.Debugger;
import com.sy277.sdk.model.CacheManager;
import com.sy277.sdk.utils.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpHelper {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to every thread.
     */
    private static volatile OkHttpHelper instance;

    private OkHttpHelper() {
    }

    public static OkHttpHelper getInstance() {
        if (instance == null) {
            synchronized (OkHttpHelper.class) {
                if (instance == null) {
                    instance = new OkHttpHelper();
                }
            }
        }
        return instance;
    }

    public void getBuoyInfo(String gameid, String token, String username) {

    }

    /**
     * Mutates the caller's map by adding time in whole seconds before joining, so the signature
     * covers it. TreeMap keeps keys sorted, so {uid=7, act=pay} becomes "act=pay&time=T&uid=7".
     * The MD5 of that string followed by signKey is appended as &sign=, last because it is not in
     * the map, and the whole text is AES-encrypted.
     */
    private String getEncryptData(TreeMap<String, String> map, String signKey) throws Exception {
        if (map != null) {
            map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        String beforeSign = mapAndString(map) + signKey;
        String sign = MD5Utils.encode(beforeSign);
        Debugger.e("after sign:" + sign);
        String beforeEncryptData = mapAndString(map) + "&sign=" + sign;
        Debugger.e("before encrypt:" + beforeEncryptData);
        return AESEncrypt.getInstance().encrypt(beforeEncryptData);
    }

    /**
     * The JSON form of the map is only logged; the returned text comes from getEncryptData, which
     * also adds time to the map.
     */
    public String encryptData(TreeMap<String, String> map, String signKey) throws Exception {
        JSONObject jsonObject = new JSONObject(map);
        String json = jsonObject.toString();
        Debugger.e("json-->" + json);
        String data = getEncryptData(map, signKey);
        Debugger.e("after encrypt:" + data);
        return data;
    }

    public String encryptPayData(TreeMap<String, String> map, String signKey) throws Exception {
        JSONObject jsonObject = new JSONObject(map);
        String json = jsonObject.toString();
        Debugger.e("json-->" + json);
        String data = getEncryptPayData(map, signKey);
        Debugger.e("after encrypt:" + data);
        return data;
    }

    /**
     * Same steps as getEncryptData, except that values are URL-encoded as UTF-8 in both the signed
     * string and the payload. A value "a b" is therefore signed and sent as "a+b".
     */
    private String getEncryptPayData(TreeMap<String, String> map, String signKey) throws Exception {
        if (map != null) {
            map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        }
        String beforeSign = mapAndStringWithUrlEncode(map) + signKey;
        String sign = MD5Utils.encode(beforeSign);
        Debugger.e("after sign:" + sign);
        String beforeEncryptData = mapAndStringWithUrlEncode(map) + "&sign=" + sign;
        Debugger.e("before encrypt:" + beforeEncryptData);
        return AESEncrypt.getInstance().encrypt(beforeEncryptData);
    }

    /**
     * Walks the map in its own iteration order, so only a sorted map such as the TreeMap callers
     * pass gives a stable string.
     */
    private String mapAndStringWithUrlEncode(Map<String, String> map) {
        String result = "";
        for (String key : map.keySet()) {
            String value = "";
            try {
                value = URLEncoder.encode(map.get(key), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            result += (key + "=" + value + "&");
        }
        return result.substring(0, result.length() - 1);
    }

    /**
     * Parses publicKey as X.509-encoded bytes and encrypts data as one RSA/ECB/PKCS1Padding block.
     * The input must fit within the key size minus eleven padding bytes, or doFinal throws.
     */
    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        // 得到公钥
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        PublicKey keyPublic = kf.generatePublic(keySpec);
        // 加密数据
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.ENCRYPT_MODE, keyPublic);
        return cp.doFinal(data);
    }

    /**
     * The blocking execute call runs inside a Runnable handed to ThreadUtils.runOnIOThread.
     * callback gets the raw body string, or null when anything from encryption to the network
     * throws. The HTTP status is not checked, so an error response's body is passed through too.
     */
    public void doPost(String api, TreeMap<String, String> map, StringCallback callback) {
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String signKey = SY277SDK.getInstance().getSignKey();
                    String aesKey = SY277SDK.getInstance().getAESKey();

                    // Adds time to map, so the caller's map is changed even if the post later
                    // fails.
                    final String params = encryptData(map, signKey);//参数集合

                    String pub = RSAEncrypt.pub;
                    
                    // The AES output and, below, the RSA result are each Base64-encoded once more
                    // from their default-charset bytes.
                    String dataBase64 = new String(Base64.encodeBase64(params.getBytes()));
                    // AES 密钥经 RSA 公钥加密后作为 access_token
                    String accessToken = RSAUtil.encryptByPublic(aesKey,pub);
                    String accessTokenBase64 = new String(Base64.encodeBase64(accessToken.getBytes()));
                
                    OkHttpClient mClient = getOkHttpBuilder();
                    FormBody body = new FormBody.Builder()
                                    .add("data", dataBase64)
                                    .add("access_token",accessTokenBase64)
                                    .build();
                    Request request = new Request.Builder()
                                        .url(Constant.HTTP_URL + api)
                                        .post(body)
                                        .build();

                    Response response = null;
                    response = mClient.newCall(request)
                            .execute();
                    callback.onResult(response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        });
    }

    /**
     * Each call builds a fresh client with default settings, so no connection pool is shared
     * between requests.
     */
    private OkHttpClient getOkHttpBuilder() {
        return new OkHttpClient.Builder().build();
    }

    /**
     * Joins raw values without encoding: {a=1, b=x y} gives "a=1&b=x y". The callers here add time
     * first, so substring always has an & to drop.
     */
    private String mapAndString(TreeMap<String, String> map) {
        String result = "";
        for (String key : map.keySet()) {
            String value = map.get(key);
            result += (key + "=" + value + "&");
        }
        return result.substring(0, result.length() - 1);
    }

    private String getAllValueMap(TreeMap<String, String> map) {
        String result = "";
        for (String key : map.keySet()) {
            String value = map.get(key);
            result += value;
        }
        return result;
    }

    /**
     * Handler codes: 3 for a failed call or a non-success status. writeFile sends 1 with progress,
     * 2 on completion and 3 on a write error. enqueue makes the request asynchronous, so the
     * Runnable returns at once and the callbacks arrive on OkHttp's threads.
     */
    public void download(String url, Handler mHandler, String fileName) {
        ThreadUtils.runOnIOThread(new Runnable() {
            @Override
            public void run() {
                OkHttpClient client = getOkHttpBuilder();
                Request request = new Request.Builder().url(url).get().build();
                client.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Debugger.e(e);
                        Debugger.e("下载失败");
                        mHandler.sendMessage(mHandler.obtainMessage(3));
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (response.isSuccessful()) {
                            writeFile(response, mHandler, fileName);
                        } else {
                            response.close();
                            mHandler.sendMessage(mHandler.obtainMessage(3));
                        }
                    }
                });
            }
        });
    }

    private void writeFile(Response response, Handler handler, String fileName) {
        InputStream is = null;
        FileOutputStream fos = null;
        byte[] bytes = new byte[1024];
        // 下载
        is = response.body().byteStream();
        // A file of the same name is truncated and overwritten.
        String path = CacheManager.getInstance().getApkDir().getPath();
        File file = new File(path, fileName);

        try {
            // 建立输出流
            fos = new FileOutputStream(file);
            int len = 0;
            // 获取文件大小
            long fileSize = response.body().contentLength();
            long sum = 0;
            while ((len = is.read(bytes)) != -1) {
                fos.write(bytes, 0, len);
                sum += len;
                // Percentage of contentLength: 512 of 2048 bytes gives 25. A message follows every
                // read of up to 1024 bytes, so the same value can repeat.
                int progress = (int) ((sum * 1.0f / fileSize) * 100);
                Message message = handler.obtainMessage(1);
                // 当前进度
                message.arg1 = progress;
                handler.sendMessage(message);
            }
            handler.sendMessage(handler.obtainMessage(2));
            Debugger.i("下载成功");
        } catch (Exception e) {
            e.printStackTrace();
            // Failure after some progress messages still ends with code 3, never 2.
            handler.sendMessage(handler.obtainMessage(3));
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
