/*
 * Keeps one shared Pago that owns a fixed pool of database connections and a list of accepted card
 * numbers, and records card and PayPal-style payments through that pool. Each operation takes a
 * connection with findConexion, which moves it from libres to ocupadas. It then runs its SQL, and
 * in a finally block moves the connection back to the front of libres. Card attempts are stored
 * even when rejected, and the rejection is thrown only after the connection is back.
 */
package paypal.domain;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Vector;

import paypal.excepciones.ImporteInvalidoException;
import paypal.excepciones.MesInvalidoException;
import paypal.excepciones.NoHayConexionesLibresException;
import paypal.excepciones.PagoRechazadoException;
import paypal.excepciones.TarjetaCaducadaException;
import paypal.excepciones.UsuarioIncorrectoException;
import paypal.persistencia.Conexion;

public class Pago {
    /**
     * Set once under the class lock in getPago; volatile so that a thread which reads it as
     * non-null also sees the fully built pool.
     */
    protected static volatile Pago instancia;
    private Vector<Conexion> libres;
    private Vector<Conexion> ocupadas;
    private Vector<String> tarjetasPermitidas;
    /**
     * The constructor opens this many connections up front; when all are busy, findConexion throws
     * rather than waits.
     */
    private static int CONEXIONES = 1000;
    
    /**
     * Every connection is opened here, with ids 1 to CONEXIONES, so the first getPago does 1000
     * logins and fails if any one of them does.
     */
    protected Pago() throws ClassNotFoundException, SQLException {
        libres = new Vector<>();
        ocupadas = new Vector<>();
        
        for (int i=0; i<CONEXIONES; i++)
            libres.add(new Conexion(i+1));
        
        tarjetasPermitidas = new Vector<>();
        String n = "12345678901234";
        // Builds 100 accepted numbers: the 14-character prefix plus digits i and j; for example,
        // i=5 and j=6 append "56".
        for (int i=0; i<10; i++)
            for (int j=0; j<10; j++)
                tarjetasPermitidas.add(n+i+j);
    }

    public void show()    {
       System.out.println("Libres: " + libres.size() + " / Ocupadas: " + ocupadas.size());
    }
    
    /**
     * The unlocked null test skips the lock once the instance is built, and the second test under
     * the lock stops racing threads from each building a pool. A missing driver class surfaces as
     * NoHayConexionesLibresException. A failed constructor leaves instancia null, so a later call
     * tries again.
     */
    public static Pago getPago() throws NoHayConexionesLibresException, SQLException
    {
       if (instancia==null)    {
           try
           {
           synchronized(Pago.class)
           {
              if (instancia==null)    {
                  instancia = new Pago();
                  System.out.println("Creada una instancia de Pago");
              }
          }
           }
           catch (ClassNotFoundException e)    {
                   throw new NoHayConexionesLibresException();
           }
       }
       return instancia;
    }
    
    public void pagar(String numeroDeTarjeta,
            int mesCaducidad, int anioCaducidad, String titular, double importe,
            String alumno) throws NoHayConexionesLibresException, SQLException, TarjetaCaducadaException, MesInvalidoException, PagoRechazadoException, ImporteInvalidoException {
        
        Calendar calendar = new GregorianCalendar();
        int anioActual = calendar.get(Calendar.YEAR);
        int mesActual = calendar.get(Calendar.MONTH); // 0 - enero / 1 - feb ...

        // The month range is checked before expiry and amount, so an out-of-range month is
        // reported ahead of the other errors.
        if (mesCaducidad<1 || mesCaducidad>12)
            throw new MesInvalidoException();

        if (anioCaducidad<anioActual) {
            throw new TarjetaCaducadaException();
        } else if (anioCaducidad==anioActual && mesCaducidad<mesActual+1) {        
            throw new TarjetaCaducadaException();
        }
        
        if (importe<=0)
            throw new ImporteInvalidoException();
        
        Conexion c;
        synchronized(this)    {
            c = instancia.findConexion();
            System.out.println("Doy una conexión: " + c.getId());
        }
        
        int idConexion = c.getId();
        
        boolean sePaga = false;
        // Acceptance depends only on the number being in tarjetasPermitidas.
        if (instancia.tarjetasPermitidas.contains(numeroDeTarjeta)) {
            sePaga = true;
        }
        
        String SQL = "Insert into Pagos (Numero, Mes, Anio, Titular, Importe, Alumno, SePaga, IdConexion) values (?, ?, ?, ?, ?, ?, ?, ?)";
        try (PreparedStatement p = c.prepareStatement(SQL))    {
            p.setString(1, numeroDeTarjeta);
            p.setInt(2, mesCaducidad);
            p.setInt(3, anioCaducidad);
            p.setString(4, titular);
            p.setDouble(5, importe);
            p.setString(6, alumno);
            p.setBoolean(7, sePaga);
            p.setInt(8, idConexion);
            p.executeUpdate();
        }    finally    {
            instancia.ocupadas.remove(c);
            instancia.libres.insertElementAt(c, 0);
            System.out.println("Libero una conexión: " + c.getId());
        }
        
        if (!sePaga)
            throw new PagoRechazadoException(numeroDeTarjeta, importe);
    }

