/*
 * Lazy singleton wrapping a native encode routine. It logs each input before passing it to the
 * native method.
 */
package library.encode;

import com.common.log.Logger;

public class PelteBexCodeS {

    static {
        // Runs once at class load, so the native sencode is linked before any instance exists.
        System.loadLibrary("halobearcodes");
    }

    private static PelteBexCodeS instance = null;

    private PelteBexCodeS() {

    }

    public synchronized static PelteBexCodeS getInstance() {
        if (instance == null) {
            synchronized (PelteBexCodeS.class) {
                if (instance == null) {
                    instance = new PelteBexCodeS();
                }
            }
        }
        return instance;
    }

    private native String sencode(String url);

    public String encode(String value) {
        Logger.e("peltebex_encode", value);
        // Appending "" turns a null native result into the string "null".
        return sencode(value) + "";
    }

}
