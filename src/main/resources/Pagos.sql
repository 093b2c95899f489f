CREATE TABLE IF NOT EXISTS Pagos (
    Numero VARCHAR(100),
    Mes INT,
    Anio INT,
    Titular VARCHAR(100),
    Importe FLOAT,
    Alumno VARCHAR(100),
    SePaga BIT,
    IdConexion INT
);

CREATE TABLE IF NOT EXISTS PagosPayPal (
    Correo VARCHAR(100),
    Importe FLOAT,
    Alumno VARCHAR(100),
    IdConexion INT
);

CREATE TABLE IF NOT EXISTS UsuariosPayPal (
    Correo VARCHAR(100),
    Password VARCHAR(100)
);
