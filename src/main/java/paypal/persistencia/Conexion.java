/*
 * Wraps one JDBC connection with a numeric id, which Pago pools and stores with each payment row.
 * The constructor loads the JDBC driver class and connects at once, so building a Conexion either
 * yields an open connection or throws.
 */
package paypal.persistencia;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class Conexion {
    private Connection bd;
    private int id;
    /**
     * The bd.url system property overrides the default; the launcher and tests read this same
     * field.
     */
    public static final String URL = System.getProperty("bd.url",
            "jdbc:sqlserver://bd.pagos.example:1433;databaseName=Pagos");
    
    public Conexion(int id) throws ClassNotFoundException, SQLException{
        this.id = id;
        Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
        
        bd = DriverManager.getConnection(URL ,
                "DB_USER" , "DB_PASSWORD"); 
    }

    public PreparedStatement prepareStatement(String SQL) throws SQLException {
        return bd.prepareStatement(SQL);
    }
    
    public void close() throws SQLException{
        bd.close();
    }
    
    public int getId(){
        return id;
    }
}
