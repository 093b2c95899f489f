/*
 * Checked exception for credentials that do not match exactly one stored user.
 */
package paypal.excepciones;

public class UsuarioIncorrectoException extends Exception {

}
