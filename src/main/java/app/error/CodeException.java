/*
 * Checked exception that carries an integer code, which callers read back through getCode.
 */
package app.error;

public final class CodeException extends Exception {

    public int code;

    public int getCode() {
        return code;
    }
}
