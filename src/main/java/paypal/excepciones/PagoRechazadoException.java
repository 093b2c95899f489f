/*
 * Checked exception for a card missing from the accepted list; its message includes the number and
 * the amount.
 */
package paypal.excepciones;

public class PagoRechazadoException extends Exception {
    public PagoRechazadoException(String numeroDeTarjeta, double importe) {
        super("Se rechazó el pago para la tarjeta " + numeroDeTarjeta + " por importe de " + importe);
    }
}
