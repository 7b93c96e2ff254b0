// Stand-in for the maker's native request-signature encoder (com.peltebex.hlfeiyulib.encode.PelteBexFeiyuCRMCode),
// whose native library can't be had: a plain transformation (the MD5 hex it is given, upper-cased); the
// backend stand-in does not check signatures.
package com.peltebex.hlfeiyulib.encode;

import java.util.Locale;

public class PelteBexFeiyuCRMCode {
    private static PelteBexFeiyuCRMCode instance;

    private PelteBexFeiyuCRMCode() {
    }

    public static synchronized PelteBexFeiyuCRMCode getInstance() {
        if (instance == null) {
            instance = new PelteBexFeiyuCRMCode();
        }
        return instance;
    }

    public String encode(String value) {
        // Like PelteBexCodeS.encode, a null result reads as "null".
        return value == null ? "null" : value.toUpperCase(Locale.US);
    }
}
