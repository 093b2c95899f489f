/*
 * Checked exception for a card whose expiry month and year have already passed.
 */
package paypal.excepciones;

public class TarjetaCaducadaException extends Exception {
    
}
