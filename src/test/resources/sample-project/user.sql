-- The tables of the sample's mappers (UserMapper, OrderMapper), on the test database of .idea/dataSources.xml (MariaDB):
--   mariadb -h127.0.0.1 -umybatis -pmybatis mybatis_test < src/test/resources/sample-project/user.sql
CREATE TABLE IF NOT EXISTS user (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY COMMENT 'user id',
  name VARCHAR(64) NOT NULL COMMENT 'login name',
  email VARCHAR(128) DEFAULT NULL,
  created_at DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
) COMMENT 'sample users';
INSERT INTO user (id, name, email, created_at) VALUES (1, 'ann', 'ann@example.com', '2024-01-02 03:04:05'), (2, 'bob', NULL, '2024-02-03 04:05:06')
  ON DUPLICATE KEY UPDATE name = VALUES(name);
CREATE TABLE IF NOT EXISTS orders (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT NOT NULL,
  status VARCHAR(16) NOT NULL DEFAULT 'new',
  amount DECIMAL(10, 2) DEFAULT NULL,
  total DECIMAL(10, 2) NOT NULL,
  create_time DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP
) COMMENT 'sample orders';
