-- MariaDB schema of the passport database.
CREATE TABLE IF NOT EXISTS passport_account_online_status_aos (
    id_aos BIGINT NOT NULL PRIMARY KEY,
    client_aos VARCHAR(255),
    lastlogintime_aos BIGINT,
    lastrequesttime_aos BIGINT,
    auss_aos VARCHAR(255),
    servers_aos VARCHAR(255),
    deletable_aos BOOLEAN
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4;
