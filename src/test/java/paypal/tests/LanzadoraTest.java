/*
 * Integration test that empties UsuariosPayPal, runs Lanzadora's main, then polls the database
 * until Pagos and PagosPayPal both hold 1000 rows, asserting exactly 1000 in each.
 */
package paypal.tests;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import junit.framework.TestCase;

import paypal.persistencia.Conexion;

public class LanzadoraTest extends TestCase {

    public void testLanzadoraTerminaLosPagosDeTodosLosHilos() throws Exception {
        Connection bd = DriverManager.getConnection(Conexion.URL, "DB_USER", "DB_PASSWORD");
        bd.prepareStatement("Delete from UsuariosPayPal").executeUpdate();

        Lanzadora.main(new String[0]);

        int pagos = 0, pagosPayPal = 0;
        // Polls at most 300 times, 100 ms apart (about 30 seconds), and stops early once both
        // counts reach 1000.
        for (int i=0; i<300 && (pagos<1000 || pagosPayPal<1000); i++) {
            Thread.sleep(100);
            pagos = contar(bd, "Select count(*) from Pagos");
            pagosPayPal = contar(bd, "Select count(*) from PagosPayPal");
        }
        bd.close();
        assertEquals(1000, pagos);
        assertEquals(1000, pagosPayPal);
    }

    private int contar(Connection bd, String SQL) throws Exception {
        ResultSet r = bd.prepareStatement(SQL).executeQuery();
        // A count query returns one row, so the result of next() is not checked.
        r.next();
        return r.getInt(1);
    }
}
