/*
 * Runnable that makes one PayPal-style payment of 100 through the shared Pago with a fixed seeded
 * account. Any exception, including an exhausted pool, is caught and printed, so the thread simply
 * ends.
 */
package paypal.tests;

import paypal.domain.Pago;

public class HiloPagoPayPal implements Runnable {
    private int id;
    
    public HiloPagoPayPal(int id) {
        this.id = id;
        System.out.println("Creado hilo paypal" + this.id);
    }
    
    public void run() {
        try    {
            System.out.println("Ejecutando hilo paypal " + id);
            Pago.getPago().pagar("Ana.Doe@tienda.example", "*****", 100, "Tomas");
            System.out.println("Fin de hilo paypal " + id + " sin error");
        }    catch (Exception e)    {
            System.out.println("Fin de hilo paypal " + id + " con error: " + e.toString());
        }
    }
}
