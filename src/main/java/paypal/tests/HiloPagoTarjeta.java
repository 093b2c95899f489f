/*
 * Runnable that makes one card payment through the shared Pago and prints whether it ended with or
 * without an exception.
 */
package paypal.tests;

import java.util.Calendar;
import java.util.GregorianCalendar;

import paypal.domain.Pago;

public class HiloPagoTarjeta implements Runnable {
    private int id;
    
    public HiloPagoTarjeta(int id) {
        this.id = id;
        System.out.println("Creado hilo tarjeta " + this.id);
    }
    
    public void run() {
        try    {
            System.out.println("Ejecutando hilo tarjeta " + id);
            // The number is in the accepted list as the prefix plus digits 5 and 6, and expiry is
            // month 10 of next year, so only pool or database errors make it fail.
            Pago.getPago().pagar("1234567890123456", 10, new GregorianCalendar().get(Calendar.YEAR) + 1, "Tomas", 100, "Tomas");
            System.out.println("Fin de hilo tarjeta " + id + " sin error");
        }    catch (Exception e)    {
            System.out.println("Fin de hilo tarjeta " + id + " con error: " + e.toString());
        }
    }
}
