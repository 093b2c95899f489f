/*
 * Checked exception for a payment amount that is zero or negative.
 */
package paypal.excepciones;

public class ImporteInvalidoException extends Exception {

}
