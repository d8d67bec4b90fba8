/*
 * A checked exception for client errors; the two-string constructor appends the code to the
 * message, so "Timeout" and "42" give "Timeout, ErrorCode=42".
 */
package cn.com.ixsanix.client.exception;

public class IXSANIXException extends Exception {

    public IXSANIXException() {
        super();
    }

    public IXSANIXException(String message) {
        super(message);
    }

    public IXSANIXException(String message, String errCode) {
        super(message + ", ErrorCode=" + errCode);
    }

    public IXSANIXException(String message, Throwable cause) {
        super(message, cause);
    }
}
