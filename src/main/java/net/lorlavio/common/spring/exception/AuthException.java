package net.lorlavio.common.spring.exception;

/**
 * Thrown when a request fails authentication; the message says which check refused it.
 */
public class AuthException extends RuntimeException {

    /**
     * Unchecked, so filters can throw it without declaring it.
     */
    public AuthException(String message) {
        super(message);
    }

}
