/*
 * Turns a map of request parameters into a signed url. getInstance keys one HMAC-SHA256 Mac with
 * the secret; sign then adds the access key and a fresh timestamp, canonicalizes the parameters,
 * hashes the string to sign through that Mac and appends the encoded signature. The Mac is the one
 * piece of state shared across calls, which is why hmac is synchronized. Instances come only from
 * getInstance, since the constructor sets nothing.
 */
package com.elnenia.api;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds product-API request urls signed by the published Signature Version 2 rules: the access
 * key and a timestamp are added, the parameters sorted by name and RFC 3986-encoded, and
 * "GET\n{endpoint}\n/onca/xml\n{query}" signed with HMAC-SHA256 and Base64.
 */
public class SignedRequestsHelper {
    private static final String UTF8_CHARSET = "UTF-8";
    private static final String HMAC_SHA256_ALGORITHM = "HmacSHA256";
    private static final String REQUEST_METHOD = "GET";
    private static final String REQUEST_URI = "/onca/xml";

    private String mEndpoint;
    private String mAwsAccessKeyId;
    private Mac mMac;

    private SignedRequestsHelper() {
    }

    public static SignedRequestsHelper getInstance(String endpoint, String awsAccessKeyId, String awsSecretKey)
            throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeyException {
        SignedRequestsHelper instance = new SignedRequestsHelper();
        // Lowercased because the same host text goes both into the string that is signed and into
        // the url, and the two must match.
        instance.mEndpoint = endpoint.toLowerCase();
        instance.mAwsAccessKeyId = awsAccessKeyId;
        instance.mMac = Mac.getInstance(HMAC_SHA256_ALGORITHM);
        instance.mMac.init(new SecretKeySpec(awsSecretKey.getBytes(UTF8_CHARSET), HMAC_SHA256_ALGORITHM));
        return instance;
    }

    /**
     * The signed request url for the given parameters; AWSAccessKeyId and Timestamp are added to
     * the map.
     */
    public String sign(Map<String, String> params) {
        // The caller's map is changed; signing the same map twice replaces both values rather than
        // adding new ones.
        params.put("AWSAccessKeyId", mAwsAccessKeyId);
        params.put("Timestamp", timestamp());
        // The TreeMap orders keys by String order, so AWSAccessKeyId comes before Operation, and
        // Operation before Timestamp.
        String query = canonicalize(new TreeMap<String, String>(params));
        String toSign = REQUEST_METHOD + "\n" + mEndpoint + "\n" + REQUEST_URI + "\n" + query;
        // Base64 output can hold +, / and =, so the signature is percent-encoded as well.
        String signature = percentEncodeRfc3986(hmac(toSign));
        return "http://" + mEndpoint + REQUEST_URI + "?" + query + "&Signature=" + signature;
    }

    private synchronized String hmac(String stringToSign) {
        try {
            // doFinal also resets the Mac, so the next call starts clean with the same key.
            byte[] rawHmac = mMac.doFinal(stringToSign.getBytes(UTF8_CHARSET));
            return Base64.encodeToString(rawHmac, Base64.NO_WRAP);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(UTF8_CHARSET + " is not supported", e);
        }
    }

    private static String timestamp() {
        // A new format on each call, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    private static String canonicalize(SortedMap<String, String> sortedParams) {
        StringBuilder buffer = new StringBuilder();
        for (Map.Entry<String, String> param : sortedParams.entrySet()) {
            if (buffer.length() > 0) {
                buffer.append("&");
            }
            buffer.append(percentEncodeRfc3986(param.getKey())).append("=")
                    .append(percentEncodeRfc3986(param.getValue()));
        }
        return buffer.toString();
    }

    private static String percentEncodeRfc3986(String s) {
        try {
            // URLEncoder follows form encoding, and the replacements turn that into RFC 3986: "a
            // b*~" becomes "a+b*%7E" and then "a%20b%2A~".
            return URLEncoder.encode(s, UTF8_CHARSET).replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