    /**
     * Accepts only when exactly one row matches the email and password, so zero or duplicate
     * matches give UsuarioIncorrectoException. The amount is checked before a connection is taken.
     */
    public void pagar(String correoUsuario, String pwd,
            double importe, String alumno)
            throws NoHayConexionesLibresException, SQLException, ImporteInvalidoException, UsuarioIncorrectoException {
        
        if (importe<=0)
            throw new ImporteInvalidoException();

        Conexion c;
        synchronized(this)    {
            c = instancia.findConexion();
            System.out.println("Doy una conexión: " + c.getId());
        }
        
        int idConexion = c.getId();

        try    {
            String SQL = "Select count(*) from UsuariosPayPal where Correo=? and Password=?";
            PreparedStatement p = c.prepareStatement(SQL);
            p.setString(1, correoUsuario);
            p.setString(2, pwd);
            ResultSet r = p.executeQuery();

            int n = 0;
            // A count query yields one row, so an empty result is reported as an SQLException.
            if (r.next())    {
                n = r.getInt(1);
                p.close();

                if (n!=1) 
                {
                    p.close();
                    throw new UsuarioIncorrectoException();
                }

                SQL = "Insert into PagosPayPal (Correo, Importe, Alumno, IdConexion) values (?, ?, ?, ?)";
                p = c.prepareStatement(SQL);
                p.setString(1, correoUsuario);
                p.setDouble(2, importe);
                p.setString(3, alumno);
                p.setInt(4, idConexion);
                p.executeUpdate();
                p.close();
            }    else
            {
                p.close();
                throw new SQLException("Error de acceso a la base de datos");
            }
        }    finally    {
            instancia.ocupadas.remove(c);
            instancia.libres.insertElementAt(c, 0);
            System.out.println("Libero una conexión: " + c.getId());
        }
    }
    
    /**
     * Takes index 0 of libres and adds it to ocupadas as one step locked on the instance; it
     * throws at once when libres is empty.
     */
    private synchronized Conexion findConexion() throws NoHayConexionesLibresException
    {
       if (libres.size()==0)    {
           throw new NoHayConexionesLibresException();
       }
       else    {
           Conexion c = libres.get(0);
           libres.remove(0);
           ocupadas.add(c);
           return c;
       }
    }
    
    /**
     * Each row becomes its first two columns joined by "; ", and an empty table gives an empty
     * vector.
     */
    public Vector<String> getUsuariosPayPal() throws NoHayConexionesLibresException, SQLException {
        Vector<String> result = new Vector<>();

        Conexion c;
        synchronized(this)    {
            c = instancia.findConexion();
            System.out.println("Doy una conexión: " + c.getId());
        }
        
        String SQL = "Select * from UsuariosPayPal";
        try (PreparedStatement p = c.prepareStatement(SQL))    {
            ResultSet r = p.executeQuery();
            while (r.next())    {
                result.add(r.getString(1) + "; " + r.getString(2));
            }
        }    finally    {
            instancia.ocupadas.remove(c);
            instancia.libres.insertElementAt(c, 0);
            System.out.println("Libero una conexión: " + c.getId());
        }

        return result;
    }    

    /**
     * Returns a new vector, so callers can change it without altering the accepted list.
     */
    public Vector<String> getTarjetasPermitidas() {
        Vector<String> result = new Vector<>();
        for (String s : tarjetasPermitidas)
            result.add(s);
        return result;
    }
}
