/*
 * JUnit 3 tests that run Pago against the real database; setUp resets all three tables and seeds
 * 56 accounts before each test. The tests share the one Pago singleton, except where a test resets
 * it by reflection. They cover the order of card checks, card acceptance, expiry in the current
 * month, concurrent getPago calls, return of connections to the pool, and PayPal credential
 * checks.
 */
package paypal.tests;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.Vector;

import junit.framework.TestCase;

import paypal.domain.Pago;
import paypal.excepciones.ImporteInvalidoException;
import paypal.excepciones.MesInvalidoException;
import paypal.excepciones.PagoRechazadoException;
import paypal.excepciones.TarjetaCaducadaException;
import paypal.excepciones.UsuarioIncorrectoException;
import paypal.persistencia.Conexion;

public class PagoTest extends TestCase {
    /**
     * Next calendar year, so expiry month 10 of that year is never in the past.
     */
    private static final int ANIO_FUTURO = new GregorianCalendar().get(Calendar.YEAR) + 1;

    /**
     * Clears Pagos, PagosPayPal and UsuariosPayPal, then inserts the same 56 accounts as the
     * launcher; any driver or SQL error fails the test through fail().
     */
    public void setUp(){
        try {
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
           
           Connection bd = DriverManager.getConnection(
            Conexion.URL ,
            "DB_USER" , "DB_PASSWORD"); 
            
            String SQL = "Delete from Pagos";
            PreparedStatement p = bd.prepareStatement(SQL);
            p.executeUpdate();
            
            SQL = "Delete from PagosPayPal";
            p = bd.prepareStatement(SQL);
            p.executeUpdate();
            
            SQL = "Delete from UsuariosPayPal";
            p = bd.prepareStatement(SQL);
            p.executeUpdate();
            
            SQL = "Insert into UsuariosPayPal (Correo, Password) values (?, ?)";
            String[] nombres = {"Juan", "Ana", "Luis", "Patricia", "Paco", "Virginia", "Laura", "Ricardo"};
            String[] apellidos = {"Smith", "Electron", "Perez", "Martines", "Fleming", "Doe", "Pi"};
            for (int i=0; i<nombres.length; i++)
                for (int j=0; j<apellidos.length; j++) {
                    p = bd.prepareStatement(SQL);
                    String login = nombres[i] + "." + apellidos[j] + "@tienda.example";
                    String pwd = "*****";
                    p.setString(1, login);
                    p.setString(2, pwd);
                    p.executeUpdate();
                }
            
            bd.close();
        } catch (ClassNotFoundException e) {
            fail(e.toString());
        } catch (SQLException e) {
            fail(e.toString());
        }
    }
    
    public void testSecuenciasTarjeta() {
        Vector<String> tarjetasValidas = null;
        try {
            tarjetasValidas = Pago.getPago().getTarjetasPermitidas();
        } catch (Exception e1) {
           fail(e1.toString());
        }
        
        try {
            // Errors for single cards are only printed, so a rejected card in this loop does not
            // fail the test.
            for (String s : tarjetasValidas) {
                try {
                    Pago.getPago().pagar(s, 10, ANIO_FUTURO, "Tomas", 100, "Tomas");
                } catch (Exception e) {
                    System.out.println("Error con tarjeta " + s + ": " + e.toString());
                }
            }
        } catch (Exception e1) {
           fail(e1.toString());
        }

        try {
            // Expects the expiry check to reject month 9 of a fixed year below the current one.
            Pago.getPago().pagar(tarjetasValidas.get(0), 9, 2011, "Tomi", 100, "Tomi");
        } catch (TarjetaCaducadaException e1) {
        } catch (Exception e2) {
           fail("Esperaba TarjetaCaducadaException");
        }

        try {
            // Month 15 is caught by the range check, which runs before the expiry check, so the
            // year plays no part.
            Pago.getPago().pagar(tarjetasValidas.get(0), 15, 2020, "Tomi", 100, "Tomi");
        } catch (MesInvalidoException e1) {
        } catch (Exception e2) {
           fail("Esperaba MesInvalidoException");
        }
        
        try {
            // A 13-digit number cannot equal any 16-character accepted entry, so the attempt is
            // stored as unpaid and then rejected.
            Pago.getPago().pagar("0000000000000", 10, ANIO_FUTURO, "Tomi", 100, "Tomi");
        } catch (PagoRechazadoException e1) {
        } catch (Exception e2) {
           fail("Esperaba PagoRechazadoException");
        }

        try {
            // With a valid month and a future expiry, the negative amount reaches the amount
            // check.
            Pago.getPago().pagar(tarjetasValidas.get(0), 10, ANIO_FUTURO, "Tomi", -100, "Tomi");
        } catch (ImporteInvalidoException e1) {
        } catch (Exception e2) {
           fail("Esperaba ImporteInvalidoException");
        }
    }

