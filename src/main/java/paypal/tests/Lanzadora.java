/*
 * Manual driver that runs the payment code against the real database. main clears the payment
 * tables, seeds PayPal accounts, prints the pool counts and stored users, and then starts 2000
 * threads that pay concurrently through the shared Pago. Each helper opens its own direct JDBC
 * connection instead of using the pool. Driver and database errors are only printed, so main
 * carries on after them.
 */
package paypal.tests;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import paypal.domain.Pago;
import paypal.excepciones.NoHayConexionesLibresException;
import paypal.persistencia.Conexion;

public class Lanzadora {
    public static void main(String[] args) {
       vaciarBD();
       cargarUsuariosPayPal();
       
       try {
            // The first call builds the singleton and opens every pooled connection before
            // anything is printed.
            Pago.getPago();
            Pago.getPago().show();
            
            Vector<String> result = Pago.getPago().getUsuariosPayPal();
            for (String s : result)
                System.out.println(s);
        } catch (NoHayConexionesLibresException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
       
        hilos();
    }

    /**
     * Inserts 8 names times 7 surnames, 56 accounts, each with a login of the form name.surname at
     * the shared domain and the same password. UsuariosPayPal is not cleared first.
     */
    private static void cargarUsuariosPayPal() {
        try {
            Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
           
           Connection bd = DriverManager.getConnection(
            Conexion.URL ,
            "DB_USER" , "DB_PASSWORD"); 
            
            String SQL = "Insert into UsuariosPayPal (Correo, Password) values (?, ?)";
            PreparedStatement p;
            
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
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }    
    }
    
    /**
     * Deletes every row from Pagos and PagosPayPal only, so stored accounts are kept.
     */
    private static void vaciarBD() {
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
            bd.close();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the same accepted card eleven times with expiry in month 10 of a fixed year, printing
     * each exception with its attempt number. Whether each attempt is rejected as expired depends
     * on the current year.
     */
    private static void secuenciasTarjeta() {
        for (int i=1; i<=11; i++)    {
            try {
                Pago.getPago().pagar("1234567890123456", 10, 2011, "Tomas", 100, "Tomas");
            } catch (Exception e) {
                System.out.println("Error en " + i + ": " + e.toString());
            }
        }
    }
    
    /**
     * Repeats one PayPal payment 100 times, printing any exception with its attempt number.
     */
    private static void secuenciasPayPal() {
        for (int i=1; i<=100; i++)    {
            try {
                Pago.getPago().pagar("Ana.Doe@tienda.example", "*****", 100, "Tomas");
            } catch (Exception e) {
                System.out.println("Error en " + i + ": " + e.toString());
            }
        }
    }
    
    /**
     * Creates 1000 card threads and then 1000 PayPal threads, and starts them in that order,
     * printing the free and busy counts after each start. The pool holds 1000 connections, so a
     * thread that asks while all are busy gets NoHayConexionesLibresException, which its run
     * method prints. The threads are not joined, so this returns while they may still be running.
     */
    private static void hilos() {
         Vector<Thread> hilos = new Vector<>();
         for (int i=1; i<=1000; i++) {
             HiloPagoTarjeta hilo = new HiloPagoTarjeta(i);
             Thread t = new Thread(hilo);
             hilos.add(t);
         }
         for (int i=1; i<=1000; i++) {
             HiloPagoPayPal hilo = new HiloPagoPayPal(i);
             Thread t = new Thread(hilo);
             hilos.add(t);
        }

         try
         {
        Pago.getPago().show();
        }
    catch (NoHayConexionesLibresException e1)
    {
        e1.printStackTrace();
    } catch (SQLException e1)
    {
        e1.printStackTrace();
    }
         
         for (int i=0; i<hilos.size(); i++)
             {
             hilos.get(i).start();
             try
             {
            Pago.getPago().show();
             }
                 catch (NoHayConexionesLibresException e)
                 {
                     e.printStackTrace();
                 } catch (SQLException e)
                 {
                     e.printStackTrace();
                 }
            }
    }    
}
