/*
 * Checked exception for an exhausted connection pool, with a fixed message.
 */
package paypal.excepciones;

public class NoHayConexionesLibresException extends Exception {
    public NoHayConexionesLibresException() {
        super("No hay conexiones libres");
    }
}
