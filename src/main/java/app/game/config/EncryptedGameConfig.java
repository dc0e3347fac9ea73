/*
 * Reads a config blob from a stream, decrypts it with an RSA cipher built from the embedded public
 * key, and copies five string fields out of the resulting JSON. The key is parsed once in the
 * static initializer and shared by every call to decryptRsa, which parseFromStream calls before it
 * hands the plaintext to JSONObject. parseFromStream never throws: when the stream yields no
 * bytes, or decryption or parsing fails, it returns an instance whose fields are all still null.
 */
package app.game.config;

import android.util.Base64;

import app.galvozo.support.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;

/**
 * 加密的游戏配置文件
 */
public class EncryptedGameConfig {
    /**
     * Every field stays null until parseFromStream decodes the JSON; after a successful parse, a
     * missing key gives "" because optString is used.
     */
    private String id = null;
    private String name = null;
    // 版本
    private String version = null;
    private String orientation = null;
    private String secret = null;

    private static final int RSA_BLOCK_SIZE = 512;
    private static final String TRANSFORMATION = "RSA/ECB/OAEPWithSHA-256AndMGF1Padding";
    private static final String PUBLIC_KEY =
            "MIICIjANBgkqhkiG9w0BAQEFAAOCAg8AMIICCgKCAgEApeiQD9RjBBXDd2YQWP8nmbg1rpzE5kzR\n" +
                    "5Wt/liwRRm8xDPqQQnwqPatpIn8DVvJhubur/BncDphhH41BTBnYX/Ga6gitud9QIQQBkjVMK+2O\n" +
                    "2C8alsqLMejdTXfd+g50tj5C2e6H7B3BaESoz2LFCBFb4TQ5w6d8dFW3WUy1EMDIFX/tnDi1aX7t\n" +
                    "nnvKhjuWk+bd/Ql+AWBliohR0wDlujMttbcfLw+8+tlzsUFO7r9MHECpO1LgN3oFnjow0H5YewcY\n" +
                    "VRj0Yr9flN7okTFvztTovQycXgcAjqrqdXMdGxDw8Jail95cl5QQF65pwlTPPIC7C82oHEmdr0aN\n" +
                    "S57SSmaJeqZU1ooCaOQunDh1jbHVYFNSDkxp49XAdR7eL2ae4bqO6Pe8oh7JKv4Tedql7ik3v8jX\n" +
                    "QlQTN8PsG51aq0x7QqSycse1zT4R87Z1lAWXqYx3eBGufgMzal5UmzBQr07+p7NqnZy9+D9KZsEt\n" +
                    "LOz2SyshbkLNo8MreHVaYojwk29hXeUApIJEa9dB2TUwFyklBN+4mAuaFQ8sWdibwYDeBCFgcEbu\n" +
                    "HB1YHR8/lFYG1NFvDviUSE5uhcfdthsNmRVzAcLehRzhPGjzC2GXElaVu8WsTblU/FP1VlTpuCua\n" +
                    "wjKUm55xkbospDba22lMla38prrIihl9TVugBgD7YwUCAwEAAQ==";

    private static Key publicKey;

    static{
        // Any failure while decoding or building the key leaves publicKey null, so the error shows
        // up later at cipher.init inside parseFromStream's catch, not when the class loads.
        try{
            publicKey =
                    KeyFactory.getInstance("RSA").generatePublic(
                            new X509EncodedKeySpec(Base64.decode(
                                    PUBLIC_KEY,
                                    Base64.DEFAULT)));
        }catch (Throwable t){
            publicKey = null;
        }
    }

    public static byte[] decryptRsa(final byte[] src) throws Exception{
        // A new Cipher is created on each call, so concurrent calls share only the key.
        final Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);
        final ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
        // Walks the input in RSA_BLOCK_SIZE steps, decrypts each chunk on its own and appends the
        // plaintexts in order; for example, 1030 bytes become chunks 0–511, 512–1023 and a last
        // chunk of 6 bytes. Empty input skips the loop and returns an empty array.
        for(int i = 0, sz = src.length; (sz - i) > 0; i += RSA_BLOCK_SIZE){
            int block = sz - i;
            if(block > RSA_BLOCK_SIZE){
                block = RSA_BLOCK_SIZE;
            }
            resultBytes.write(cipher.doFinal(src, i, block));
        }
        return resultBytes.toByteArray();
    }

    public static EncryptedGameConfig parseFromStream(final InputStream inputStream){
        final EncryptedGameConfig ret = new EncryptedGameConfig();
        final byte[] encryptedBytes = FileUtil.readAllBytes(inputStream);
        // A null from readAllBytes skips decryption and returns the instance with all fields null.
        if(null != encryptedBytes){
            try{
                final byte[] datBytes = decryptRsa(encryptedBytes);
                // The bytes are decoded with the platform default charset; an empty or non-JSON
                // plaintext throws here and is caught below, which leaves every field null.
                final JSONObject json = new JSONObject(new String(datBytes));
                ret.id = json.optString("id");
                ret.name = json.optString("name");
                ret.version = json.optString("version");
                ret.secret = json.optString("secret");
                ret.orientation = json.optString("orientation");
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        return ret;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOrientation() {
        return orientation;
    }

    public String getSecret() {
        return secret;
    }

    public String getVersion() {
        return version;
    }
}