    /**
     * Uses the current month as 1 to 12 and the current year; Pago compares against MONTH+1, so an
     * equal month is not expired and the payment must succeed.
     */
    public void testPagoTarjetaQueCaducaEsteMes() {
        Calendar hoy = new GregorianCalendar();
        try {
            String tarjeta = Pago.getPago().getTarjetasPermitidas().get(0);
            Pago.getPago().pagar(tarjeta, hoy.get(Calendar.MONTH) + 1, hoy.get(Calendar.YEAR), "Tomi", 100, "Tomi");
        } catch (Exception e) {
            fail("Error con tarjeta que caduca este mes: " + e.toString());
        }
    }

    public void testGetPagoDesdeVariosHilos() throws Exception {
        // Clears the private static instancia by reflection, so the threads below race to build a
        // fresh Pago, which opens a new set of pooled connections.
        Field instancia = Pago.class.getDeclaredField("instancia");
        instancia.setAccessible(true);
        instancia.set(null, null);

        final Pago[] pagos = new Pago[4];
        Thread[] hilos = new Thread[pagos.length];
        for (int i=0; i<hilos.length; i++) {
            final int n = i;
            hilos[i] = new Thread(() -> {
                try {
                    pagos[n] = Pago.getPago();
                } catch (Exception e) {
                    System.out.println("Error en getPago: " + e.toString());
                }
            });
            hilos[i].start();
        }
        for (Thread t : hilos)
            t.join();
        // assertSame checks identity, so each thread must have received the very object held in
        // slot 0.
        for (Pago p : pagos)
            assertSame(pagos[0], p);
    }

    public void testConexionesVuelvenAlPool() {
        try {
            // Runs 1001 rounds of two pool operations each, 2002 acquisitions against a pool of
            // 1000. A connection not returned on either path, including the
            // UsuarioIncorrectoException path, would exhaust the pool and fail the test.
            for (int i=0; i<=1000; i++) {
                Pago.getPago().getUsuariosPayPal();
                try {
                    // This address is not among the seeded accounts, so the count is 0.
                    Pago.getPago().pagar("usuario.ajeno@universidad.example", "*****", 100, "Tomas");
                    fail("Esperaba UsuarioIncorrectoException");
                } catch (UsuarioIncorrectoException e) {
                }
            }
        } catch (Exception e) {
            fail("Error al repetir consultas y pagos: " + e.toString());
        }
    }

    public void testSecuenciasPayPal() {
        Vector<String> usuarios = null;
        try {
            usuarios = Pago.getPago().getUsuariosPayPal();
        } catch (Exception e1) {
            fail(e1.toString());
        }
        
        for (String s : usuarios) {
            // getUsuariosPayPal joins the columns with "; ", so splitting on ";" and trimming
            // recovers the login and the password.
            StringTokenizer st = new StringTokenizer(s, ";");
            String login = st.nextToken().trim();
            String pwd = st.nextToken().trim();
            try    {
                Pago.getPago().pagar(login, pwd, 100, "Tomas");
            }    catch (Exception e)    {
                fail("Error en PayPal " + login + " / " + pwd + ": " + e.toString());
            }
        }
        
        try    {
            // An unknown login matches zero rows and must give UsuarioIncorrectoException.
            Pago.getPago().pagar("usuario.ajeno@universidad.example", "*****", 100, "Tomas");
        }    catch (UsuarioIncorrectoException e)    {
            ;
        }    catch (Exception e)    {
            fail("Error en PayPal: esperaba UsuarioIncorrectoException");
        }
        
        try    {
            StringTokenizer st = new StringTokenizer(usuarios.get(0), ";");
            String login = st.nextToken().trim();
            String pwd = st.nextToken().trim();
            // The amount check comes before the credential query, so this fails before the
            // database is touched.
            Pago.getPago().pagar(login, pwd, -100, "Tomas");
        }    catch (ImporteInvalidoException e)    {
            ;
        }    catch (Exception e)    {
            fail("Error en PayPal: esperaba ImporteInvalidoException");
        }
        
        try    {
            StringTokenizer st = new StringTokenizer(usuarios.get(0), ";");
            String login = st.nextToken().trim();
            // Skips the stored password token and pays with a different password, which matches
            // zero rows.
            st.nextToken().trim();
            Pago.getPago().pagar(login, "+++++", 100, "Tomas");
        }    catch (UsuarioIncorrectoException e)    {
            ;
        }    catch (Exception e)    {
            fail("Error en PayPal: esperaba UsuarioIncorrectoException");
        }
        
    }
}
