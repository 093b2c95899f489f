/*
 * Checked exception for an expiry month outside 1 to 12.
 */
package paypal.excepciones;

public class MesInvalidoException extends Exception {

}
