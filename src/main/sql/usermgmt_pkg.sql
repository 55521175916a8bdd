-- The database side of user management (OracleHelper), on the PostgreSQL database that the Oracle
-- stand-in serves: the functions of usermgmt_pkg keep one database account row per directory user.
-- Passwords are kept as md5(password || uid). Each function returns the number of rows changed.
-- Load: psql -h 127.0.0.1 -U postgres -d test -f src/main/sql/usermgmt_pkg.sql

CREATE SCHEMA IF NOT EXISTS usermgmt_pkg;

CREATE TABLE IF NOT EXISTS usermgmt_pkg.db_user (
	dn       varchar(512) PRIMARY KEY,
	uid      varchar(30)  NOT NULL UNIQUE,
	password varchar(32)  NOT NULL,
	status   varchar(8)   NOT NULL CHECK (status IN ('Locked', 'Unlocked'))
);

CREATE OR REPLACE FUNCTION usermgmt_pkg.create_user(p_dn text, p_uid text, p_password text, p_status text)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE n integer;
BEGIN
	INSERT INTO usermgmt_pkg.db_user (dn, uid, password, status)
		VALUES (p_dn, p_uid, md5(p_password || p_uid), p_status);
	GET DIAGNOSTICS n = ROW_COUNT;
	RETURN n;
END $$;

CREATE OR REPLACE FUNCTION usermgmt_pkg.delete_user(p_dn text)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE n integer;
BEGIN
	DELETE FROM usermgmt_pkg.db_user WHERE dn = p_dn;
	GET DIAGNOSTICS n = ROW_COUNT;
	RETURN n;
END $$;

-- An empty password keeps the old one.
CREATE OR REPLACE FUNCTION usermgmt_pkg.modify_user(p_dn text, p_password text, p_status text)
RETURNS integer LANGUAGE plpgsql AS $$
DECLARE n integer;
BEGIN
	UPDATE usermgmt_pkg.db_user
		SET password = CASE WHEN coalesce(p_password, '') = '' THEN password ELSE md5(p_password || uid) END,
			status = p_status
		WHERE dn = p_dn;
	GET DIAGNOSTICS n = ROW_COUNT;
	RETURN n;
END $$;
