/*
 * Unchecked exception with an optional message, adding nothing beyond RuntimeException.
 */
package library.exception;

public class MyCustomRunTimeException extends RuntimeException {

    public MyCustomRunTimeException() {
        super();
    }

    public MyCustomRunTimeException(String message) {
        super(message);
    }

}
